// Stand-in for the ShareSDK social sharing and sign-in SDK, which is not served here: the name of one
// platform, as ShareSDK.getPlatform takes it.
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
