package com.drabetro.cloud.broken.entities;

import com.drabetro.cloud.entities.ConsultSlideNewItem;

import java.util.List;

/**
 * A page of the consult lists: slides (flash), items (data on the main list, items on the
 * followed list) and whether another page follows.
 */
public class NewsBrokeItemEntity {
    private List<ConsultSlideNewItem> flash;
    private List<NewBrokeItem> data;
    private List<NewBrokeItem> items;
    private boolean nextpage;

    public List<ConsultSlideNewItem> getFlash() {
        return flash;
    }

    public void setFlash(List<ConsultSlideNewItem> flash) {
        this.flash = flash;
    }

    public List<NewBrokeItem> getData() {
        return data;
    }

    public void setData(List<NewBrokeItem> data) {
        this.data = data;
    }

    public List<NewBrokeItem> getItems() {
        return items;
    }

    public void setItems(List<NewBrokeItem> items) {
        this.items = items;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
