/*
 * Holds one group for CommonClass.expLVinitData, which makes a group only when its category has at
 * least one cart line. The list is kept exactly as passed, not copied.
 */
package prirenia.greenfresh.Category;

import java.util.List;

/**
 * One group of the cart list: a category name with the cart lines of that category.
 */
public class CategoryClass {
    private String categoryName;
    private List<ItemDetailsClass> itemList;

    public CategoryClass(String categoryName, List<ItemDetailsClass> itemList) {
        this.categoryName = categoryName;
        this.itemList = itemList;
    }

    public List<ItemDetailsClass> getItemList() {
        return itemList;
    }

    /**
     * Returns the category name; ExpandableAdapter reads the group title from it.
     */
    public String getCategoryName() {
        return categoryName;
    }
}
