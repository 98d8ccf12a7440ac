package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A page of news items. Besides the list answers (search, collections, column lists)
 * it carries a list and the index of the item to open to the detail and audio screens;
 * error "-10086" from the CMS forces the plain detail bar.
 */
public class NewsItemEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<NewItem> lists;
    private int total;
    private boolean nextpage;
    private int position;
    private String error;

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
