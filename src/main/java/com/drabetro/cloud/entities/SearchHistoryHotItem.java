/*
 * Describes one row of a search screen: a category id and name, an action id, a list of strings
 * and a visibility flag, all as public fields. Every constructor sets isVisible to true, and the
 * list and category constructors pass their defaults to the four-argument form.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SearchHistoryHotItem implements Serializable {
    public static final int CATEGORY_NONE = -2;
    public static final int CATEGORY_RECENT_SERACH = 1;
    public static final int CATEGORY_HOT_SERACH = 2;
    public static final int ACTION_RECENT_DELETE = 5;
    public static int NO_ACTION = -1;
    public int categoryId = CATEGORY_NONE;
    public int actionId = NO_ACTION;
    public String categoryName;
    public List<String> contents;
    public boolean isVisible;


    /**
     * Leaves categoryId at CATEGORY_NONE, actionId at NO_ACTION, and categoryName and contents
     * null.
     */
    public SearchHistoryHotItem() {
        isVisible = true;
    }

    /**
     * Content-only row with no category name or action.
     */
    public SearchHistoryHotItem(List<String> contents) {
        this(CATEGORY_NONE, null, NO_ACTION, contents);
    }

    /**
     * Category header row with no action and no contents.
     */
    public SearchHistoryHotItem(int categoryId, String categoryName) {
        this(categoryId, categoryName, NO_ACTION, null);
    }


    public SearchHistoryHotItem(int categoryId, String categoryName, int actionId, List<String> contents) {
        this.actionId = actionId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.contents = contents;
        this.isVisible = true;
    }

}
