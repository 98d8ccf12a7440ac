package com.drabetro.cloud.base;

import android.app.Application;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.LanguageActivity;
import com.drabetro.cloud.statusbar.ActivityLifecycleHelper;
import com.drabetro.cloud.webview.WebViewFactory;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: points the CMS client at the site's API, sets up the image loader, restores the
 * chosen web engine and language, and counts the running screens before any screen starts. The CDN
 * root is set later, from the start data, by SplashActivity.
 */
public class CmsCloudApplication extends Application {
    public static final String BASE_URL = "http://m.api.newsapp.example/v2/";
    public static final String SITE_ID = "10001";

    public static boolean DEBUG_LOG = false;
    public static boolean isOnlyWifiLoadImage = false;

    @Override
    public void onCreate() {
        super.onCreate();
        XmlUtils xmlUtils = XmlUtils.getInstance(this);
        DEBUG_LOG = xmlUtils.getKeyBooleanValue("DEBUG_LOG", false);
        isOnlyWifiLoadImage = xmlUtils.getKeyBooleanValue(AppConfig.ISLOADIMAGE, false);
        WebViewFactory.getInstance().setUsingX5WebView(xmlUtils.getKeyBooleanValue(AppConfig.isUsingX5WebView, false));
        int language = xmlUtils.getKeyIntValue("language", 1000);
        if (language == LanguageActivity.LANGUAGE_CHINESE || language == LanguageActivity.LANGUAGE_KOREAN) {
            LanguageActivity.applyLanguage(this, language);
        }
        registerActivityLifecycleCallbacks(ActivityLifecycleHelper.getInstance());

        CTMediaCloudConfig config = new CTMediaCloudConfig(this, BASE_URL, SITE_ID, "");
        config.setLogEnable(DEBUG_LOG);
        CTMediaCloudRequest.getInstance().init(config);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
