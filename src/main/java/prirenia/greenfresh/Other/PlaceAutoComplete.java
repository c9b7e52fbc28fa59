/*
 * Holds one place suggestion: a text description and its place id, each read and written through
 * its own getter and setter.
 */
package prirenia.greenfresh.Other;

public class PlaceAutoComplete {
    private String description;

    public String getPlaceDesc() {
        return description;
    }

    public void setPlaceDesc(String description) {
        this.description = description;
    }

    private String place_id;

    public String getPlaceID() {
        return place_id;
    }

    public void setPlaceID(String place_id) {
        this.place_id = place_id;
    }
}
