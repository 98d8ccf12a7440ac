// Stand-in for the ShareSDK social sharing and sign-in SDK, which is not served here. Sharing and
// third-party sign-in are outside services that are not rebuilt: a share or an authorisation answers
// cancelled through the listener, unless a test's own call to giveIdentity has given the platform an
// identity; then an authorisation completes with that identity, so the app's own login code runs.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;
    public static final int ACTION_USER_INFOR = 8;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private boolean authorised;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /** Called by tests only: the identity the next authorisation answers with. */
    public void giveIdentity(String userId, String userName, String userIcon, String token) {
        db.set(userId, userName, userIcon, token);
        authorised = false;
    }

    /**
     * Only true between a showUser that found an identity and the next giveIdentity or
     * removeAccount; ShareSDK instead tells whether a stored authorisation is still valid.
     */
    public boolean isAuthValid() {
        return authorised;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The flag is ignored in this stub; in ShareSDK, true turns off sign-in through the platform's
     * own client app.
     */
    public void SSOSetting(boolean disable) {
    }

    public void showUser(String account) {
        if (listener == null) {
            return;
        }
        if (db.getUserId() == null) {
            listener.onCancel(this, ACTION_USER_INFOR);
            return;
        }
        authorised = true;
        // Holds only id, nickname and icon here, unlike ShareSDK's fuller platform user data.
        HashMap<String, Object> res = new HashMap<>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        listener.onComplete(this, ACTION_USER_INFOR, res);
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onCancel(this, ACTION_SHARE);
        }
    }

    public void removeAccount(boolean removeCookie) {
        authorised = false;
        db.set(null, null, null, null);
    }

    public static class ShareParams {
        private final HashMap<String, Object> values = new HashMap<>();

        public void setTitle(String title) {
            values.put("title", title);
        }

        public void setText(String text) {
            values.put("text", text);
        }

        public void setUrl(String url) {
            values.put("url", url);
        }

        public void setTitleUrl(String titleUrl) {
            values.put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            values.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            values.put("imagePath", imagePath);
        }

        public void setSite(String site) {
            values.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            values.put("siteUrl", siteUrl);
        }

        public void setShareType(int shareType) {
            values.put("shareType", shareType);
        }

        public void setComment(String comment) {
            values.put("comment", comment);
        }

        public void setVenueName(String venueName) {
            values.put("venueName", venueName);
        }

        public void setVenueDescription(String venueDescription) {
            values.put("venueDescription", venueDescription);
        }

        public String getImageUrl() {
            return (String) values.get("imageUrl");
        }

        public String getImagePath() {
            return (String) values.get("imagePath");
        }

        public Object get(String key) {
            return values.get(key);
        }
    }
}
