/*
 * Serializable holder for one store's display text, map coordinates and list-order values. The
 * store screen fills the name, city, address, coordinates, both positions and Selected from the
 * server reply, and the adapter rewrites RecoverPosition when a row is tapped.
 */
package prirenia.greenfresh.StoreLocations;

import java.io.Serializable;

public class StoreLocationsClass implements Serializable {

    private String name, imageUrl, description, vegNonVeg, json, Quantity;
    /**
     * Package-private and read through getLatt and getLongg; a value that is never set stays 0.0.
     */
    double latitude, longitude;
    /**
     * Both start as the store's index in the reply; a row tap swaps RecoverPosition between the
     * tapped store and the first one.
     */
    int SortPosition,RecoverPosition;
    private String address;
    /**
     * Defaults to false; the store screen also sets it to false explicitly.
     */
    private boolean Selected=false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /**
     * The store screen stores the city here.
     */
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public double getLatt() {
        return latitude;
    }

    public void setLatt(double latitude) {
        this.latitude = latitude;
    }

    public double getLongg() {
        return longitude;
    }

    public void setLongg(double longitude) {
        this.longitude = longitude;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }


    /**
     * Reads and writes the vegNonVeg field under the SubVegNonVeg name.
     */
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


    public int getSortPosition() {
        return SortPosition;
    }

    public void setSortPosition(int sortPosition) {
        SortPosition = sortPosition;
    }

    public int getRecoverPosition() {
        return RecoverPosition;
    }

    public void setRecoverPosition(int recoverPosition) {
        RecoverPosition = recoverPosition;
    }


}
