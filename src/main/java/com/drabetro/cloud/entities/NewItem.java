/*
 * Describes one news list entry as a mutable bean whose identity is its contentid. equals and
 * hashCode both key on contentid and fall back to object identity when it is null. Four public
 * fields are set by list code after parsing; the rest go through accessors. Some accessors
 * (is_hot_content, is_verify, is_subscribed) do not follow the getX/isX pattern, and is_verify and
 * is_subscribed return int.
 */
package com.drabetro.cloud.entities;

import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import java.io.Serializable;
import java.util.List;

/**
 * One entry of a news list (article, gallery, link, video, audio, special, live, ...). fastjson
 * fills it from the list answers of the CMS, so each property name is its JSON key. It is put in
 * Intents and written to the list caches, so everything it holds must be Serializable.
 */
public class NewItem implements Serializable {
    /**
     * Fixed so that a serialized copy reads back after compatible changes; changing this value
     * makes earlier serialized copies fail to load.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Filled in by the list code, never by the CMS: the index a tag row had in its list, whether
     * a grouped row is shown, the search word to highlight in the title and the cache file the
     * item was read from.
     */
    public int position;
    /**
     * Defaults to true, so a row counts as shown unless list code turns it off.
     */
    public boolean isVisible = true;
    public String highlightWord;
    /**
     * None of the four public fields is transient, so they are saved and restored with the rest
     * when the item is serialized.
     */
    public String savedFileName;

    /**
     * contentid is the identity used by equals and hashCode. siteid is a string while appid is an
     * int.
     */
    private String contentid;
    private int appid;
    private String siteid;
    private String title;
    private String summary;
    private String thumb;
    /**
     * For serialization to succeed, the list object assigned here must itself be serializable.
     */
    private List<String> thumbs;
    /**
     * thumb_ratio and thumbs_view_count default to 0 when never set; no ratio is computed here.
     */
    private int thumb_ratio;
    private int thumbs_view_count;
    private String url;
    private String published;
    private String source;
    private int pv;
    private int comments;
    /**
     * A plain int that stays 0 unless set.
     */
    private int ontop;
    private int poster_id;
    private boolean has_ident;
    private boolean is_hot_content;
    private String infoid;
    private String infotype;
    private String video;
    /**
     * The field is named palytime, and its accessors are getPalytime and setPalytime, so the
     * property carries the same name.
     */
    private String palytime;
    private String audio_url;
    /**
     * The three live values are stored raw; no live state is derived from them in this class.
     */
    private int live_stat;
    private int live_is_start;
    private String live_starttime;
    private int vote_status;
    private String timepoint;
    /**
     * type is an int code kept apart from the string infotype; nothing here relates the two.
     */
    private int type;
    private int account_type;
    private int is_verify;
    private int is_subscribed;
    /**
     * An int, not a boolean, so callers compare it with numbers.
     */
    private int isReaded;
    private boolean show_read_label;
    /**
     * show_read_label and explosured default to false and change only through their setters.
     */
    private boolean explosured;
    private String pageSource;
    private int menuId;
    private int rootMenuId;
    /**
     * A newsfeeds library type. Because NewItem is Serializable, writing an item with this field
     * set also requires NNFNewsInfo to be serializable; otherwise writeObject throws
     * NotSerializableException.
     */
    private NNFNewsInfo nnfNewsInfo;

    public NewItem() {
    }

    /**
     * Builds a bare item with only contentid and appid. Two such items with the same contentid are
     * equal whatever their appid.
     */
    public NewItem(String contentid, int appid) {
        this.contentid = contentid;
        this.appid = appid;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public int getAppid() {
        return appid;
    }

    public void setAppid(int appid) {
        this.appid = appid;
    }

    public String getSiteid() {
        return siteid;
    }

    public void setSiteid(String siteid) {
        this.siteid = siteid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getThumb() {
        return thumb;
    }

    public void setThumb(String thumb) {
        this.thumb = thumb;
    }

    public List<String> getThumbs() {
        return thumbs;
    }

    public void setThumbs(List<String> thumbs) {
        this.thumbs = thumbs;
    }

    public int getThumb_ratio() {
        return thumb_ratio;
    }

    public void setThumb_ratio(int thumb_ratio) {
        this.thumb_ratio = thumb_ratio;
    }

    public int getThumbs_view_count() {
        return thumbs_view_count;
    }

    public void setThumbs_view_count(int thumbs_view_count) {
        this.thumbs_view_count = thumbs_view_count;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPublished() {
        return published;
    }

    public void setPublished(String published) {
        this.published = published;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getComments() {
        return comments;
    }

    public void setComments(int comments) {
        this.comments = comments;
    }

    public int getOntop() {
        return ontop;
    }

    public void setOntop(int ontop) {
        this.ontop = ontop;
    }

    /**
     * A non-zero poster id marks the item as an ad.
     */
    public int getPoster_id() {
        return poster_id;
    }

    public void setPoster_id(int poster_id) {
        this.poster_id = poster_id;
    }

    public boolean isHas_ident() {
        return has_ident;
    }

    public void setHas_ident(boolean has_ident) {
        this.has_ident = has_ident;
    }

    /**
     * The getter is named is_hot_content while the setter is setIs_hot_content, so the pair does
     * not match the usual bean pattern.
     */
    public boolean is_hot_content() {
        return is_hot_content;
    }

    public void setIs_hot_content(boolean is_hot_content) {
        this.is_hot_content = is_hot_content;
    }

    public String getInfoid() {
        return infoid;
    }

    public void setInfoid(String infoid) {
        this.infoid = infoid;
    }

    public String getInfotype() {
        return infotype;
    }

    public void setInfotype(String infotype) {
        this.infotype = infotype;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public String getPalytime() {
        return palytime;
    }

    public void setPalytime(String palytime) {
        this.palytime = palytime;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public int getLive_stat() {
        return live_stat;
    }

    public void setLive_stat(int live_stat) {
        this.live_stat = live_stat;
    }

    public int getLive_is_start() {
        return live_is_start;
    }

    public void setLive_is_start(int live_is_start) {
        this.live_is_start = live_is_start;
    }

    public String getLive_starttime() {
        return live_starttime;
    }

    public void setLive_starttime(String live_starttime) {
        this.live_starttime = live_starttime;
    }

    public int getVote_status() {
        return vote_status;
    }

    public void setVote_status(int vote_status) {
        this.vote_status = vote_status;
    }

    public String getTimepoint() {
        return timepoint;
    }

    public void setTimepoint(String timepoint) {
        this.timepoint = timepoint;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAccount_type() {
        return account_type;
    }

    public void setAccount_type(int account_type) {
        this.account_type = account_type;
    }

    /**
     * Returns int despite the is_ prefix, and its setter is setIs_verify, so this pair does not
     * follow bean naming either.
     */
    public int is_verify() {
        return is_verify;
    }

    public void setIs_verify(int is_verify) {
        this.is_verify = is_verify;
    }

    /**
     * Same int return and naming as is_verify.
     */
    public int is_subscribed() {
        return is_subscribed;
    }

    public void setIs_subscribed(int is_subscribed) {
        this.is_subscribed = is_subscribed;
    }

    public int getIsReaded() {
        return isReaded;
    }

    public void setIsReaded(int isReaded) {
        this.isReaded = isReaded;
    }

    public boolean isShow_read_label() {
        return show_read_label;
    }

    public void setShow_read_label(boolean show_read_label) {
        this.show_read_label = show_read_label;
    }

    public boolean isExplosured() {
        return explosured;
    }

    public void setExplosured(boolean explosured) {
        this.explosured = explosured;
    }

    public String getPageSource() {
        return pageSource;
    }

    public void setPageSource(String pageSource) {
        this.pageSource = pageSource;
    }

    public int getMenuId() {
        return menuId;
    }

    public void setMenuId(int menuId) {
        this.menuId = menuId;
    }

    public int getRootMenuId() {
        return rootMenuId;
    }

    public void setRootMenuId(int rootMenuId) {
        this.rootMenuId = rootMenuId;
    }

    public NNFNewsInfo getNnfNewsInfo() {
        return nnfNewsInfo;
    }

    public void setNnfNewsInfo(NNFNewsInfo nnfNewsInfo) {
        this.nnfNewsInfo = nnfNewsInfo;
    }

    /**
     * Two items are the same piece when they carry the same contentid, so a copy read back from a
     * cache or an Intent matches the one on screen. Items without a contentid (tag and load-more
     * rows) only equal themselves.
     */
    @Override
    public boolean equals(Object o) {
        // The same instance is always equal, even with a null contentid, which keeps equals
        // reflexive for rows without one.
        if (this == o) {
            return true;
        }
        // instanceof also rejects null, so equals(null) is false, and a subclass instance with the
        // same contentid counts as equal.
        if (!(o instanceof NewItem)) {
            return false;
        }
        // Example: two items with contentid "12" are equal even if their titles differ. appid is
        // not compared, so the same contentid under two apps counts as one item, and an item with
        // a null contentid never equals another instance.
        return contentid != null && contentid.equals(((NewItem) o).contentid);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal items share contentid and so its hash, and a null
        // contentid falls back to the identity hash. If contentid changes after the item is put in
        // a HashSet or used as a HashMap key, its hash changes and the item can no longer be found
        // there.
        return contentid != null ? contentid.hashCode() : System.identityHashCode(this);
    }
}
