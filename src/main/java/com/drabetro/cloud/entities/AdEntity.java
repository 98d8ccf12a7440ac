package com.drabetro.cloud.entities;

/**
 * Player advertising settings (pre-roll and pause banners) of the video screens.
 */
public class AdEntity {
    private Banner banner;

    public Banner getBanner() {
        return banner;
    }

    public void setBanner(Banner banner) {
        this.banner = banner;
    }

    public static class Banner {
        private AdContent begin;
        private AdContent pause;

        public AdContent getBegin() {
            return begin;
        }

        public void setBegin(AdContent begin) {
            this.begin = begin;
        }

        public AdContent getPause() {
            return pause;
        }

        public void setPause(AdContent pause) {
            this.pause = pause;
        }

        /**
         * One advert. enable is 1 when it is shown; restype 0 is a video and 1 an image;
         * len is the display time in seconds; ressource the image or video address; url the click target.
         */
        public static class AdContent {
            private int enable;
            private String len;
            private String ressource;
            private int restype;
            private String url;

            public int getEnable() {
                return enable;
            }

            public void setEnable(int enable) {
                this.enable = enable;
            }

            public String getLen() {
                return len;
            }

            public void setLen(String len) {
                this.len = len;
            }

            public String getRessource() {
                return ressource;
            }

            public void setRessource(String ressource) {
                this.ressource = ressource;
            }

            public int getRestype() {
                return restype;
            }

            public void setRestype(int restype) {
                this.restype = restype;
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
