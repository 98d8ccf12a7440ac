/*
 * Plain data holder with a report id, a version string, a blacklist flag and an integer
 * hasSensitive value, each with a getter and setter. Unlike BrokeItemEntity, it does not implement
 * Serializable, so it cannot be put into a Bundle as a serializable value as it stands.
 */
package com.drabetro.cloud.broken.entities;

public class BrokePublish {
    private String reportid;
    private String version;
    private boolean is_in_blacklist;
    private int hasSensitive;


    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isIs_in_blacklist() {
        return is_in_blacklist;
    }

    public void setIs_in_blacklist(boolean is_in_blacklist) {
        this.is_in_blacklist = is_in_blacklist;
    }

    public int getHasSensitive() {
        return hasSensitive;
    }

    public void setHasSensitive(int hasSensitive) {
        this.hasSensitive = hasSensitive;
    }
}
