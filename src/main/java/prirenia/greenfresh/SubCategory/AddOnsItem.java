package prirenia.greenfresh.SubCategory;

import java.io.Serializable;

/**
 * Serializable add-on option. The accessors use names other than the fields: the price is held in
 * timestamp, the id in cat_id and the image URL in small.
 */
public class AddOnsItem implements Serializable {
    /**
     * Starts unselected; the adapters flip this flag on tap.
     */
    boolean Selected = false;
    private String name;
    private String small;
    private String timestamp;
    private String cat_id;

    public String getOptionName() {
        return name;
    }

    public void setOptionName(String optionName) {
        this.name = optionName;
    }

    public String getImageUrl() {
        return small;
    }

    public void setImageUrl(String imageUrl) {
        this.small = imageUrl;
    }

    public String getOptionPrice() {
        return timestamp;
    }

    public void setOptionPrice(String optionPrice) {
        this.timestamp = optionPrice;
    }

    public String getOptionId() {
        return cat_id;
    }

    public void setOptionId(String optionId) {
        this.cat_id = optionId;
    }

    public boolean getSelected() {return this.Selected;}

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }
}
