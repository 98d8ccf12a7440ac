/*
 * A flat bean shared by question items and department ranking entries. No field marks which kind
 * an item is, and the class holds no logic and checks nothing. Counts such as pv, total and
 * replynumber are strings, while rate, isflag and istop are ints that are 0 until set.
 */
package com.drabetro.cloud.broken.entities;

/**
 * An item of the consult lists and rankings: a question (reportid, title, status, department)
 * or, in the ranking, a department with its question and answer counts and its reply rate.
 */
public class NewBrokeItem {
    private String reportid;
    private String cid;
    /**
     * The name is spelled piliticsid in the field, getter and setter alike, so any rename must
     * change all three together.
     */
    private String piliticsid;
    private String title;
    private String thumb;
    private String created;
    private String pv;
    private String type;
    /**
     * A string status, unlike the int status in BrokeItem and BrokeDetailItem.
     */
    private String status;
    private String groupname;
    private String name;
    /**
     * A count held as text; parse it before any arithmetic such as a reply rate.
     */
    private String total;
    /**
     * The number of replies, held as text like total.
     */
    private String replynumber;
    private int isflag;
    private int istop;
    /**
     * A whole number that the class stores as given. It is never computed from total and
     * replynumber, so it can disagree with them.
     */
    private int rate;

    public String getReportid() {
        return reportid;
    }

    public void setReportid(String reportid) {
        this.reportid = reportid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getPiliticsid() {
        return piliticsid;
    }

    public void setPiliticsid(String piliticsid) {
        this.piliticsid = piliticsid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getPv() {
        return pv;
    }

    public void setPv(String pv) {
        this.pv = pv;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getReplynumber() {
        return replynumber;
    }

    public void setReplynumber(String replynumber) {
        this.replynumber = replynumber;
    }

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public int getIstop() {
        return istop;
    }

    public void setIstop(int istop) {
        this.istop = istop;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }
}
