/*
 * Base for fluent builders that fill in one DefaultEvent, created in the constructor from an event
 * type and name and held for the object's life. Each setter passes its value to the DefaultEvent's
 * params object and returns this cast to the subclass type T, so calls can be chained on a
 * subclass without losing its type. The package-private setters catch any exception from params,
 * log it along with getEvent(), and still return this, so one failed setter does not stop a chain.
 * Only the two setCustomParam overloads are public; they validate their arguments first and skip
 * the write with a warning when the arguments are rejected. The finished DefaultEvent is read back
 * through getDefaultEvent, which DefaultEventAccessor.unwrap makes reachable from other packages.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

import java.util.List;

import jp.co.weltalin.android.mobileinsight.MICurrency;
import jp.co.weltalin.android.mobileinsight.event.DefaultEvent;
import jp.co.weltalin.android.mobileinsight.util.ArgumentValidator;
import jp.co.weltalin.android.mobileinsight.util.Logger;

public abstract class MIDefaultEvent<T extends MIDefaultEvent> {

    /**
     * The only state of the builder; every setter writes into its params, so one instance collects
     * every value set on it.
     */
    DefaultEvent mDefaultEvent;

    /**
     * Package-private, so only subclasses in this package can construct builders; the DefaultEvent
     * is assigned here, before any setter can run and dereference it.
     */
    MIDefaultEvent(int eventType, String eventName) {
        mDefaultEvent = new DefaultEvent(eventType, eventName);
    }

    /**
     * Pattern shared by every setter below: forward to params inside try, report any exception
     * through Logger.reportError with getEvent() in the message, then return this whatever
     * happened.
     */
    T setNewCustomer(boolean newCustomer) {

        try {
            mDefaultEvent.getParams().setNewCustomerFlag(newCustomer);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setNewCustomer. %s", mDefaultEvent.getEvent()), e);
        }

        // Unchecked cast: it yields the right type only when each subclass names itself as T, for
        // example Foo extends MIDefaultEvent<Foo>.
        return (T) this;
    }
    T setCurrency(MICurrency currency) {

        try {
            mDefaultEvent.getParams().setCurrency(currency);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setCurrency. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    T setId(String id) {

        try {
            mDefaultEvent.getParams().setId(id);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setId. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    T setIn(String in){

        try{
            mDefaultEvent.getParams().setIn(in);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setIn. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    T setOut(String out){

        try{
            mDefaultEvent.getParams().setOut(out);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setOut. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    /**
     * Adds one item; the list overload below hands the whole list to params.addItems in a single
     * call, so one exception there is logged once for the whole list.
     */
    T addItem(MIEventItems item){

        try{
            mDefaultEvent.getParams().addItem(item);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at addItem. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    /**
     * Logs the same "addItem" text as the single-item overload, so the log alone does not tell
     * which overload failed.
     */
    T addItem(List<MIEventItems> items){

        try{
            mDefaultEvent.getParams().addItems(items);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at addItem. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    T setQuery(String query){

        try{
            mDefaultEvent.getParams().setQuery(query);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setQuery. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    T setContentType(String contentType){

        try{
            mDefaultEvent.getParams().setContentType(contentType);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setContentType. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    T setMethod(String method){

        try{
            mDefaultEvent.getParams().setMethod(method);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setMethod. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    T setContentName(String contentName){

        try{
            mDefaultEvent.getParams().setContentName(contentName);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setContentName. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    /**
     * The two setContentId overloads reach different params setters: the int form goes to
     * setContentId, the String form to setContentIdString.
     */
    T setContentId(int contentId){

        try{
            mDefaultEvent.getParams().setContentId(contentId);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setContentId. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    T setContentId(String contentId){

        try{
            mDefaultEvent.getParams().setContentIdString(contentId);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setContentId. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }
    T setRate(int rate){

        try{
            mDefaultEvent.getParams().setRate(rate);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setRate. %s", mDefaultEvent.getEvent()), e);
        }
        return (T) this;
    }

    T setStatus(String status) {

        try {
            mDefaultEvent.getParams().setStatus(status);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setStatus. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    T setSuccess(boolean success) {

        try {
            mDefaultEvent.getParams().setSuccess(success);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setSuccess. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    T setEvent(String event) {

        try {
            mDefaultEvent.getParams().setEvent(event);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setEvent. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    T setUiLevel(int level) {

        try {
            mDefaultEvent.getParams().setUiLevel(level);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setUiLevel. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    T setUiAchievement(int achievement) {

        try {
            mDefaultEvent.getParams().setUiAchievement(achievement);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setUiAchievement. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    T setDeepLinkUri(String deepLinkUri) {

        try {
            mDefaultEvent.getParams().setDeeplinkUri(deepLinkUri);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setDeepLinkUri. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    T setKey1(String key1) {

        try {
            mDefaultEvent.getParams().setKey1(key1);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setKey1. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    T setKey2(String key2) {

        try {
            mDefaultEvent.getParams().setKey2(key2);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setKey2. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    T setKey3(String key3) {

        try {
            mDefaultEvent.getParams().setKey3(key3);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setKey3. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    T setKey4(String key4) {

        try {
            mDefaultEvent.getParams().setKey4(key4);
        } catch (Exception e) {
            Logger.reportError(String.format("Error occurred at setKey4. %s", mDefaultEvent.getEvent()), e);
        }

        return (T) this;
    }

    /**
     * Unlike the setters above there is no try/catch, so an exception from addCustom reaches the
     * caller, while arguments rejected by ArgumentValidator.isInvalid only produce a warning and
     * leave params untouched.
     */
    public T setCustomParam(String key, String value) {
        if (ArgumentValidator.isInvalid(key, value)) {
            Logger.warn("setCustomParam method argument is invalid");
        } else {
            mDefaultEvent.getParams().addCustom(key, value);
        }
        return (T) this;

    }

    /**
     * List variant: same validation, then addCustomList; it returns this whether or not the value
     * was stored.
     */
    public T setCustomParam(String key, List<String> value) {
        if (ArgumentValidator.isInvalid(key, value)) {
            Logger.warn("setCustomParam method argument is invalid");
        } else {
            mDefaultEvent.getParams().addCustomList(key, value);
        }
        return (T) this;
    }


    /**
     * Returns the field itself, so setters called after this still change the object a caller
     * already holds.
     */
    DefaultEvent getDefaultEvent() {
        return mDefaultEvent;
    }

}
