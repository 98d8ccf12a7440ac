/*
 * Serializable data holder for a dated list of program entries, plus a share link, two pull flags
 * and a version string; it has no logic beyond getters and setters. Each ContentItem carries one
 * program's name, start and end times, play links, a list of TvLiveVideo desc/url pairs, a
 * TvLivesProgramStatus, and several selection and playback flags that callers set and read.
 * ContentItem and TvLiveVideo are inner (non-static) classes, so each of their instances is bound
 * to an enclosing instance, and creating one from outside needs an existing outer object.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class TvLivesDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Entries keep the order the caller supplied; the field stays null until setList is called, so
     * readers must handle a null list.
     */
    private List<ContentItem> list;
    private String shareurl;
    private String date;
    private boolean pull_down;
    private boolean pull_up;
    private String version;

    public List<ContentItem> getList() {
        return list;
    }

    public void setList(List<ContentItem> list) {
        this.list = list;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isPull_down() {
        return pull_down;
    }

    public void setPull_down(boolean pull_down) {
        this.pull_down = pull_down;
    }

    public boolean isPull_up() {
        return pull_up;
    }

    public void setPull_up(boolean pull_up) {
        this.pull_up = pull_up;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    /**
     * Status values for a ContentItem; as a nested enum it is implicitly static, unlike the two
     * nested classes, so it can be used without an outer instance.
     */
    public enum TvLivesProgramStatus {
        NULL,
        ENABLE_LOOK_BACK,
        DISABLE_LOOK_BACK,
        LIVE,
        LIVE_IN,
        BACK_LIVE,
        RESERVE,
        RESERVED,
        DESTROY
    }

    /**
     * Non-static inner class: serializing a ContentItem also writes the enclosing
     * TvLivesDetailEntity it was created from, which is Serializable too, so that outer object and
     * its list are written along with it.
     */
    public class ContentItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String name;
        private long starttime;
        private long endtime;
        private String time_line;
        private List<TvLiveVideo> video;
        private String play_url;
        private boolean replay;
        private boolean oss_open;
        /**
         * Starts as the NULL constant rather than Java null, so getProgramStatus returns a
         * non-null value unless a caller explicitly passes null.
         */
        private TvLivesProgramStatus programStatus = TvLivesProgramStatus.NULL;
        private boolean isplayed;
        private boolean isCurrentPlaying;
        private boolean playing;
        private String hour_minute;
        private boolean selected;
        private String video_url;

        /**
         * Each of the three constructors sets at most one field; all other fields keep their Java
         * defaults (0, false, null), except programStatus, which keeps NULL unless the status
         * constructor is used.
         */
        public ContentItem() {
        }

        public ContentItem(TvLivesProgramStatus programStatus) {
            this.programStatus = programStatus;
        }

        public ContentItem(String time_line) {
            this.time_line = time_line;
        }

        public boolean isOss_open() {
            return oss_open;
        }

        public void setOss_open(boolean oss_open) {
            this.oss_open = oss_open;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getHour_minute() {
            return hour_minute;
        }

        public void setHour_minute(String hour_minute) {
            this.hour_minute = hour_minute;
        }

        public String getVideo_url() {
            return video_url;
        }

        public void setVideo_url(String video_url) {
            this.video_url = video_url;
        }

        /**
         * Accessor names follow the field names: the field isplayed is read through isIsplayed,
         * while the field isCurrentPlaying is exposed as the bean property currentPlaying via
         * isCurrentPlaying and setCurrentPlaying.
         */
        public boolean isIsplayed() {
            return isplayed;
        }

        public void setIsplayed(boolean isplayed) {
            this.isplayed = isplayed;
        }

        public boolean isCurrentPlaying() {
            return isCurrentPlaying;
        }

        public void setCurrentPlaying(boolean currentPlaying) {
            isCurrentPlaying = currentPlaying;
        }

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getStarttime() {
            return starttime;
        }

        public void setStarttime(long starttime) {
            this.starttime = starttime;
        }

        public long getEndtime() {
            return endtime;
        }

        public void setEndtime(long endtime) {
            this.endtime = endtime;
        }

        public String getTime_line() {
            return time_line;
        }

        public void setTime_line(String time_line) {
            this.time_line = time_line;
        }

        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public boolean isReplay() {
            return replay;
        }

        public void setReplay(boolean replay) {
            this.replay = replay;
        }

        public TvLivesProgramStatus getProgramStatus() {
            return programStatus;
        }

        public void setProgramStatus(TvLivesProgramStatus programStatus) {
            this.programStatus = programStatus;
        }

        public List<TvLiveVideo> getVideo() {
            return video;
        }

        public void setVideo(List<TvLiveVideo> video) {
            this.video = video;
        }

        /**
         * Plain desc/url pair; like ContentItem it is an inner class, so each instance needs an
         * enclosing ContentItem.
         */
        public class TvLiveVideo implements Serializable {
            private String desc;
            private String url;

            public TvLiveVideo() {
            }

            public TvLiveVideo(String desc, String url) {
                this.desc = desc;
                this.url = url;
            }

            public String getDesc() {
                return desc;
            }

            public void setDesc(String desc) {
                this.desc = desc;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
