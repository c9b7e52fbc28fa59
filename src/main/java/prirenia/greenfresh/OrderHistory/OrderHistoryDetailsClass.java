/*
 * Serializable holder for one ordered item line. The order-details screen sets name, add-on text,
 * price, quantity and image URL from each "subcategory" entry. Fields that are never set keep
 * their defaults: null strings, 0.0 doubles, false and 0. Because it implements Serializable, Java
 * serialization writes every field, and all the field types here are serializable.
 */
package prirenia.greenfresh.OrderHistory;

import java.io.Serializable;

public class OrderHistoryDetailsClass implements Serializable {

    /**
     * Price and quantity stay as the server's strings, for example subPrice from subcategory_price
     * and Quantity from order_total_count; nothing here converts them to numbers.
     */
    private String name, imageUrl, addOnDetails, vegNonVeg, subPrice, json, Quantity;
    /**
     * Package-private fields that stay 0.0 unless their setters are called.
     */
    double longg, latt;
    /**
     * Starts false; only setSelected changes it.
     */
    private boolean Selected = false;
    /**
     * Package-private ints that default to 0 until set.
     */
    int SortPosition, RecoverPosition;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    /**
     * The details screen stores an empty string here when the order line has no addon_name.
     */
    public String getAddOnDetails() {
        return addOnDetails;
    }

    public void setAddOnDetails(String addOnDetails) {
        this.addOnDetails = addOnDetails;
    }

    public double getLatt() {
        return latt;
    }

    public void setLatt(double latt) {
        this.latt = latt;
    }

    public double getLongg() {
        return longg;
    }

    public void setLongg(double longg) {
        this.longg = longg;
    }

    public String getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(String subPrice) {
        this.subPrice = subPrice;
    }

    public String getSubVegNonVeg() {
        return vegNonVeg;
    }

    public void setSubVegNonVeg(String vegNonVeg) {
        this.vegNonVeg = vegNonVeg;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getQuantity() {
        return Quantity;
    }

    public void setQuantity(String quantity) {
        this.Quantity = quantity;
    }

    public boolean getSelected() {
        return Selected;
    }

    public void setSelected(boolean Selected) {
        this.Selected = Selected;
    }

    public int getSortPosition() {
        return SortPosition;
    }

    public void setSortPosition(int SortPosition) {
        this.SortPosition = SortPosition;
    }

    public int getRecoverPosition() {
        return RecoverPosition;
    }

    public void setRecoverPosition(int RecoverPosition) {
        this.RecoverPosition = RecoverPosition;
    }
}
