// Stand-in for the ShareSDK social sharing and sign-in SDK, which is not served here: the name of one
// platform, as ShareSDK.getPlatform takes it.
package cn.sharesdk.system.email;

public class Email {
    public static final String NAME = "Email";
}
