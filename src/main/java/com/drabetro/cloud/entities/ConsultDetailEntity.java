/*
 * Holds one consult question as a tree of plain data objects: the top level carries the question's
 * header values, contents carries its text and attachment lists, reply holds the department
 * answers and transfer the steps through departments. Every member is reached only through a
 * getter and setter pair that stores or returns the value as given, with no checks or copying, so
 * a list getter hands back the same list object and changes to it show in the entity. The nested
 * classes are static, so each can be built and used without an outer instance.
 */
package com.drabetro.cloud.entities;

import java.util.List;

/**
 * A question of the consult (political enquiry) section with its content, replies and the
 * departments it was passed through.
 */
public class ConsultDetailEntity {
    private String title;
    private String created;
    /**
     * pv, digg, status, isflag and rated_open are ints, so a new object holds 0 for each until its
     * setter runs; nothing here limits their range.
     */
    private int pv;
    private int digg;
    private int status;
    private int isflag;
    private int rated_open;
    /**
     * score is a float, so a value such as 4.5 is kept exactly while most decimals are held only
     * approximately.
     */
    private float score;
    /**
     * groupname holds only a name, unlike ConsultReply.Group, which pairs a name with a groupid.
     */
    private String groupname;
    private ConsultContentEntity contents;
    /**
     * reply and transfer stay null until set, so code reading them has to handle both null and an
     * empty list.
     */
    private List<ConsultReply> reply;
    private List<Transfer> transfer;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getPv() {
        return pv;
    }

    public void setPv(int pv) {
        this.pv = pv;
    }

    public int getDigg() {
        return digg;
    }

    public void setDigg(int digg) {
        this.digg = digg;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIsflag() {
        return isflag;
    }

    public void setIsflag(int isflag) {
        this.isflag = isflag;
    }

    public int getRated_open() {
        return rated_open;
    }

    public void setRated_open(int rated_open) {
        this.rated_open = rated_open;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public ConsultContentEntity getContents() {
        return contents;
    }

    public void setContents(ConsultContentEntity contents) {
        this.contents = contents;
    }

    /**
     * Returns the stored list itself, so adding to or removing from it changes this entity.
     */
    public List<ConsultReply> getReply() {
        return reply;
    }

    public void setReply(List<ConsultReply> reply) {
        this.reply = reply;
    }

    public List<Transfer> getTransfer() {
        return transfer;
    }

    public void setTransfer(List<Transfer> transfer) {
        this.transfer = transfer;
    }

    /**
     * The question body: text plus image, audio and video attachments.
     */
    public static class ConsultContentEntity {
        /**
         * image and audio share the ConsultContent type, while video uses its own type with a
         * cover and per-quality addresses.
         */
        private String text;
        private List<ConsultContent> image;
        private List<ConsultContent> audio;
        private List<ConsultVideoContent> video;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public List<ConsultContent> getImage() {
            return image;
        }

        public void setImage(List<ConsultContent> image) {
            this.image = image;
        }

        public List<ConsultContent> getAudio() {
            return audio;
        }

        public void setAudio(List<ConsultContent> audio) {
            this.audio = audio;
        }

        public List<ConsultVideoContent> getVideo() {
            return video;
        }

        public void setVideo(List<ConsultVideoContent> video) {
            this.video = video;
        }

        /**
         * An image or audio attachment: its address, the transcoding state ("success" when
         * playable) and, for audio, the length in seconds.
         */
        public static class ConsultContent {
            private String content;
            /**
             * state is a String, so a check for "success" has to use equals rather than ==, and a
             * null state never matches it.
             */
            private String state;
            /**
             * playtime is set only for audio entries by the rule above; image entries keep the int
             * default 0, so 0 cannot tell an image from an audio entry whose length was never set.
             */
            private int playtime;

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public int getPlaytime() {
                return playtime;
            }

            public void setPlaytime(int playtime) {
                this.playtime = playtime;
            }
        }

        /**
         * A video attachment: the addresses per quality, the cover picture and the transcoding state.
         */
        public static class ConsultVideoContent {
            /**
             * content is the one member of this class that is a nested object rather than a
             * string; it stays null until setContent runs.
             */
            private VideoQualityEntity content;
            private String thumb;
            private String state;

            public VideoQualityEntity getContent() {
                return content;
            }

            public void setContent(VideoQualityEntity content) {
                this.content = content;
            }

            public String getThumb() {
                return thumb;
            }

            public void setThumb(String thumb) {
                this.thumb = thumb;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }
        }
    }

    /**
     * A department's answer; rate1..rate3 are the asker's ratings of it, url an attached file.
     */
    public static class ConsultReply {
        /**
         * replyid is kept as a String, so ids compare as text: "10" and "010" are not equal.
         */
        private String replyid;
        private String created;
        private String message;
        private String url;
        /**
         * rate1, rate2 and rate3 are ints with default 0, so a reply whose ratings were never set
         * reads the same as one whose ratings were set to 0.
         */
        private int rate1;
        private int rate2;
        private int rate3;
        /**
         * group stays null until set; its Group pairs a groupid with a name.
         */
        private Group group;

        public String getReplyid() {
            return replyid;
        }

        public void setReplyid(String replyid) {
            this.replyid = replyid;
        }

        public String getCreated() {
            return created;
        }

        public void setCreated(String created) {
            this.created = created;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public int getRate1() {
            return rate1;
        }

        public void setRate1(int rate1) {
            this.rate1 = rate1;
        }

        public int getRate2() {
            return rate2;
        }

        public void setRate2(int rate2) {
            this.rate2 = rate2;
        }

        public int getRate3() {
            return rate3;
        }

        public void setRate3(int rate3) {
            this.rate3 = rate3;
        }

        public Group getGroup() {
            return group;
        }

        public void setGroup(Group group) {
            this.group = group;
        }

        /**
         * Group is static and holds only two strings, so it can be created apart from any
         * ConsultReply.
         */
        public static class Group {
            private String groupid;
            private String name;

            public String getGroupid() {
                return groupid;
            }

            public void setGroupid(String groupid) {
                this.groupid = groupid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }

    /**
     * One step of the question's way through the departments.
     */
    public static class Transfer {
        /**
         * status is an int defaulting to 0; its values are not checked here.
         */
        private int status;
        private String groupname;
        /**
         * createdstr is a String, like created on the question and on replies; no date parsing
         * happens in this class.
         */
        private String createdstr;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getGroupname() {
            return groupname;
        }

        public void setGroupname(String groupname) {
            this.groupname = groupname;
        }

        public String getCreatedstr() {
            return createdstr;
        }

        public void setCreatedstr(String createdstr) {
            this.createdstr = createdstr;
        }
    }
}
