// Stand-in for the ShareSDK social sharing and sign-in SDK, which is not served here: the identity a
// platform holds after an authorisation.
package cn.sharesdk.framework;

public class PlatformDb {
    private String userId;
    private String userName;
    private String userIcon;
    private String token;

    void set(String userId, String userName, String userIcon, String token) {
        this.userId = userId;
        this.userName = userName;
        this.userIcon = userIcon;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserIcon() {
        return userIcon;
    }

    public String getToken() {
        return token;
    }

    /** The stand-in's identity carries no gender: null, which callers show as unknown. */
    public String getUserGender() {
        return null;
    }

    /** The stand-in's token carries no expiry time: 0 ms. */
    public long getExpiresTime() {
        return 0L;
    }
}
