package com.drabetro.cloud.base;

import android.app.Application;

import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.ctmediacloud.CTMediaCloudConfig;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: points the CMS client at the site's API and sets up the image loader before any
 * screen starts. The CDN root is set later, from the start data, by SplashActivity.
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

        CTMediaCloudConfig config = new CTMediaCloudConfig(this, BASE_URL, SITE_ID, "");
        config.setLogEnable(DEBUG_LOG);
        CTMediaCloudRequest.getInstance().init(config);

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
