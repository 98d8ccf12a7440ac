/*
 * One page of PlatformDetailEntity accounts with a total, a version string and a nextpage flag. It
 * has the same paging shape as PlatformAskBarEntity, but data holds account details and there is
 * no separate account field.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class PlatformListEntity implements Serializable {
    /**
     * A fixed UID keeps serialized instances compatible across field changes.
     */
    private static final long serialVersionUID = 1L;
    private int total;
    private ArrayList<PlatformDetailEntity> data;
    private String version;
    private boolean nextpage;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public ArrayList<PlatformDetailEntity> getData() {
        return data;
    }

    public void setData(ArrayList<PlatformDetailEntity> data) {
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
