/*
 * Models the "start" block of the start answer as a tree of static nested beans. The tree holds
 * Launch with its Ad posters; Config with keys, gateway, domain, Global tools, the nav bar and
 * Transcode; Display with Layout and Style; and About and Supersetting. Callers fill each level
 * through its setters and read it back down through the getters. Any level may be null, and any
 * number 0, until it is set. A reader must therefore check every step, for example getDisplay(),
 * then getStyle(), then getTheme(), before reading a colour. The fixed serialVersionUID of 1L
 * keeps stored copies readable after compatible changes such as added fields.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

/**
 * The "start" part of the start answer: launch posters, site configuration, display
 * templates, about pages and super settings. It is kept inside the cached StartEntity,
 * so every nested type is Serializable.
 */
public class SplashStartEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private Launch launch;
    private Config config;
    private Display display;
    private About about;
    private Supersetting supersetting;

    public Launch getLaunch() {
        return launch;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public About getAbout() {
        return about;
    }

    public void setAbout(About about) {
        this.about = about;
    }

    public Supersetting getSupersetting() {
        return supersetting;
    }

    public void setSupersetting(Supersetting supersetting) {
        this.supersetting = supersetting;
    }

    /**
     * Launch screen: the posters one of which is picked at random, and the ad whose time
     * sets the countdown.
     */
    public static class Launch implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * A single Ad kept apart from the poster list. Nothing here ties it to any entry of
         * poster, so both may be set and either may be null.
         */
        private Ad ad;
        /**
         * Each entry is the same Ad type as the field above. A null or empty list leaves nothing
         * to pick from, so check its size before choosing one at random.
         */
        private List<Ad> poster;

        public Ad getAd() {
            return ad;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        public List<Ad> getPoster() {
            return poster;
        }

        public void setPoster(List<Ad> poster) {
            this.poster = poster;
        }

        /**
         * One launch poster: its image, how many seconds it shows, whether it may be skipped,
         * and the article or url a tap opens. A non-zero poster_id marks an ad.
         */
        public static class Ad implements Serializable {
            /**
             * The serialized form of each Ad includes every field below, so a stored Launch
             * restores its posters with their times and targets intact.
             */
            private static final long serialVersionUID = 1L;
            private boolean state;
            private String image;
            /**
             * Whole seconds as an int, and 0 when never set. For example, 5 means five seconds on
             * screen.
             */
            private int time;
            private int poster_id;
            private boolean has_ident;
            /**
             * An int rather than a boolean, so whether a poster can be skipped is read by
             * comparing it with a number. The setter stores any value without a range check.
             */
            private int is_skip;
            /**
             * url and contentid are separate targets for a tap. Both may be set, and nothing in
             * this class says which one wins.
             */
            private String url;
            /**
             * Held as an int here, while other entities in the package keep contentid as a String.
             * Converting between them needs Integer.parseInt or String.valueOf.
             */
            private int contentid;
            /**
             * Also an int, unlike Config.Appkey.appid, which is a String.
             */
            private int appid;
            private String title;

            public boolean isState() {
                return state;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            public String getImage() {
                return image;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public int getTime() {
                return time;
            }

            public void setTime(int time) {
                this.time = time;
            }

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

            public int getIs_skip() {
                return is_skip;
            }

            public void setIs_skip(int is_skip) {
                this.is_skip = is_skip;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getContentid() {
                return contentid;
            }

            public void setContentid(int contentid) {
                this.contentid = contentid;
            }

            public int getAppid() {
                return appid;
            }

            public void setAppid(int appid) {
                this.appid = appid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }

    /**
     * Site configuration, made of a list of platform keys plus single Cdn, Domain, Global and
     * Transcode objects, each null until set. The nested classes are static, so an Appkey or a Kit
     * can be created without a Config instance.
     */
    public static class Config implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Holds one entry per platform, with no map lookup. To find a key, scan for the entry
         * whose name matches. Duplicates in the list are not removed here.
         */
        private List<Appkey> appkey;
        private Cdn cdn;
        private Domain domain;
        private Global global;
        private Transcode transcode;

        public List<Appkey> getAppkey() {
            return appkey;
        }

        public void setAppkey(List<Appkey> appkey) {
            this.appkey = appkey;
        }

        public Cdn getCdn() {
            return cdn;
        }

        public void setCdn(Cdn cdn) {
            this.cdn = cdn;
        }

        public Domain getDomain() {
            return domain;
        }

        public void setDomain(Domain domain) {
            this.domain = domain;
        }

        public Global getGlobal() {
            return global;
        }

        public void setGlobal(Global global) {
            this.global = global;
        }

        public Transcode getTranscode() {
            return transcode;
        }

        public void setTranscode(Transcode transcode) {
            this.transcode = transcode;
        }

        /**
         * A third-party platform key; name is the platform (SinaWeibo, WeixiSession, QQ).
         */
        public static class Appkey implements Serializable {
            private static final long serialVersionUID = 1L;
            private String name;
            private String appid;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }
        }

        /**
         * Holds one gateway string and nothing else. It stays null until set, and its form is
         * never checked.
         */
        public static class Cdn implements Serializable {
            private static final long serialVersionUID = 1L;
            private String gateway;

            public String getGateway() {
                return gateway;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }
        }

        /**
         * Holds one wapurl string, stored without any check of its form.
         */
        public static class Domain implements Serializable {
            private static final long serialVersionUID = 1L;
            private String wapurl;

            public String getWapurl() {
                return wapurl;
            }

            public void setWapurl(String wapurl) {
                this.wapurl = wapurl;
            }
        }

        /**
         * Global settings, made of the list of Kit tools and the Nav top bar, both null until set.
         */
        public static class Global implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Tools are kept in the order received. A Kit's key is the only field that identifies
             * it, so two kits with the same key are not told apart here.
             */
            private List<Kit> kit;
            private Nav nav;

            public List<Kit> getKit() {
                return kit;
            }

            public void setKit(List<Kit> kit) {
                this.kit = kit;
            }

            public Nav getNav() {
                return nav;
            }

            public void setNav(Nav nav) {
                this.nav = nav;
            }

            /**
             * A common tool of the app (1 search, 2 scan); key becomes the menu id.
             */
            public static class Kit implements Serializable {
                private static final long serialVersionUID = 1L;
                /**
                 * An int matched against 1 and 2, as the comment above describes. Any other value
                 * passes through unchecked, and an unset key reads as 0.
                 */
                private int key;
                private String name;
                private String icon;

                public int getKey() {
                    return key;
                }

                public void setKey(int key) {
                    this.key = key;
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
            }

            /**
             * Top bar of the home screen: what it shows, its title and the logos for templates up
             * to 4 and above.
             */
            public static class Nav implements Serializable {
                private static final long serialVersionUID = 1L;
                /**
                 * Kept as a string rather than a number, so its values are matched as text. It is
                 * null when absent.
                 */
                private String display;
                private String title;
                private String logo;
                /**
                 * Together with logo_height it gives the logo's aspect; for example, 200 by 50
                 * fits a 4:1 box. Both read 0 when absent, so check them before dividing.
                 */
                private int logo_width;
                private int logo_height;
                /**
                 * A second logo with its own width and height, kept separate from logo so the two
                 * can have different proportions.
                 */
                private String colorfulLogo;
                private int colorfulLogo_width;
                private int colorfulLogo_height;

                public String getDisplay() {
                    return display;
                }

                public void setDisplay(String display) {
                    this.display = display;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String getLogo() {
                    return logo;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public int getLogo_width() {
                    return logo_width;
                }

                public void setLogo_width(int logo_width) {
                    this.logo_width = logo_width;
                }

                public int getLogo_height() {
                    return logo_height;
                }

                public void setLogo_height(int logo_height) {
                    this.logo_height = logo_height;
                }

                public String getColorfulLogo() {
                    return colorfulLogo;
                }

                public void setColorfulLogo(String colorfulLogo) {
                    this.colorfulLogo = colorfulLogo;
                }

                public int getColorfulLogo_width() {
                    return colorfulLogo_width;
                }

                public void setColorfulLogo_width(int colorfulLogo_width) {
                    this.colorfulLogo_width = colorfulLogo_width;
                }

                public int getColorfulLogo_height() {
                    return colorfulLogo_height;
                }

                public void setColorfulLogo_height(int colorfulLogo_height) {
                    this.colorfulLogo_height = colorfulLogo_height;
                }
            }
        }

        public static class Transcode implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * A single int, 0 when absent. No comparison logic lives in this class.
             */
            private int version;

            public int getVersion() {
                return version;
            }

            public void setVersion(int version) {
                this.version = version;
            }
        }
    }

    /**
     * Display settings, split into Layout (the list, nav and per-content Model choices) and Style
     * (templates and theme). Both are null until set.
     */
    public static class Display implements Serializable {
        private static final long serialVersionUID = 1L;
        private Layout layout;
        private Style style;

        public Layout getLayout() {
            return layout;
        }

        public void setLayout(Layout layout) {
            this.layout = layout;
        }

        public Style getStyle() {
            return style;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        /**
         * A configured choice, held as its key.
         */
        public static class Key implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * The single int of a choice. Layout and Model wrap every option in this class, so
             * reading one takes an extra step, such as getModel().getVideo().getKey(), and each
             * step may return null.
             */
            private int key;

            public int getKey() {
                return key;
            }

            public void setKey(int key) {
                this.key = key;
            }
        }

        /**
         * Layout choices: list and nav are Key objects, and model holds one Key per kind of
         * content.
         */
        public static class Layout implements Serializable {
            private static final long serialVersionUID = 1L;
            /**
             * Because list and nav are each a Key, their choices are read as getList().getKey()
             * and getNav().getKey().
             */
            private Key list;
            private Key nav;
            private Model model;

            public Key getList() {
                return list;
            }

            public void setList(Key list) {
                this.list = list;
            }

            public Key getNav() {
                return nav;
            }

            public void setNav(Key nav) {
                this.nav = nav;
            }

            public Model getModel() {
                return model;
            }

            public void setModel(Model model) {
                this.model = model;
            }

            /**
             * List row style chosen per kind of content.
             */
            public static class Model implements Serializable {
                /**
                 * Seven independent Key fields, one per kind of content. A kind left unset is
                 * null, not a Key holding 0.
                 */
                private static final long serialVersionUID = 1L;
                private Key article;
                private Key audio;
                private Key gallery;
                private Key link;
                private Key live;
                private Key special;
                private Key video;

                public Key getArticle() {
                    return article;
                }

                public void setArticle(Key article) {
                    this.article = article;
                }

                public Key getAudio() {
                    return audio;
                }

                public void setAudio(Key audio) {
                    this.audio = audio;
                }

                public Key getGallery() {
                    return gallery;
                }

                public void setGallery(Key gallery) {
                    this.gallery = gallery;
                }

                public Key getLink() {
                    return link;
                }

                public void setLink(Key link) {
                    this.link = link;
                }

                public Key getLive() {
                    return live;
                }

                public void setLive(Key live) {
                    this.live = live;
                }

                public Key getSpecial() {
                    return special;
                }

                public void setSpecial(Key special) {
                    this.special = special;
                }

                public Key getVideo() {
                    return video;
                }

                public void setVideo(Key video) {
                    this.video = video;
                }
            }
        }

        /**
         * Style choices, made of the home Templates and the colour Theme.
         */
        public static class Style implements Serializable {
            private static final long serialVersionUID = 1L;
            private Templates templates;
            private Theme theme;

            public Templates getTemplates() {
                return templates;
            }

            public void setTemplates(Templates templates) {
                this.templates = templates;
            }

            public Theme getTheme() {
                return theme;
            }

            public void setTheme(Theme theme) {
                this.theme = theme;
            }

            /**
             * The home template (2 tab, 3 grid, 4 card, 5 five, other sliding) and its header
             * background.
             */
            public static class Templates implements Serializable {
                private static final long serialVersionUID = 1L;
                /**
                 * One of 2, 3, 4 or 5, as the comment above describes. Any other value, including
                 * 0 when the key was never set, falls into the sliding case.
                 */
                private int key;
                private Bg bg;

                public int getKey() {
                    return key;
                }

                public void setKey(int key) {
                    this.key = key;
                }

                public Bg getBg() {
                    return bg;
                }

                public void setBg(Bg bg) {
                    this.bg = bg;
                }

                /**
                 * The header background, holding one image url string that is null until set.
                 */
                public static class Bg implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private String url;

                    public String getUrl() {
                        return url;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }
                }
            }

            /**
             * Theme colours as decimal "r,g,b" text; color_begin starts the gradient and color
             * ends it.
             */
            public static class Theme implements Serializable {
                private static final long serialVersionUID = 1L;
                /**
                 * Stored as text, for example "255,0,0" for pure red. Splitting it on commas
                 * yields three numbers that are expected to lie from 0 to 255, and nothing in this
                 * class checks the format.
                 */
                private String color;
                /**
                 * Uses the same text form as color. If it is null while color is set, only one end
                 * of the gradient is known.
                 */
                private String color_begin;

                public String getColor() {
                    return color;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public String getColor_begin() {
                    return color_begin;
                }

                public void setColor_begin(String color_begin) {
                    this.color_begin = color_begin;
                }
            }
        }
    }

    /**
     * Addresses of the introduction and the privacy agreement pages.
     */
    public static class About implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Both addresses are plain strings stored without checks, and either may be null.
         */
        private String introduction;
        private String privacy;

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getPrivacy() {
            return privacy;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }
    }

    /**
     * Super settings: an icon colour string and a short name, both stored as given and null until
     * set.
     */
    public static class Supersetting implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Kept as a single string whose format this class does not fix.
         */
        private String iconColours;
        private String shortname;

        public String getIconColours() {
            return iconColours;
        }

        public void setIconColours(String iconColours) {
            this.iconColours = iconColours;
        }

        public String getShortname() {
            return shortname;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }
    }
}
