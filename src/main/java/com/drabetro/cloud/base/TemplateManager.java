/*
 * Reads app template and display settings from the two start configurations held by the AppData
 * singleton, the splash start entity and the plain start entity, and turns them into simple values
 * for the UI. Every method fetches the entity again on each call, walks its nested sections with
 * null checks and falls back to a fixed default when a section or value is missing. No state is
 * kept here, so callers may use the methods in any order, but the results follow whatever AppData
 * currently holds.
 */
package com.drabetro.cloud.base;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.maoming.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理提供模板配置的相关信息
 */
public class TemplateManager {

    public static final int SEARCH_CONFIGURATION_ID = 1;
    public static final int SCAN_CONFIGURATION_ID = 2;

    /**
     * 获取模板编号
     */
    public static int getTemplates(Context context) {
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        // Default template number 3 is used when the splash entity or any of display, style or
        // templates is missing; because it is at most 4, the logo methods below then pick the
        // plain logo fields.
        int templates = 3;
        if (splashStartEntity != null && splashStartEntity.getDisplay()!=null && splashStartEntity.getDisplay().getStyle() != null && splashStartEntity.getDisplay().getStyle().getTemplates() != null)
            templates = splashStartEntity.getDisplay().getStyle().getTemplates().getKey();
        return templates;
    }

    /**
     * 导航方式
     */
    public static int getNavType(Context context) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(context);
        // Navigation type falls back to 2 when the display, layout or nav section is absent.
        int type = 2;
        if (startEntity != null && startEntity.getDisplay()!=null && startEntity.getDisplay().getLayout() != null && startEntity.getDisplay().getLayout().getNav() != null) {
            type = startEntity.getDisplay().getLayout().getNav().getKey();
        }
        return type;
    }

    /**
     * 应用父模型的信息
     */
    public static SplashStartEntity.Display.Layout.Model getAppModel(Context context){
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(context);
        // Unlike most getters here this has no default model; it stays null unless display and
        // layout both exist, and a present layout may still give a null model.
        SplashStartEntity.Display.Layout.Model appModel = null;
        if (splashStartEntity != null && splashStartEntity.getDisplay()!=null && splashStartEntity.getDisplay().getLayout() != null){
            appModel = splashStartEntity.getDisplay().getLayout().getModel();
        }
        return appModel;
    }

    /**
     * 获取新闻item的样式
     */
    public static int getNewsItemStyle(Context context, int catid) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(context);
        // A nonzero catid is returned unchanged; only 0 means "use the configured list style", for
        // example catid 0 with a layout list key of 5 returns 5, and catid 0 with no layout
        // returns 2.
        if (catid == 0){
            catid = entity==null?2:entity.getDisplay()==null?2:
                    entity.getDisplay().getLayout()==null?2:
                    entity.getDisplay().getLayout().getList()==null?2:
                    entity.getDisplay().getLayout().getList().getKey();
        }

        return catid;
    }

    /**
     * @return 返回接口版本
     */
    public static int getApiVersion(Context context) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(context);
        // Interface version defaults to 1 unless config and its transcode section are both
        // present.
        int version = 1;
        if (startEntity != null){
            if (startEntity.getConfig() != null){
                if (startEntity.getConfig().getTranscode() != null)
                    version = startEntity.getConfig().getTranscode().getVersion();
            }
        }
        return version;
    }

    /**
     * 获取分享时使用的返回图标地址
     */
    public static String getBackiconUrl(Context context) {
        // A URL is returned only when the back icon is non-empty and the share flag is set;
        // otherwise the result is null, never an empty string.
        if (!TextUtils.isEmpty(getBackIcon(context)) && isShareUseBackIcon(context))
            return getBackIcon(context);
        else
            return null;
    }

    /**
     * 分享是否使用返回图标
     */
    public static boolean isShareUseBackIcon(Context context) {
        StartEntity startEntity = AppData.getInstance().getStartEntity(context);
        boolean result = false;
        // Any nonzero value of the share flag counts as true, so only 0 or a missing start entity
        // yields false.
        if (startEntity != null && startEntity.getShareUseBackicon() != 0) {
            result = true;
        }
        return result;
    }

    public static String getBackIcon(Context context) {
        StartEntity startEntity = AppData.getInstance().getStartEntity(context);
        // Starts as an empty string, so a missing start entity gives "" rather than null; with an
        // entity present the getter's value is returned as is.
        String url = "";
        if (startEntity != null) {
            url = startEntity.getBackicon();
        }
        return url;
    }

    /**
     * 获取全局配置里的公共菜单数据
     */
    public static List<MenuEntity> getKitConfiguration(Context mContext) {
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(mContext);
        // A new list is always returned, empty when any section down to the kit list is missing,
        // so callers need no null check; entries keep the order of the kit list.
        List<MenuEntity> menuEntities = new ArrayList<MenuEntity>();
        if (splashStartEntity != null && splashStartEntity.getConfig()!= null && splashStartEntity.getConfig().getGlobal()!=null && splashStartEntity.getConfig().getGlobal().getKit() != null) {
            List<SplashStartEntity.Config.Global.Kit> Kits = splashStartEntity.getConfig().getGlobal().getKit();
            for (SplashStartEntity.Config.Global.Kit kit : Kits) {
                menuEntities.add(new MenuEntity(kit.getKey(), kit.getName(), kit.getIcon()));
            }
        }
        return menuEntities;
    }

    /**
     * 获取头部背景图片url
     */
    public static String getHeaderBgUrl(Context mContext) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(mContext);
        // Null when any section down to the templates background is missing.
        String url = null;
        if (startEntity != null && startEntity.getDisplay()!= null && startEntity.getDisplay().getStyle()!=null && startEntity.getDisplay().getStyle().getTemplates()!=null && startEntity.getDisplay().getStyle().getTemplates().getBg()!=null) {
            url = startEntity.getDisplay().getStyle().getTemplates().getBg().getUrl();
        }
        return url;
    }

    /**
     * 渐变的颜色
     */
    public static int[] getGradientThemeColor(Context mContext) {
        SplashStartEntity entity = AppData.getInstance().getSplashStartEntity(mContext);
        // -1 marks a color that was not configured or could not be parsed.
        int mToColor = -1;
        int mFromColor = -1;
        if (entity != null && entity.getDisplay() != null && entity.getDisplay().getStyle() != null && entity.getDisplay().getStyle().getTheme() != null) {
            String toColors = entity.getDisplay().getStyle().getTheme().getColor();
            String fromColors = entity.getDisplay().getStyle().getTheme().getColor_begin();
            // The color strings are expected as three comma separated decimal channels, for
            // example "245,150,79" gives Color.rgb(245,150,79); fewer than three parts or a
            // non-number throws, the exception is only printed, and the value stays -1.
            if (!TextUtils.isEmpty(toColors)) {
                try {
                    String[] colors = toColors.split(",");
                    mToColor = Color.rgb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!TextUtils.isEmpty(fromColors)) {
                try {
                    String[] colors = fromColors.split(",");
                    mFromColor = Color.rgb(Integer.parseInt(colors[0]), Integer.parseInt(colors[1]), Integer.parseInt(colors[2]));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        int startColor;
        int endColor;
        // With neither color usable a fixed built-in pair is returned; with only one usable, both
        // ends take that color, so the result never holds -1 from a single missing side.
        if (mToColor == -1 && mFromColor == -1) {
            startColor = 0xfff5964f;
            endColor = 0xfffa7842;
        } else {
            if (mFromColor == -1) {
                // color_begin is the gradient start and color the gradient end; a missing start
                // reuses the end color.
                startColor = mToColor;
            } else {
                startColor = mFromColor;
            }
            if (mToColor == -1) {
                endColor = mFromColor;
            } else {
                endColor = mToColor;
            }
        }
        // Index 0 is the start color and index 1 the end color.
        int[] gradientColors = new int[2];
        gradientColors[0] = startColor;
        gradientColors[1] = endColor;
        return gradientColors;
    }

    /**
     * 获取Logo的长宽信息
     */
    public static int[] getLogoWidthHeight(Context mContext) {
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(mContext);
        // Stays {0, 0} unless the nav section exists and its display value is non-empty.
        int[] widthHeight = {0, 0};
        if (splashStartEntity != null && splashStartEntity.getConfig() != null && splashStartEntity.getConfig().getGlobal() != null && splashStartEntity.getConfig().getGlobal().getNav() != null) {
            if (!TextUtils.isEmpty(splashStartEntity.getConfig().getGlobal().getNav().getDisplay())) {
                int height;
                int templates = getTemplates(mContext);
                // Templates up to 4 use the plain logo size, higher ones the colorful logo size;
                // for example with templates 6 width and height come from the colorful logo
                // fields.
                if (templates <= 4) {
                    height = splashStartEntity.getConfig().getGlobal().getNav().getLogo_height();
                } else {
                    height = splashStartEntity.getConfig().getGlobal().getNav().getColorfulLogo_height();
                }
                widthHeight[0] = templates <= 4 ? splashStartEntity.getConfig().getGlobal().getNav().getLogo_width() : splashStartEntity.getConfig().getGlobal().getNav().getColorfulLogo_width();
                widthHeight[1] = height;
            }
        }
        return widthHeight;
    }

    /**
     * 返回logo图片地址
     */
    public static String getLogoPath(Context mContext) {
        SplashStartEntity splashStartEntity = AppData.getInstance().getSplashStartEntity(mContext);
        int templates = getTemplates(mContext);
        // The same template rule as getLogoWidthHeight picks the plain or colorful logo, but the
        // config, global and nav sections are read without checks, so callers need a splash entity
        // that has all three.
        return templates <= 4 ? splashStartEntity.getConfig().getGlobal().getNav().getLogo() : splashStartEntity.getConfig().getGlobal().getNav().getColorfulLogo();
    }

    /**
     * 返回about信息
     */
    public static SplashStartEntity.About getAbout(Context mContext) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(mContext);

        // Null when no splash entity is loaded.
        return startEntity == null ? null:startEntity.getAbout();
    }

    public static String getDisplay(Context mContext) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(mContext);
        String display = null;
        // Returns the nav display value, or null when any section down to nav is missing;
        // getLogoWidthHeight only gives a size when this value is non-empty.
        if (startEntity != null && startEntity.getConfig()!= null && startEntity.getConfig().getGlobal()!= null && startEntity.getConfig().getGlobal().getNav() != null) {
            display = startEntity.getConfig().getGlobal().getNav().getDisplay();
        }
        return display;
    }

    public static String getTitle(Context mContext) {
        String title = null;
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(mContext);
        // The app name fallback applies only when nav exists but its title is empty; a missing nav
        // section still gives null.
        if (startEntity != null && startEntity.getConfig()!= null && startEntity.getConfig().getGlobal()!= null && startEntity.getConfig().getGlobal().getNav()!=null) {
            title = startEntity.getConfig().getGlobal().getNav().getTitle();
            if (TextUtils.isEmpty(title))
                title = mContext.getString(R.string.app_name);
        }
        return title;
    }

    /**
     * 获取application key
     */
    public static List<SplashStartEntity.Config.Appkey> getAppKeys(Context mContext) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(mContext);
        // The list is returned as held by the config, so it is null when the config is missing.
        List<SplashStartEntity.Config.Appkey> appkeys = null;
        if (startEntity!=null && startEntity.getConfig() != null){
            appkeys = startEntity.getConfig().getAppkey();
        }

        return appkeys;
    }

    /**
     * 登录之后的icon颜色
     */
    public static String getAccountIcon(Context mContext) {

        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(mContext);
        // Null unless the supersetting section is present.
        String iconColorUrl = null;
        if (startEntity!=null && startEntity.getSupersetting() != null){
            iconColorUrl =  startEntity.getSupersetting().getIconColours();
        }
        return iconColorUrl;
    }
    /**
     * 是否设置了隐私协议
     * @return 设置返回true，否则返回false
     */
    public static boolean hasPrivacy(Context mContext) {

        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(mContext);
        boolean privacyUrl = false;
        // True only for a non-empty privacy value; an empty string counts as not set.
        if (startEntity!=null && startEntity.getAbout() != null && !TextUtils.isEmpty(startEntity.getAbout().getPrivacy())){
            privacyUrl =  true;
        }
        return privacyUrl;
    }

    public static String getAboutIntroduction(Context mContext) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(mContext);
        // Null when the about section is missing; an empty introduction is returned as is.
        String aboutIntroductionUrl = null;
        if (startEntity!=null && startEntity.getAbout() != null){
            aboutIntroductionUrl = startEntity.getAbout().getIntroduction();
        }
        return aboutIntroductionUrl;
    }

    public static String getWapUrl(Context mContext) {
        SplashStartEntity startEntity = AppData.getInstance().getSplashStartEntity(mContext);
        // Defaults to an empty string, and an empty configured wapurl also leaves that default.
        String wapurl = "";
        if(startEntity != null && startEntity.getConfig()!= null && startEntity.getConfig().getDomain() != null &&
                !TextUtils.isEmpty(startEntity.getConfig().getDomain().getWapurl())) {
            wapurl = startEntity.getConfig().getDomain().getWapurl();
        }
        return wapurl;
    }


    public static String getYouLiaoAppId(Context context){
        StartEntity startEntity = AppData.getInstance().getStartEntity(context);
        // This fixed string is returned when the youliao section or its app id is missing or
        // empty.
        String apId = "YOUR_YOULIAO_APP_ID";
        if(startEntity != null && startEntity.getYouliao() != null &&
                !TextUtils.isEmpty(startEntity.getYouliao().getAppId())) {
            apId = startEntity.getYouliao().getAppId();
        }
        return apId;
    }




    public static String getYouLiaoAppSecret(Context context){
        StartEntity startEntity = AppData.getInstance().getStartEntity(context);
        // As in getYouLiaoAppId, the fixed string is returned when the youliao section or its
        // value is missing or empty.
        String apId = "YOUR_YOULIAO_APP_SECRET";
        if(startEntity != null && startEntity.getYouliao() != null &&
                !TextUtils.isEmpty(startEntity.getYouliao().getAppSecret())) {
            apId = startEntity.getYouliao().getAppSecret();
        }
        return apId;
    }

}
