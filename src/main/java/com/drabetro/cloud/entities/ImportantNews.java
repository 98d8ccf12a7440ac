package com.drabetro.cloud.entities;

/**
 * An item of the important-news lists. The app also uses it, with only categoryName set, as the
 * title row of a day group.
 */
public class ImportantNews extends NewItem {
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
}
