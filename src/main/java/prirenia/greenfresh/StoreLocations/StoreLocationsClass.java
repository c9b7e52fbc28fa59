package prirenia.greenfresh.StoreLocations;

import java.io.Serializable;

/**
 * Serializable, so instances can be put into a Bundle or Intent extra.
 */
public class StoreLocationsClass implements Serializable {

    private String name, small, timestamp, vegNonVeg, json, Quantity;
    double cat_id, subDescription;
    int SortPosition,RecoverPosition;
    private String subPrice;
    private boolean Selected=false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Backed by the field small.
     */
    public String getImageUrl() {
        return small;
    }

    public void setImageUrl(String small) {
        this.small = small;
    }

    /**
     * Backed by timestamp; the store screen stores the city here.
     */
    public String getDescription() {
        return timestamp;
    }

    public void setDescription(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Latitude is kept in cat_id.
     */
    public double getLatt() {
        return cat_id;
    }

    public void setLatt(double cat_id) {
        this.cat_id = cat_id;
    }

    /**
     * Longitude is kept in subDescription.
     */
    public double getLongg() {
        return subDescription;
    }

    public void setLongg(double subDescription) {
        this.subDescription = subDescription;
    }

    /**
     * The store screen stores the address here.
     */
    public String getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(String subPrice) {
        this.subPrice = subPrice;
    }


    public String getSubVegNonVeg() {
        return vegNonVeg;
    }

    public void setSubVegNonVeg(String subVegNonVeg) {
        this.vegNonVeg = subVegNonVeg;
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
        Quantity = quantity;
    }

    public boolean getSelected() {
        return Selected;
    }

    public void setSelected(boolean selected) {
        Selected = selected;
    }


    /**
     * Set to the server order when the list is loaded.
     */
    public int getSortPosition() {
        return SortPosition;
    }

    public void setSortPosition(int sortPosition) {
        SortPosition = sortPosition;
    }

    /**
     * Set to the server order on load, then swapped between the tapped store and the first store
     * on each tap.
     */
    public int getRecoverPosition() {
        return RecoverPosition;
    }

    public void setRecoverPosition(int recoverPosition) {
        RecoverPosition = recoverPosition;
    }


}
