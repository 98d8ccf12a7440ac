/*
 * A serializable bean describing one account. It holds identity and naming fields, display fields
 * for avatar and background, subscription counts, several int status values, and a contentTitle
 * and contentTime pair. POAFragment reads accountId and accountName from the recommended list to
 * open the detail screen. Every member is a plain getter and setter pair with no checks, so unset
 * strings stay null and unset ints stay 0.
 */
package com.drabetro.cloud.politicalofficialaccount.entity;

import java.io.Serializable;

public class POADetailEntity implements Serializable {
    /**
     * The ID is fixed here rather than derived from the class shape, so adding or removing fields
     * does not change it.
     */
    private static final long serialVersionUID = 1L;
    /**
     * POAFragment sends this as the "accountid" intent extra when a recommended account is tapped;
     * it is 0 when never set.
     */
    private int accountId;
    private String member_id;
    /**
     * POAFragment also uses this to build the pageSource extra, either on its own or after the
     * existing pageSource and a slash.
     */
    private String accountName;
    private String desc;
    private String avatar;
    private String siteid;
    private String bgimg;
    private int bgmode;

    /**
     * The bgmode, faqDes and isFaq accessors sit above their field declarations; Java resolves
     * fields anywhere in the class body, so this order has no effect.
     */
    public int getBgmode() {
        return bgmode;
    }

    public void setBgmode(int bgmode) {
        this.bgmode = bgmode;
    }

    public String getFaqDes() {
        return faqDes;
    }

    public void setFaqDes(String faqDes) {
        this.faqDes = faqDes;
    }

    public int getIsFaq() {
        return isFaq;
    }

    public void setIsFaq(int isFaq) {
        this.isFaq = isFaq;
    }

    private int type;
    private int subscribeNum;
    /**
     * issubscribed, isblack, is_verify and isFaq are ints rather than booleans, so callers compare
     * numbers and the default is 0.
     */
    private int issubscribed;
    private String areaId;
    private String contentTitle;
    private int dotnum;
    private String contentTime;
    private String station;
    private String platformName;
    private int isblack;
    private int issubscribeNum;
    private int is_verify;
    private String faqDes;
    private int isFaq;

    public String getBgimg() {
        return bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public int getIs_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    public int getAccountId() {
        return accountId;
    }

    public void setAccountId(int accountId) {
        this.accountId = accountId;
    }

    public String getMember_id() {
        return member_id;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubscribeNum() {
        return subscribeNum;
    }

    public void setSubscribeNum(int subscribeNum) {
        this.subscribeNum = subscribeNum;
    }

    public int getIssubscribed() {
        return issubscribed;
    }

    public void setIssubscribed(int issubscribed) {
        this.issubscribed = issubscribed;
    }

    public String getAreaId() {
        return areaId;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public int getDotnum() {
        return dotnum;
    }

    public void setDotnum(int dotnum) {
        this.dotnum = dotnum;
    }

    public String getContentTime() {
        return contentTime;
    }

    public void setContentTime(String contentTime) {
        this.contentTime = contentTime;
    }

    public String getStation() {
        return station;
    }

    public void setStation(String station) {
        this.station = station;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(String platformName) {
        this.platformName = platformName;
    }

    public int getIsblack() {
        return isblack;
    }

    public void setIsblack(int isblack) {
        this.isblack = isblack;
    }

    public int getIssubscribeNum() {
        return issubscribeNum;
    }

    public void setIssubscribeNum(int issubscribeNum) {
        this.issubscribeNum = issubscribeNum;
    }
}
