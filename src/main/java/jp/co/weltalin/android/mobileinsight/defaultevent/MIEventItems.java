/*
 * One line item of an event: an optional id, a price and a quantity, all fixed at construction.
 */
package jp.co.weltalin.android.mobileinsight.defaultevent;

/**
 * イベントのアイテムです
 */
public class MIEventItems {

    private final String id;
    private final double price;
    private final int quantity;

    /**
     * For items with no id; id stays null.
     */
    public MIEventItems(double price, int quantity) {
        this(null, price, quantity);
    }

    /**
     * Values are stored as given, with no range check on price or quantity.
     */
    public MIEventItems(String id, double price, int quantity) {
        this.id = id;
        this.price = price;
        this.quantity = quantity;
    }

    public String getId() {
        return id;
    }

    public double getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}
