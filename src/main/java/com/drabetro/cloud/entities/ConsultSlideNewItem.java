package com.drabetro.cloud.entities;

/**
 * A slide shown at the top of a consult list; it opens like a news item, with icon as its picture.
 */
public class ConsultSlideNewItem extends NewItem {
    private String icon;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
