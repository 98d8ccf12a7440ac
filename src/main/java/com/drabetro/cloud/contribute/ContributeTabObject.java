package com.drabetro.cloud.contribute;

/**
 * One tab of the contribution tabs: its id (0 all, 1 sent, 2 returned, 3 in review, 4 drafts),
 * its icon glyph plain and selected, its title and the number of contributions it holds.
 */
public class ContributeTabObject {
    private final int tabId;
    private final int iconRes;
    private final int selectedIconRes;
    private final String title;
    private int count;

    public ContributeTabObject(int tabId, int iconRes, int selectedIconRes, String title, int count) {
        this.tabId = tabId;
        this.iconRes = iconRes;
        this.selectedIconRes = selectedIconRes;
        this.title = title;
        this.count = count;
    }

    public int getTabId() {
        return tabId;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getSelectedIconRes() {
        return selectedIconRes;
    }

    public String getTitle() {
        return title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
