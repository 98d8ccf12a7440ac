/*
 * Holds one top-level menu and its list of MenuChildEntity sub-menus as a Serializable bean with a
 * fixed serialVersionUID. It carries the same channel fields as a column (channelId, cohereType,
 * channelBanner), but unlike MenuChildEntity it has no database annotations. The three-argument
 * constructor sets only menuid, name and icon, and every other field keeps its default until a
 * setter runs. Nothing here validates or derives values, so callers see exactly what was last set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * A top-level menu of the app (a home tab or grid entry) with its sub-menus. The start
 * answer holds these under "menu" and "apps"; the app also builds some itself (kits,
 * weather, find, me, settings) from an id, a name and an icon. pageSource and tabID
 * are set by the app, not by the CMS.
 */
public class MenuEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private int menuid;
    private String name;
    private String icon;
    private String iconcolor;
    private String type;
    private String url;
    private int appid;
    private int listid;
    private int sort;
    private int version;
    private String title;
    /**
     * haschild is a flag separate from submenu. Nothing here keeps them consistent, so a menu can
     * report children while submenu is null or empty.
     */
    private boolean haschild;
    /**
     * The setter stores the list reference and the getter returns it, so changes made through
     * getSubmenu show up in this menu. To serialize the menu, the list object itself must be
     * serializable, as ArrayList is.
     */
    private List<MenuChildEntity> submenu;
    private String channelId;
    private int cohereType;
    private String channelBanner;
    /**
     * Neither constructor sets pageSource or tabID; they stay null and 0 until their setters run.
     */
    private String pageSource;
    private int tabID;

    public MenuEntity() {
    }

    /**
     * Only menuid, name and icon are set here, so type, url and submenu are null, sort and version
     * are 0, and haschild is false.
     */
    public MenuEntity(int menuid, String name, String icon) {
        this.menuid = menuid;
        this.name = name;
        this.icon = icon;
    }

    public int getMenuid() {
        return menuid;
    }

    public void setMenuid(int menuid) {
        this.menuid = menuid;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public int getListid() {
        return listid;
    }

    public void setListid(int listid) {
        this.listid = listid;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isHaschild() {
        return haschild;
    }

    public void setHaschild(boolean haschild) {
        this.haschild = haschild;
    }

    public List<MenuChildEntity> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<MenuChildEntity> submenu) {
        this.submenu = submenu;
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

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public int getTabID() {
        return tabID;
    }

    public void setTabID(int tabID) {
        this.tabID = tabID;
    }
}
