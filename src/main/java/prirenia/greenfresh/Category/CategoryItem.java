/*
 * A plain holder filled through its setters. Every field starts as an empty string, so a getter
 * returns "" rather than null until a setter stores something else; setters store whatever they
 * get, null included.
 */
package prirenia.greenfresh.Category;

/**
 * One category of the home list, as parsed from category_details.
 */
public class CategoryItem {
    private String name = "";
    private String imageUrl = "";
    private String description = "";
    private String categoryId = "";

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

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }
}
