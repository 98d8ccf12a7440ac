package com.drabetro.cloud.entities;

import com.cmstopcloud.librarys.db.Column;
import com.cmstopcloud.librarys.db.Id;
import com.cmstopcloud.librarys.db.Table;

import java.io.Serializable;

/**
 * A column (sub-menu) of a menu. The user's chosen columns are kept in the local table
 * "menuchilds", keyed by menuid and grouped by parentid: isuse 0 means subscribed and
 * -1 not, sort is the user's order. categoryid is the indicator group it belongs to,
 * created its creation time in seconds, and position the place it had when it was
 * picked in the channel editor.
 */
@Table(name = "menuchilds")
public class MenuChildEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * With autoIncrement off, the given menuid is used as the key unchanged, so two columns with
     * the same menuid share one key.
     */
    @Column
    @Id(autoIncrement = false)
    private int menuid;
    @Column
    private int sort;
    @Column
    private int listid;
    @Column
    private String type;
    @Column
    private String name;
    @Column
    private String icon;
    @Column
    private String iconcolor;
    @Column
    private int appid;
    @Column
    private String channelId;
    @Column
    private int cohereType;
    @Column
    private String channelBanner;
    @Column
    private String url;
    @Column
    private String desc;
    /**
     * A long, so a timestamp fits without overflow; this class does no unit conversion.
     */
    @Column
    private long created;
    @Column
    private int categoryid;
    /**
     * parentid is the grouping value; nothing here checks it against any other row.
     */
    @Column
    private int parentid;
    /**
     * A plain int, so values other than 0 and -1 are stored too. A fresh object starts at 0, the
     * same value the subscribed state uses.
     */
    @Column
    private int isuse;
    @Column
    private boolean recommend;
    private int position;

    /**
     * Leaves every field at its Java default: 0, null or false.
     */
    public MenuChildEntity() {
    }

    /**
     * Sets the nine fields that identify and draw a column. cohereType, channelBanner, url, desc,
     * created, categoryid, parentid, isuse, recommend and position keep their defaults, so isuse
     * starts at 0.
     */
    public MenuChildEntity(int menuid, int sort, int listid, String type, String name, String icon,
                           String iconcolor, int appid, String channelId) {
        this.menuid = menuid;
        this.sort = sort;
        this.listid = listid;
        this.type = type;
        this.name = name;
        this.icon = icon;
        this.iconcolor = iconcolor;
        this.appid = appid;
        this.channelId = channelId;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconcolor() {
        return iconcolor;
    }

    public void setIconcolor(String iconcolor) {
        this.iconcolor = iconcolor;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public int getCohereType() {
        return cohereType;
    }

    public void setCohereType(int cohereType) {
        this.cohereType = cohereType;
    }

    public String getChannelBanner() {
        return channelBanner;
    }

    public void setChannelBanner(String channelBanner) {
        this.channelBanner = channelBanner;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public int getCategoryid() {
        return categoryid;
    }

    public void setCategoryid(int categoryid) {
        this.categoryid = categoryid;
    }

    public int getParentid() {
        return parentid;
    }

    public void setParentid(int parentid) {
        this.parentid = parentid;
    }

    public int getIsuse() {
        return isuse;
    }

    public void setIsuse(int isuse) {
        this.isuse = isuse;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
