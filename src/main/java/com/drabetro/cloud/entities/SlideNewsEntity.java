/*
 * Holds one page of slide news: the list of NewItem entries, a float qtime and an int total, set
 * and read through plain accessors.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class SlideNewsEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private List<NewItem> lists;
    private float qtime;
    /**
     * Set on its own, apart from lists, so it is not derived from lists.size() and may differ from
     * it.
     */
    private int total;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<NewItem> getLists() {
        return lists;
    }

    public void setLists(List<NewItem> lists) {
        this.lists = lists;
    }

    public float getQtime() {
        return qtime;
    }

    public void setQtime(float qtime) {
        this.qtime = qtime;
    }

}
