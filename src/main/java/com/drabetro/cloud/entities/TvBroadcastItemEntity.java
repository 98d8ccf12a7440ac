/*
 * Describes one live TV or radio channel as a Serializable bean. It holds the channel id and name,
 * the current program and date, a list of dates, a Rate, the player library's video qualities, a
 * playbill, and control and playback settings. Each accessor stores or returns its field
 * unchanged, so the object carries no logic of its own. The two boolean fields named with an is
 * prefix use the setters setControled and setPlayBack.
 */
package com.drabetro.cloud.entities;

import com.zt.player.VideoQuality;

import java.io.Serializable;
import java.util.List;

public class TvBroadcastItemEntity implements Serializable {
    private int id;
    private String name;
    private String current_playlist;
    private String thumb;
    private String created;
    private boolean has_playlist;
    private int current_date;
    /**
     * A list of strings, while current_date is a single int; this class never relates the two.
     */
    private List<String> date;
    private Rate rate;
    /**
     * Stored as a long, so values beyond the int range fit.
     */
    private long current_time;
    private String current_name;
    /**
     * live_type, play_control and access_type are plain ints with no range check; the setters keep
     * any value passed in.
     */
    private int live_type;
    private String shareurl;
    private int play_control;
    private int access_type;
    /**
     * Holds the player library's VideoQuality objects; serializing a filled item needs that type
     * to be Serializable too.
     */
    private List<VideoQuality> video;
    private TvBroadcastPlayBill playbill;
    /**
     * Keeps the is prefix in the field name; its accessors are isControled and setControled.
     */
    private boolean isControled;
    /**
     * Day counts are kept as ints without checks, so negative values are stored as given.
     */
    private int shift_day;
    private int playbill_day;
    private String control_url;
    /**
     * The explicit false matches the default, so playback mode is off until setPlayBack(true) is
     * called.
     */
    private boolean isPlayBack = false;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCurrent_playlist() {
        return current_playlist;
    }

    public void setCurrent_playlist(String current_playlist) {
        this.current_playlist = current_playlist;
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

    public boolean isHas_playlist() {
        return has_playlist;
    }

    public void setHas_playlist(boolean has_playlist) {
        this.has_playlist = has_playlist;
    }

    public int getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(int current_date) {
        this.current_date = current_date;
    }

    public List<String> getDate() {
        return date;
    }

    public void setDate(List<String> date) {
        this.date = date;
    }

    public Rate getRate() {
        return rate;
    }

    public void setRate(Rate rate) {
        this.rate = rate;
    }

    public long getCurrent_time() {
        return current_time;
    }

    public void setCurrent_time(long current_time) {
        this.current_time = current_time;
    }

    public String getCurrent_name() {
        return current_name;
    }

    public void setCurrent_name(String current_name) {
        this.current_name = current_name;
    }

    public int getLive_type() {
        return live_type;
    }

    public void setLive_type(int live_type) {
        this.live_type = live_type;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public int getPlay_control() {
        return play_control;
    }

    public void setPlay_control(int play_control) {
        this.play_control = play_control;
    }

    public int getAccess_type() {
        return access_type;
    }

    public void setAccess_type(int access_type) {
        this.access_type = access_type;
    }

    public boolean isControled() {
        return isControled;
    }

    public void setControled(boolean controled) {
        // Assigns without this. because the parameter name differs from the field name.
        isControled = controled;
    }

    public int getShift_day() {
        return shift_day;
    }

    public void setShift_day(int shift_day) {
        this.shift_day = shift_day;
    }

    public int getPlaybill_day() {
        return playbill_day;
    }

    public void setPlaybill_day(int playbill_day) {
        this.playbill_day = playbill_day;
    }

    public String getControl_url() {
        return control_url;
    }

    public void setControl_url(String control_url) {
        this.control_url = control_url;
    }

    public boolean isPlayBack() {
        return isPlayBack;
    }

    public void setPlayBack(boolean playBack) {
        // Like setControled, it drops the is prefix from the setter name.
        isPlayBack = playBack;
    }

    public List<VideoQuality> getVideo() {
        return video;
    }

    public void setVideo(List<VideoQuality> video) {
        this.video = video;
    }

    public TvBroadcastPlayBill getPlaybill() {
        return playbill;
    }

    public void setPlaybill(TvBroadcastPlayBill playbill) {
        this.playbill = playbill;
    }
}
