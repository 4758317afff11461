/*
 * Turns an event message parsed from the JS bridge into a typed analytics event object. create is
 * the entry point. isValidEvent first checks that the message names one of the keys in
 * eventBuilders. The matching builder class is then instantiated by reflection through its
 * no-argument constructor, and its build copies the parser's fields onto a new event.
 * applyCustomParams adds the free-form custom parameters last. Builders set only the fields the
 * parser reports as present, treating null, or -1 for numeric values, as absent. A missing or
 * unknown name, a builder that returns null, and the reflection and index errors caught in create
 * all yield null.
 */
package jp.co.weltalin.android.mobileinsight.jsbridge;

import java.lang.reflect.InvocationTargetException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.co.weltalin.android.mobileinsight.defaultevent.MIAddCartEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIAddFavoriteEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MICheckOutEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MICustomEvent1;
import jp.co.weltalin.android.mobileinsight.defaultevent.MICustomEvent2;
import jp.co.weltalin.android.mobileinsight.defaultevent.MICustomEvent3;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIDeepLinkEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIDefaultEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIEndLevelEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIInviteEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MILoginEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIPaymentInfoEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIPurchaseEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIReservationEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIReviewEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MISearchEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIShareEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MISignUpEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIStartLevelEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MITutorialEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIViewBasketEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIViewListingEvent;
import jp.co.weltalin.android.mobileinsight.defaultevent.MIViewProductEvent;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public class DefaultEventFactory {

    // Event names accepted from the JS bridge, mapped to the builder for each event type.
    private static final Map<String, Class<? extends EventBuilder>> eventBuilders;
    static {
        // The table is filled in a local map and then wrapped read-only, so it can't be changed
        // after class initialization. A new event type needs an entry here plus a public static
        // builder that has a no-argument constructor.
        final Map<String, Class<? extends EventBuilder>> events = new HashMap<>();
        events.put("view_listing", ViewListingEventBuilder.class);
        events.put("view_product", ViewProductEventBuilder.class);
        events.put("add_cart", AddCartEventBuilder.class);
        events.put("view_basket", ViewBasketEventBuilder.class);
        events.put("check_out", CheckOutEventBuilder.class);
        events.put("purchase", PurchaseEventBuilder.class);
        events.put("payment_info", PaymentInfoEventBuilder.class);
        events.put("add_favorite", AddFavoriteEventBuilder.class);
        events.put("search", SearchEventBuilder.class);
        events.put("share", ShareEventBuilder.class);
        events.put("review", ReviewEventBuilder.class);
        events.put("sign_up", SignUpEventBuilder.class);
        events.put("login", LoginEventBuilder.class);
        events.put("invite", InviteEventBuilder.class);
        events.put("start_level", StartLevelEventBuilder.class);
        events.put("end_level", EndLevelEventBuilder.class);
        events.put("tutorial", TutorialEventBuilder.class);
        events.put("deeplink", DeepLinkEventBuilder.class);
        events.put("custom1", CustomEvent1Builder.class);
        events.put("custom2", CustomEvent2Builder.class);
        events.put("custom3", CustomEvent3Builder.class);
        events.put("reservation", ReservationEventBuilder.class);
        eventBuilders = Collections.unmodifiableMap(events);
    }

    /**
     * Returns null when the name is missing or unknown, when the builder returns null (purchase or
     * reservation with neither currency nor items), or when one of the caught exceptions occurs.
     * Other runtime exceptions thrown by a builder or the parser reach the caller. A fresh builder
     * is created per call, so no builder state carries over between events.
     */
    public static MIDefaultEvent<? extends MIDefaultEvent> create(final EventJsonParser eventJsonParser) {
        try {
            if(!isValidEvent(eventJsonParser)) {
                return null;
            }

            final Class<? extends EventBuilder> eventBuilderClass = eventBuilders.get(eventJsonParser.getEventName());
            if(eventBuilderClass == null) {
                return null;
            }

            // getDeclaredConstructor() finds the no-argument constructor. The nested builders
            // declare none, so each gets the implicit public one. A builder with only
            // parameterized constructors would fail here with NoSuchMethodException, and create
            // would return null.
            final EventBuilder builder = eventBuilderClass.getDeclaredConstructor().newInstance();
            final MIDefaultEvent<? extends MIDefaultEvent> event = builder.build(eventJsonParser);

            // Custom params go on after build, so they are added to whatever the builder produced.
            // A null event from the builder passes through as null.
            return applyCustomParams(event, eventJsonParser);
        } catch (InstantiationException e) {
            Logger.error("Error occurred at MIDefaultEventCreate.", e);
        } catch (IllegalAccessException e) {
            Logger.error("Error occurred at MIDefaultEventCreate.", e);
        } catch (NoSuchMethodException e) {
            Logger.error("Error occurred at MIDefaultEventCreate.", e);
        } catch (InvocationTargetException e) {
            Logger.error("Error occurred at MIDefaultEventCreate.", e);
        } catch (IndexOutOfBoundsException e) {
            Logger.error("Error occurred at MIDefaultEventCreate.", e);
        }
        return null;
    }

    /**
     * Copies each custom parameter onto the event by its runtime type. A String value goes to the
     * single-value setter, a List to the list setter, and any other type is skipped without a log.
     * With {"color":"red","tags":["a","b"],"count":3}, color and tags are set and count is
     * ignored. A null map or a null event returns the event unchanged.
     */
    private static MIDefaultEvent<? extends MIDefaultEvent> applyCustomParams(final MIDefaultEvent<? extends MIDefaultEvent> event, final EventJsonParser eventJsonParser) {
        final Map<String, Object> customParams = eventJsonParser.getCustomParams();
        if(customParams != null && event != null) {
            for (final String key : customParams.keySet()) {
                if (customParams.get(key) instanceof String) {
                    event.setCustomParam(key, (String) customParams.get(key));
                } else if (customParams.get(key) instanceof List) {
                    event.setCustomParam(key, (List<String>) customParams.get(key));
                }
            }
        }
        return event;
    }

    /**
     * The checks run in order: the name must exist before getEventName is read, then it must be a
     * key of eventBuilders. Each failure logs a warning and makes create return null. Keys match
     * exactly, case included, so "Purchase" is rejected while "purchase" is accepted.
     */
    private static boolean isValidEvent(final EventJsonParser eventJsonParser) {
        if(!eventJsonParser.hasName()) {
            Logger.warn("JSON does not have a event name parameter.");
            return false;
        }

        final String name = eventJsonParser.getEventName();
        if(!eventBuilders.containsKey(name)) {
            Logger.warn("JSON have a invalid event name.");
            return false;
        }

        return true;
    }

    /**
     * Contract for the per-event builders: read whatever fields the parser holds and return a new
     * event, or null to reject the message.
     */
    interface EventBuilder {
        MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser);
    }

    /**
     * Needs at least one of currency and items; if both are null no event is made and create
     * returns null. When only one is present, the other reaches the constructor as null, for
     * example currency set and items null. The order ID, new-customer flag and in/out dates are
     * optional and set only when non-null.
     */
    public static class ReservationEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            MIReservationEvent event = null;
            // The negated conjunction reads as "currency or items is non-null".
            if(!(eventJsonParser.getCurrency() == null && eventJsonParser.getItems() == null)) {
                event = new MIReservationEvent(
                        eventJsonParser.getCurrency(),
                        eventJsonParser.getItems()
                );
                if (eventJsonParser.getOrderID() != null) {
                    event.setId(eventJsonParser.getOrderID());
                }
                if (eventJsonParser.getIsNewCustomer() != null) {
                    event.setNewCustomer(eventJsonParser.getIsNewCustomer());
                }
                if (eventJsonParser.getInDate() != null) {
                    event.setIn(eventJsonParser.getInDate());
                }
                if (eventJsonParser.getOutDate() != null) {
                    event.setOut(eventJsonParser.getOutDate());
                }
            }
            return event;
        }
    }

    /**
     * Reads positions 0 to 3 of the custom values into key1 to key4. The list must hold at least
     * four entries, null allowed; with a shorter list create returns null.
     */
    public static class CustomEvent3Builder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MICustomEvent3 event = new MICustomEvent3();
            final List<String> customValues = eventJsonParser.getCustomValues();
            // A null list leaves all four keys unset and still returns an event. Entries after
            // position 3 are ignored.
            if(customValues != null) {
                // A null entry leaves its key unset, so [null,"b",null,null] sets only key2.
                if(customValues.get(0) != null) {
                    event.setKey1(customValues.get(0));
                }
                if(customValues.get(1) != null) {
                    event.setKey2(customValues.get(1));
                }
                if(customValues.get(2) != null) {
                    event.setKey3(customValues.get(2));
                }
                if(customValues.get(3) != null) {
                    event.setKey4(customValues.get(3));
                }
            }
            return event;
        }
    }

    /**
     * Uses the same position-to-key mapping as CustomEvent3Builder, for an MICustomEvent2. A list
     * shorter than four throws at the first missing position. For example, ["a","b","c"] sets key1
     * to key3, then fails at get(3), and create discards the event and returns null.
     */
    public static class CustomEvent2Builder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MICustomEvent2 event = new MICustomEvent2();
            final List<String> customValues = eventJsonParser.getCustomValues();
            if(customValues != null) {
                if(customValues.get(0) != null) {
                    event.setKey1(customValues.get(0));
                }
                if(customValues.get(1) != null) {
                    event.setKey2(customValues.get(1));
                }
                if(customValues.get(2) != null) {
                    event.setKey3(customValues.get(2));
                }
                if(customValues.get(3) != null) {
                    event.setKey4(customValues.get(3));
                }
            }
            return event;
        }
    }

    /**
     * Reads custom values 0 to 3 into key1 to key4 of an MICustomEvent1, skipping null entries. A
     * null list gives an event with no keys. A list with fewer than four entries makes create
     * return null.
     */
    public static class CustomEvent1Builder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MICustomEvent1 event = new MICustomEvent1();
            final List<String> customValues = eventJsonParser.getCustomValues();
            if(customValues != null) {
                if(customValues.get(0) != null) {
                    event.setKey1(customValues.get(0));
                }
                if(customValues.get(1) != null) {
                    event.setKey2(customValues.get(1));
                }
                if(customValues.get(2) != null) {
                    event.setKey3(customValues.get(2));
                }
                if(customValues.get(3) != null) {
                    event.setKey4(customValues.get(3));
                }
            }
            return event;
        }
    }

    /**
     * The parser's deep-link URL goes to setDeepLinkUri as is. Without one, the event is still
     * returned, just with no URI.
     */
    public static class DeepLinkEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIDeepLinkEvent event = new MIDeepLinkEvent();
            if(eventJsonParser.getDeepLinkUrl() != null) {
                event.setDeepLinkUri(eventJsonParser.getDeepLinkUrl());
            }
            return event;
        }
    }

    /**
     * Copies the success flag and content ID, each only if present. The content ID is read in its
     * string form, unlike ShareEventBuilder, which uses the numeric getContentId.
     */
    public static class TutorialEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MITutorialEvent event = new MITutorialEvent();
            if(eventJsonParser.getIsSuccess() != null) {
                event.setSuccess(eventJsonParser.getIsSuccess());
            }
            if(eventJsonParser.getContentIdString() != null) {
                event.setContentId(eventJsonParser.getContentIdString());
            }
            return event;
        }
    }

    /**
     * -1 from getAchievement marks a missing value. So 0, and any other number including negative
     * ones, reaches setUiAchievement; only exactly -1 is skipped.
     */
    public static class EndLevelEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIEndLevelEvent event = new MIEndLevelEvent();
            if(eventJsonParser.getEvent() != null) {
                event.setEvent(eventJsonParser.getEvent());
            }
            if(eventJsonParser.getIsSuccess() != null) {
                event.setSuccess(eventJsonParser.getIsSuccess());
            }
            if(eventJsonParser.getAchievement() != -1) {
                event.setUiAchievement(eventJsonParser.getAchievement());
            }
            return event;
        }
    }

    /**
     * Uses the same -1 convention for the level: a level of 0 is recorded, -1 is not.
     */
    public static class StartLevelEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIStartLevelEvent event = new MIStartLevelEvent();
            if(eventJsonParser.getEvent() != null) {
                event.setEvent(eventJsonParser.getEvent());
            }
            if(eventJsonParser.getLevel() != -1) {
                event.setUiLevel(eventJsonParser.getLevel());
            }
            return event;
        }
    }

    /**
     * Copies only the method; an invite without one is still built and returned.
     */
    public static class InviteEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIInviteEvent event = new MIInviteEvent();
            if(eventJsonParser.getMethod() != null) {
                event.setMethod(eventJsonParser.getMethod());
            }
            return event;
        }
    }

    /**
     * Method, status and success flag are each optional, so an empty message still yields a login
     * event.
     */
    public static class LoginEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MILoginEvent event = new MILoginEvent();
            if(eventJsonParser.getMethod() != null) {
                event.setMethod(eventJsonParser.getMethod());
            }
            if(eventJsonParser.getStatus() != null) {
                event.setStatus(eventJsonParser.getStatus());
            }
            if(eventJsonParser.getIsSuccess() != null) {
                event.setSuccess(eventJsonParser.getIsSuccess());
            }
            return event;
        }
    }

    /**
     * Uses the same field mapping as LoginEventBuilder, producing an MISignUpEvent.
     */
    public static class SignUpEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MISignUpEvent event = new MISignUpEvent();
            if(eventJsonParser.getMethod() != null) {
                event.setMethod(eventJsonParser.getMethod());
            }
            if(eventJsonParser.getStatus() != null) {
                event.setStatus(eventJsonParser.getStatus());
            }
            if(eventJsonParser.getIsSuccess() != null) {
                event.setSuccess(eventJsonParser.getIsSuccess());
            }
            return event;
        }
    }

    /**
     * The rate uses -1 as absent, so a rate of 0 is kept. The content ID is read as a string, and
     * name and type are copied when non-null.
     */
    public static class ReviewEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIReviewEvent event = new MIReviewEvent();
            if(eventJsonParser.getRate() != -1) {
                event.setRate(eventJsonParser.getRate());
            }
            if(eventJsonParser.getContentIdString() != null) {
                event.setContentId(eventJsonParser.getContentIdString());
            }
            if(eventJsonParser.getContentName() != null) {
                event.setContentName(eventJsonParser.getContentName());
            }
            if(eventJsonParser.getContentType() != null) {
                event.setContentType(eventJsonParser.getContentType());
            }
            return event;
        }
    }

    /**
     * The content ID here is numeric, with -1 meaning absent, whereas ReviewEventBuilder and
     * TutorialEventBuilder take the string form. Method, name and type are copied when non-null.
     */
    public static class ShareEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIShareEvent event = new MIShareEvent();
            if(eventJsonParser.getMethod() != null) {
                event.setMethod(eventJsonParser.getMethod());
            }
            if(eventJsonParser.getContentId() != -1) {
                event.setContentId(eventJsonParser.getContentId());
            }
            if(eventJsonParser.getContentName() != null) {
                event.setContentName(eventJsonParser.getContentName());
            }
            if(eventJsonParser.getContentType() != null) {
                event.setContentType(eventJsonParser.getContentType());
            }
            return event;
        }
    }

    /**
     * Copies only the search query; a message without one still gives an event.
     */
    public static class SearchEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MISearchEvent event = new MISearchEvent();
            if(eventJsonParser.getQuery() != null) {
                event.setQuery(eventJsonParser.getQuery());
            }
            return event;
        }
    }

    /**
     * The new-customer flag, in/out dates, currency and items are each optional. The event is
     * always created, unlike PurchaseEventBuilder, which returns null when currency and items are
     * both missing. The items value is handed to addItem in a single call.
     */
    public static class AddFavoriteEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIAddFavoriteEvent event = new MIAddFavoriteEvent();
            if(eventJsonParser.getIsNewCustomer() != null) {
                event.setNewCustomer(eventJsonParser.getIsNewCustomer());
            }
            if(eventJsonParser.getInDate() != null) {
                event.setIn(eventJsonParser.getInDate());
            }
            if(eventJsonParser.getOutDate() != null) {
                event.setOut(eventJsonParser.getOutDate());
            }
            if(eventJsonParser.getCurrency() != null) {
                event.setCurrency(eventJsonParser.getCurrency());
            }
            if(eventJsonParser.getItems() != null) {
                event.addItem(eventJsonParser.getItems());
            }
            return event;
        }
    }

    /**
     * Uses the same optional fields as AddFavoriteEventBuilder, on an MIPaymentInfoEvent. It never
     * returns null.
     */
    public static class PaymentInfoEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIPaymentInfoEvent event = new MIPaymentInfoEvent();
            if(eventJsonParser.getIsNewCustomer() != null) {
                event.setNewCustomer(eventJsonParser.getIsNewCustomer());
            }
            if(eventJsonParser.getInDate() != null) {
                event.setIn(eventJsonParser.getInDate());
            }
            if(eventJsonParser.getOutDate() != null) {
                event.setOut(eventJsonParser.getOutDate());
            }
            if(eventJsonParser.getCurrency() != null) {
                event.setCurrency(eventJsonParser.getCurrency());
            }
            if(eventJsonParser.getItems() != null) {
                event.addItem(eventJsonParser.getItems());
            }
            return event;
        }
    }

    /**
     * Works like ReservationEventBuilder without the order ID. Currency or items must be present,
     * or null is returned and create then returns null too.
     */
    public static class PurchaseEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            MIPurchaseEvent event = null;
            if(!(eventJsonParser.getCurrency() == null && eventJsonParser.getItems() == null)) {
                event = new MIPurchaseEvent(
                        eventJsonParser.getCurrency(),
                        eventJsonParser.getItems()
                );
                if (eventJsonParser.getIsNewCustomer() != null) {
                    event.setNewCustomer(eventJsonParser.getIsNewCustomer());
                }
                if (eventJsonParser.getInDate() != null) {
                    event.setIn(eventJsonParser.getInDate());
                }
                if (eventJsonParser.getOutDate() != null) {
                    event.setOut(eventJsonParser.getOutDate());
                }
            }
            return event;
        }
    }

    /**
     * Uses the same optional fields as AddFavoriteEventBuilder, on an MICheckOutEvent. An empty
     * message still yields an event.
     */
    public static class CheckOutEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MICheckOutEvent event = new MICheckOutEvent();
            if(eventJsonParser.getIsNewCustomer() != null) {
                event.setNewCustomer(eventJsonParser.getIsNewCustomer());
            }
            if(eventJsonParser.getInDate() != null) {
                event.setIn(eventJsonParser.getInDate());
            }
            if(eventJsonParser.getOutDate() != null) {
                event.setOut(eventJsonParser.getOutDate());
            }
            if(eventJsonParser.getCurrency() != null) {
                event.setCurrency(eventJsonParser.getCurrency());
            }
            if(eventJsonParser.getItems() != null) {
                event.addItem(eventJsonParser.getItems());
            }
            return event;
        }
    }

    /**
     * Uses the same optional fields as AddFavoriteEventBuilder, on an MIViewBasketEvent. It never
     * returns null.
     */
    public static class ViewBasketEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIViewBasketEvent event = new MIViewBasketEvent();
            if(eventJsonParser.getIsNewCustomer() != null) {
                event.setNewCustomer(eventJsonParser.getIsNewCustomer());
            }
            if(eventJsonParser.getInDate() != null) {
                event.setIn(eventJsonParser.getInDate());
            }
            if(eventJsonParser.getOutDate() != null) {
                event.setOut(eventJsonParser.getOutDate());
            }
            if(eventJsonParser.getCurrency() != null) {
                event.setCurrency(eventJsonParser.getCurrency());
            }
            if(eventJsonParser.getItems() != null) {
                event.addItem(eventJsonParser.getItems());
            }
            return event;
        }
    }

    /**
     * Uses the same optional fields as AddFavoriteEventBuilder, on an MIAddCartEvent. It never
     * returns null.
     */
    public static class AddCartEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIAddCartEvent event = new MIAddCartEvent();
            if(eventJsonParser.getIsNewCustomer() != null) {
                event.setNewCustomer(eventJsonParser.getIsNewCustomer());
            }
            if(eventJsonParser.getInDate() != null) {
                event.setIn(eventJsonParser.getInDate());
            }
            if(eventJsonParser.getOutDate() != null) {
                event.setOut(eventJsonParser.getOutDate());
            }
            if(eventJsonParser.getCurrency() != null) {
                event.setCurrency(eventJsonParser.getCurrency());
            }
            if(eventJsonParser.getItems() != null) {
                event.addItem(eventJsonParser.getItems());
            }
            return event;
        }
    }

    /**
     * Uses the same optional fields as AddFavoriteEventBuilder, on an MIViewProductEvent. It never
     * returns null.
     */
    public static class ViewProductEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIViewProductEvent event = new MIViewProductEvent();
            if(eventJsonParser.getIsNewCustomer() != null) {
                event.setNewCustomer(eventJsonParser.getIsNewCustomer());
            }
            if(eventJsonParser.getInDate() != null) {
                event.setIn(eventJsonParser.getInDate());
            }
            if(eventJsonParser.getOutDate() != null) {
                event.setOut(eventJsonParser.getOutDate());
            }
            if(eventJsonParser.getCurrency() != null) {
                event.setCurrency(eventJsonParser.getCurrency());
            }
            if(eventJsonParser.getItems() != null) {
                event.addItem(eventJsonParser.getItems());
            }
            return event;
        }
    }

    /**
     * Uses the same optional fields as AddFavoriteEventBuilder, on an MIViewListingEvent. It never
     * returns null.
     */
    public static class ViewListingEventBuilder implements EventBuilder {
        @Override
        public MIDefaultEvent<? extends MIDefaultEvent> build(final EventJsonParser eventJsonParser) {
            final MIViewListingEvent event = new MIViewListingEvent();
            if(eventJsonParser.getIsNewCustomer() != null) {
                event.setNewCustomer(eventJsonParser.getIsNewCustomer());
            }
            if(eventJsonParser.getInDate() != null) {
                event.setIn(eventJsonParser.getInDate());
            }
            if(eventJsonParser.getOutDate() != null) {
                event.setOut(eventJsonParser.getOutDate());
            }
            if(eventJsonParser.getCurrency() != null) {
                event.setCurrency(eventJsonParser.getCurrency());
            }
            if(eventJsonParser.getItems() != null) {
                event.addItem(eventJsonParser.getItems());
            }
            return event;
        }
    }
}
