/*
 * Holds one add-on option as strings (name, image URL, price, id) plus a selected flag. Both
 * adapters in this package fill their rows from its getters and change the flag through
 * setSelected. Being Serializable, it can be put into a Bundle or Intent.
 */
package prirenia.greenfresh.SubCategory;

import java.io.Serializable;

/**
 * Serializable add-on option.
 */
public class AddOnsItem implements Serializable {
    /**
     * Package-private and false by default; the adapters' selection toggles read and write it only
     * through getSelected and setSelected.
     */
    boolean Selected = false;
    private String name;
    private String imageUrl;
    private String optionPrice;
    private String optionId;

    public String getOptionName() {
        return name;
    }

    public void setOptionName(String optionName) {
        this.name = optionName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getOptionPrice() {
        return optionPrice;
    }

    public void setOptionPrice(String optionPrice) {
        this.optionPrice = optionPrice;
    }

    public String getOptionId() {
        return optionId;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public boolean getSelected() {return this.Selected;}

    public void setSelected(boolean selected) {
        this.Selected = selected;
    }
}
