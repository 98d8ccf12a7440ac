// Stand-in for the ShareSDK social sharing and sign-in SDK, which is not served here: the name of one
// platform, as ShareSDK.getPlatform takes it.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
    public static final String NAME = "SinaWeibo";
}
