/*
 * A serializable bean with an account's display and status fields: strings, plus int values that
 * default to 0 when nothing sets them. The same type is used as the account in
 * PlatformAskBarEntity and PlatformNewsEntity, as each recommend entry in PlatformEntity and as
 * each data entry in PlatformListEntity. PlatformHomeQaFragment passes it to
 * OfficialAccountView.bindData for the header on page 1.
 */
package com.drabetro.cloud.officialaccount.entity;

import java.io.Serializable;

public class PlatformDetailEntity implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable after fields are added or
     * removed; changing it makes older serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;
    private String accountId;
    private String accountName;
    private String avatar;
    private String siteid;
    /**
     * The accessors keep the underscore (getMember_id, setMember_id), so bean-style property
     * lookup sees this property as member_id, not memberId.
     */
    private String member_id;
    /**
     * Every int field here starts at 0, so a missing value and an explicit 0 look the same to
     * callers.
     */
    private int type;
    private int subscribeNum;
    private String desc;
    /**
     * issubscribed, subscribeNum and issubscribeNum are three separate fields with separate
     * accessors; setting one does not change the others.
     */
    private int issubscribed;
    private String areaId;
    private int dotnum;
    private String contentTitle;
    private String contentTime;
    private String station;
    private String platformName;
    private String faqDes;
    private int isFaq;
    private int isblack;
    private int issubscribeNum;
    private String bgimg;
    /**
     * As with member_id, the accessor names are getIs_verify and setIs_verify, so the bean
     * property name is is_verify.
     */
    private int is_verify;
    private int bgmode;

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


    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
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
