/*
 * Plain holder for one location row. Each of its three string fields starts empty rather than
 * null, so a row that was never filled still reads as blank text.
 */
package prirenia.greenfresh.Location;

/**
 * One row of a location list: a place or area name, its description (address or pincode) and,
 * for place searches, the place id.
 */
public class LocationsClass {
    private String name = "";
    private String description = "";
    private String placeId = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }
}
