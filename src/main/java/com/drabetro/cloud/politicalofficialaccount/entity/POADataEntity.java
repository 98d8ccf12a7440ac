/*
 * A serializable bean holding one page of results: a list of POAItemEntity rows, a total count, a
 * nextpage flag, a version string and a single POADetailEntity account. Its getters and setters
 * store and return values with no checks.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;
import java.util.List;

public class POADataEntity implements Serializable {

    private boolean nextpage;
    private String version;
    private int total;
    /**
     * getData returns the same list reference that was set, not a copy, so changes made through it
     * also change this object; it stays null until setData is called.
     */
    private List<POAItemEntity> data;
    private POADetailEntity account;

    public boolean isNextpage() {
        return nextpage;
    }

    public void setNextpage(boolean nextpage) {
        this.nextpage = nextpage;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<POAItemEntity> getData() {
        return data;
    }

    public void setData(List<POAItemEntity> data) {
        this.data = data;
    }

    public POADetailEntity getAccount() {
        return account;
    }

    public void setAccount(POADetailEntity account) {
        this.account = account;
    }

}
