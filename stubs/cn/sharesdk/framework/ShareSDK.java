// Stand-in for the ShareSDK social sharing and sign-in SDK, which is not served here: it keeps one
// Platform per known platform name (see Platform for what they answer).
package cn.sharesdk.framework;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {
    private static final Map<String, Platform> PLATFORMS = new LinkedHashMap<>();

    static {
        for (String name : new String[]{"Wechat", "WechatMoments", "SinaWeibo", "QQ", "QZone", "Email"}) {
            PLATFORMS.put(name, new Platform(name));
        }
    }

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return PLATFORMS.get(name);
    }

    public static Platform[] getPlatformList() {
        return PLATFORMS.values().toArray(new Platform[0]);
    }
}
