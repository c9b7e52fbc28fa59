/*
 * Mutable bean that adapters fill from item JSON and read back when showing or ordering. Every
 * text field starts empty and quantity starts at "0", so a new item reads as not in the cart.
 * Prices and quantities are kept as strings, so any arithmetic must parse them where they are
 * used.
 */
package prirenia.greenfresh.SubCategory;

/**
 * One item of a category's item list, as parsed from the item JSON, with its cart quantity and
 * whether its details row is open.
 */
public class CategoryItemDetails {
    private String name = "";
    private String imageUrl = "";
    private String description = "";
    private String categoryId = "";
    private String subDescription = "";
    private String subPrice = "";
    private String subVegNonVeg = "";
    private String unit = "";
    private String json = "";
    /**
     * A count held as text. Code that parses it gets "0", not an empty string, for an untouched
     * item.
     */
    private String quantity = "0";
    private String subCatId = "";
    /**
     * Stays false until setSelected(true) is called.
     */
    private boolean selected;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getSubDescription() {
        return subDescription;
    }

    public void setSubDescription(String subDescription) {
        this.subDescription = subDescription;
    }

    public String getSubPrice() {
        return subPrice;
    }

    public void setSubPrice(String subPrice) {
        this.subPrice = subPrice;
    }

    public String getSubVegNonVeg() {
        return subVegNonVeg;
    }

    public void setSubVegNonVeg(String subVegNonVeg) {
        this.subVegNonVeg = subVegNonVeg;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public String getQuantity() {
        return quantity;
    }

    /**
     * No checking is done: any string, null included, is stored as given.
     */
    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getSubCatId() {
        return subCatId;
    }

    public void setSubCatId(String subCatId) {
        this.subCatId = subCatId;
    }

    public boolean getSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
