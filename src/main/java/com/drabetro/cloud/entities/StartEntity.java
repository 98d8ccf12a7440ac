/*
 * Carries the startup configuration as one Serializable bean: app update info, splash data, two
 * menu lists, cache time, version, sharing options and nested invite and youliao settings. Every
 * accessor stores or returns its field as is, with no defaults beyond Java's, so a missing list or
 * object reads as null and a missing flag as false.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class StartEntity implements Serializable {
    /**
     * Fixed serialization id; for a filled instance to serialize, nested types such as
     * UpdateAppEntity and MenuEntity must be Serializable as well.
     */
    private static final long serialVersionUID = 1L;
    private UpdateAppEntity app;
    private SplashStartEntity start;
    /**
     * menu and apps share the MenuEntity type but are stored and returned independently.
     */
    private List<MenuEntity> menu;
    private List<MenuEntity> apps;
    /**
     * Kept as a String rather than a number, so any parsing happens outside this class.
     */
    private String cachetime;
    private String version;
    private boolean localdata;
    private String backicon;
    /**
     * share is a boolean read through isShare, while shareUseBackicon is an int read through
     * getShareUseBackicon.
     */
    private boolean share;
    private int shareUseBackicon;


    private InviteSettingEntity invited;
    private YouLiaoEntity youliao;

    public YouLiaoEntity getYouliao() {
        return youliao;
    }

    public void setYouliao(YouLiaoEntity youliao) {
        this.youliao = youliao;
    }


    public String getBackicon() {
        return backicon;
    }

    public void setBackicon(String backicon) {
        this.backicon = backicon;
    }

    public List<MenuEntity> getApps() {
        return apps;
    }

    public void setApps(List<MenuEntity> apps) {
        this.apps = apps;
    }

    public SplashStartEntity getStart() {
        return start;
    }

    public void setStart(SplashStartEntity start) {
        this.start = start;
    }

    public List<MenuEntity> getMenu() {
        return menu;
    }

    public void setMenu(List<MenuEntity> menu) {
        this.menu = menu;
    }

    public UpdateAppEntity getApp() {
        return app;
    }

    public void setApp(UpdateAppEntity app) {
        this.app = app;
    }

    public String getCachetime() {
        return cachetime;
    }

    public void setCachetime(String cachetime) {
        this.cachetime = cachetime;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isLocaldata() {
        return localdata;
    }

    public void setLocaldata(boolean localdata) {
        this.localdata = localdata;
    }

    public int getShareUseBackicon() {
        return shareUseBackicon;
    }

    public void setShareUseBackicon(int shareUseBackicon) {
        this.shareUseBackicon = shareUseBackicon;
    }

    public InviteSettingEntity getInvited() {
        return invited;
    }

    public void setInvited(InviteSettingEntity invited) {
        this.invited = invited;
    }

    public boolean isShare() {
        return share;
    }

    public void setShare(boolean share) {
        this.share = share;
    }


}
