/*
 * Holds app-wide constants: numeric app ids, key names for settings and cached entities in local
 * storage, storage folder paths and a few feature flags. Several keys are used by other classes
 * here: AccountUtils reads and writes ACCOUNT_INFO. AppData uses START_ENTITY_DATA, Update_Sub,
 * Update_menuMap, Update_SubHash and BROKE_MENU. AudioHelper saves under Audio_Data.
 */
package com.drabetro.cloud.base;

import com.cmstopcloud.librarys.utils.FileUtlis;

public class AppConfig {

    public static final int APPID_CONTRIBUTE = 1010;
    // Guide slides: an enter button on the last page, or a tap on the last image when it is off.
    public static final boolean showEnterButton = true;
    public static final boolean slideClickDisabled = false;

    public static final int APPID_PRICE_DRAW = 10004;
    public static final int APPID_INVITED = 10016;
    public static final int APPID_INTEGARLMALL = 10010;

    public static final String FirstInApp = "first_in_app";
    public static final String FirstRequestPerm = "first_request_perm";

    public static final String DEFAULT_CITY_CODE = "CHBJ000000";
    /**
     * The string values of these keys are what stored data is looked up by. Changing a value after
     * release leaves data saved under the old value unreachable.
     */
    public static final String CITYCODE = "citycode";
    public static final int WEATHER_MENUID = -100;
    public static final String ISLOADIMAGE = "isloadimage";
    public static final String TEXTSIZE = "FIVE_TEXT_SIZE";
    public static final String PUSHNOTIFICATION="pushnotification";
    public static final String Update_Sub="appsub";
    public static final String Update_SubHash="subHash";
    public static final String Update_menuMap="menuMap";
    public static final String INDIVIDUATION_ENTITY = "individuation_entity";
    /**
     * AccountUtils stores the whole account record as one JSON string under this key, so isLogin,
     * getMemberId and getNickName all depend on it.
     */
    public static final String ACCOUNT_INFO = "account_info";
    public static final String START_ENTITY_DATA = "start_entity_data";
    public static final String Audio_Data = "audiodata";
    public static final String LOGO_NAME = "logo";
    public static final String COLORFULL_LOGO_NAME = "color_full_logo";
    public static final String THEME_BG_NAME = "theme_bg";
    public static final String APPICON_HTTP_PATH = "appicon_http_path";
    public static final String THEME_HTTP_PATH = "theme_http_path";
    public static final String AD_HTTP_PATH = "ad_http_path";
    public static final String CACHETIME = "cachetime";
    public static final String FIRST_CONSULT = "isfirstconsult";
    public static final String BROKE_MENU = "brokeMenu";

    public static final String isUsingX5WebView = "isUsingX5WebView";

    public final static String CONTENT_PREFIX="#";
    /**
     * Neither the array reference nor its elements are final, so any class can reassign or change
     * these values at runtime.
     */
    public static String [] TJs={"like","share","comment","pv"};
    public static String TJ_FIRST = "tj_first";

    /**
     * Both folder paths are computed once, when AppConfig is first initialized, from
     * FileUtlis.sd_card and the library's folder names. They join the same app folder name with
     * the image or audio subfolder respectively.
     */
    public static final String IMAGE_FLODER_PATH=FileUtlis.sd_card+"/"+"comcmstopmaoming"+"/"+FileUtlis.localFildPathImage;
    public static final String AUDIO_FLODER_PATH=FileUtlis.sd_card+"/"+"comcmstopmaoming"+"/"+FileUtlis.localFildPathAudio;
    public static final String FIRST_INSTALL_TJ= "first_install_tj";

    public static final String README_ENTITY = "readme_entity";

    public static final String DETAIL_NEWS__GUIDE_SHOW = "DETAIL_NEWS__GUIDE_SHOW";
    public static final String DETAIL_NEWS_AUDIO_VOICE_EXPAND = "DETAIL_NEWS_AUDIO_VOICE_EXPAND";

    public static final String WEBMAPURL="http://map-service.example/map/index/index";

    public static final String SYS_READ="SYS_READ";
    public static final String SYS_LIKE="SYS_LIKE";
    public static final String SYS_COMMENT="SYS_COMMENT";
    public static final String SYS_SHARE="SYS_SHARE";
    public static final String SYS_COLLECT="SYS_COLLECT";
    public static final String SYS_LOGIN = "SYS_LOGIN";
    public static final String SYS_REGISTER = "SYS_REGISTER";

    public static final String CONSULT_SEARCH_HISTORY = "CONSULT_SEARCH_HISTORY";
    public static final String LAST_RATE_TIME_AND_VERSION_CODE = "LAST_RATE_TIME_AND_VERSION_CODE";
    public static final String LAST_IGNORE_UPDATE_VERSION_CODE = "LAST_IGNORE_UPDATE_VERSION_CODE";

    public static final String PUSH_LIST_READED = "PUSH_LIST_READED";
    public static final String PUSH_LIST_START_TIME = "PUSH_LIST_START_TIME";

    public static final String README_READID_LIST = "readme_readid_list";
}
