/*
 * Holds one cart line and is never changed after it is built; CommonClass.expLVinitData builds it
 * from a cart row. Rate, add-ons, quantity and position all come from that row as text. The
 * numbers stay strings: expLVinitData parses rate and quantity itself when it sums the cart.
 */
package prirenia.greenfresh.Category;

/**
 * One cart line: item name, unit rate, add-ons JSON, quantity and the cart row it is stored under.
 */
public class ItemDetailsClass {
    private String name;
    private String rateValue;
    private String addOns;
    private String quantity;
    private String position;

    public ItemDetailsClass(String name, String rateValue, String addOns, String quantity, String position) {
        this.name = name;
        this.rateValue = rateValue;
        this.addOns = addOns;
        this.quantity = quantity;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getRateValue() {
        return rateValue;
    }

    public String getAddOns() {
        return addOns;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPosition() {
        return position;
    }
}
