/*
 * A serializable page of accounts: a data list of POADetailEntity rows plus total, nextpage and
 * version. Values are stored and returned without checks.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POAListEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private String version;
    private int total;
    private boolean nextpage;
    /**
     * getData hands back the stored reference, so any change made through it alters this object's
     * own list.
     */
    private List<POADetailEntity> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<POADetailEntity> getData() {
        return data;
    }

    public void setData(List<POADetailEntity> data) {
        this.data = data;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }
}
