/*
 * Serializable holder for a page of BrokeItem results with paging details: a total count, a flag
 * for whether a further page exists, a last-update string and a version string. Only getters and
 * setters are defined; no field is checked or derived.
 */
package com.drabetro.cloud.broken.entities;

import java.io.Serializable;
import java.util.List;

public class BrokeItemEntity implements Serializable {
    /**
     * A fixed id keeps stored instances readable as long as the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private List<BrokeItem> list;
    private String lastupdate;
    private int total;
    private boolean nextpage;
    private String version;

    public List<BrokeItem> getList() {
        return list;
    }

    public void setList(List<BrokeItem> list) {
        this.list = list;
    }

    public String getLastupdate() {
        return lastupdate;
    }

    public void setLastupdate(String lastupdate) {
        this.lastupdate = lastupdate;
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


    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
