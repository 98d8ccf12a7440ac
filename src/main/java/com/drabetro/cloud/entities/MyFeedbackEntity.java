/*
 * Holds one page of feedback as a total, a nextpage flag and the page's items, in a Serializable
 * bean with a fixed serialVersionUID.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the member's feedback.
 */
public class MyFeedbackEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int total;
    /**
     * nextpage and total are independent fields; nothing here derives one from the other or from
     * the size of infos.
     */
    private boolean nextpage;
    private List<MyFeedbackItemEntity> infos;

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

    public List<MyFeedbackItemEntity> getInfos() {
        return infos;
    }

    public void setInfos(List<MyFeedbackItemEntity> infos) {
        this.infos = infos;
    }
}
