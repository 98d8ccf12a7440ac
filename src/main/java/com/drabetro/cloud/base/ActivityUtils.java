package com.drabetro.cloud.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.AppUtil;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.FastJsonTools;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.drabetro.cloud.activities.CardSearchNewsActivity;
import com.drabetro.cloud.activities.CommentFloorListFiveActivity;
import com.drabetro.cloud.activities.CommentFloorListFourActivity;
import com.drabetro.cloud.activities.DetailLinkItemActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNNFNewsItemActivity;
import com.drabetro.cloud.activities.DetailNNFNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFourActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFourActivity;
import com.drabetro.cloud.activities.DetailNewsVideoActivity;
import com.drabetro.cloud.activities.DetailNewsVideoFiveActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.activities.EditVerifiedActivity;
import com.drabetro.cloud.activities.FindNewsContainersActivity;
import com.drabetro.cloud.activities.FiveScannerActivity;
import com.drabetro.cloud.activities.FiveSearchNewsActivity;
import com.drabetro.cloud.activities.HomeAppGridActivity;
import com.drabetro.cloud.activities.HomeBaseActivity;
import com.drabetro.cloud.activities.LoginCloudActivity;
import com.drabetro.cloud.activities.NewServiceActivity;
import com.drabetro.cloud.activities.QuickLoginActivity;
import com.drabetro.cloud.activities.SearchNewsActivity;
import com.drabetro.cloud.activities.ServerActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.PushNotificationEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.UpdateAppEntity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.service.drabetro.PushAliasUtils;
import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.utils.TagViewUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsBackgroundSubscriber;
import com.drabetro.maoming.R;
import com.iflytek.cloud.SpeechRecognizer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zbar.lib.CaptureActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import cn.sharesdk.framework.ShareSDK;

/**
 * The app's router and its shared screen helpers: which screen opens an item, a menu or the
 * login, and the settings of the start configuration the screens ask about (theme colour,
 * comments, background switches of the app modules, update).
 *
 * Item app ids: 1 article, 2 gallery, 3 link, 4 video, 5 audio, 8 external link, 10 special
 * topic, 11 live, 12 activity page, 13 address-only item, 308 official-account article,
 * 700 political-account article. Detail screens come in the classic style, the card style of
 * template 4 ("Four") and the style of nav type 5 and up ("Five").
 */
public class ActivityUtils {

    /** Kit menu: search. */
    private static final int KIT_SEARCH = TemplateManager.SEARCH_CONFIGURATION_ID;
    /** Kit menu: scan a code. */
    private static final int KIT_SCAN = TemplateManager.SCAN_CONFIGURATION_ID;
    /** News type of the card lists. */
    private static final int NEWS_TYPE_CARD = 6;
    /** Name of the Changyan comment service in the start configuration's app keys. */
    private static final String CHANGYAN_KEY = "ChangYan";
    /** Request code of the weather screen; its answer goes to the home screen. */
    private static final int REQUEST_WEATHER = 600;
    /** Request code of the launch ad's article; its return sends the splash on. */
    private static final int REQUEST_LAUNCH_AD = 601;

    // ---------------------------------------------------------------- detail screens

    /**
     * Opens the detail screen of an item. The bundle goes to the screen as extras (it may hold
     * "entity", the list the item was picked from, and "currentPosition" / "isAutoPlay"); the
     * item goes as "newItem". The intent may carry flags of the caller; anim plays the opening
     * animation (for callers that are activities).
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item, boolean anim) {
        startDetail(context, intent, bundle, item, isCardTemplate(context), anim);
    }

    /**
     * The same for lists of a given news type (6 = card list). position is the item's place in
     * the caller's whole list; the screen gets the list it needs in the bundle's "entity".
     */
    public static void startNewsDetailActivity(Context context, Intent intent, Bundle bundle, NewItem item, int newsType, int position) {
        startDetail(context, intent, bundle, item, newsType == NEWS_TYPE_CARD || isCardTemplate(context), true);
    }

    /** Opens the item at the position of a list; the detail screen can move along the list. */
    public static void startNewsDetailActivity(Context context, int position, List<? extends NewItem> items) {
        if (items == null || position < 0 || position >= items.size()) {
            return;
        }
        NewsItemEntity entity = new NewsItemEntity();
        entity.setLists(new ArrayList<NewItem>(items));
        entity.setPosition(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("entity", entity);
        startNewsDetailActivity(context, new Intent(), bundle, items.get(position), true);
    }

    private static void startDetail(Context context, Intent intent, Bundle bundle, NewItem item, boolean card, boolean anim) {
        if (context == null || item == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (!(bundle.getSerializable("entity") instanceof NewsItemEntity)) {
            // The classic screens read the list they were opened from; a lone item is a list of one.
            NewsItemEntity entity = new NewsItemEntity();
            List<NewItem> list = new ArrayList<NewItem>();
            list.add(item);
            entity.setLists(list);
            entity.setPosition(0);
            bundle.putSerializable("entity", entity);
        }
        boolean five = TemplateManager.getNavType(context) >= 5;
        Class<?> target;
        if (item.getNnfNewsInfo() != null) {
            target = five ? DetailNNFNewsItemFiveActivity.class : DetailNNFNewsItemActivity.class;
        } else {
            switch (item.getAppid()) {
                case 308:
                    target = PlatformNewsDetailActivity.class;
                    break;
                case 700:
                    target = POANewsDetailActivity.class;
                    break;
                case 2:
                    target = five ? DetailPicItemFiveActivity.class : DetailPicItemActivity.class;
                    break;
                case 3:
                case 8:
                case 12:
                case 13:
                    target = DetailLinkItemActivity.class;
                    break;
                case 4:
                    target = five ? DetailNewsVideoFiveActivity.class : DetailNewsVideoActivity.class;
                    break;
                case 5:
                    target = five ? DetailNewsAudioFiveActivity.class
                            : card ? DetailNewsAudioFourActivity.class : DetailNewsAudioActivity.class;
                    break;
                case 10:
                    target = SpecialItemActivity.class;
                    break;
                case 11:
                    target = DetailLiveActivity.class;
                    break;
                default:
                    target = five ? DetailNewsItemFiveActivity.class
                            : card ? DetailNewsItemFourActivity.class : DetailNewsItemActivity.class;
                    break;
            }
        }
        intent.setClass(context, target);
        intent.putExtras(bundle);
        intent.putExtra("newItem", item);
        if (target == PlatformNewsDetailActivity.class || target == POANewsDetailActivity.class) {
            intent.putExtra("contentid", item.getContentid());
            intent.putExtra("pageSource", item.getPageSource());
        }
        if (context instanceof SplashActivity) {
            // The launch ad's article: the splash goes on to the home when it comes back.
            ((Activity) context).startActivityForResult(intent, REQUEST_LAUNCH_AD);
            return;
        }
        start(context, intent, anim);
    }

    private static boolean isCardTemplate(Context context) {
        return TemplateManager.getTemplates(context) == 4;
    }

    /**
     * Opens what a launch or a push names: a push item in the intent's "pushnotification" extra,
     * or one stashed under that key when the push started the app. The stash is used once.
     */
    public static void startActivityFromNotification(Context context, Intent intent) {
        PushNotificationEntity push = null;
        Serializable extra = intent == null ? null : intent.getSerializableExtra(AppConfig.PUSHNOTIFICATION);
        if (extra instanceof PushNotificationEntity) {
            push = (PushNotificationEntity) extra;
        } else {
            XmlUtils xmlUtils = XmlUtils.getInstance(context);
            String json = xmlUtils.getKeyStringValue(AppConfig.PUSHNOTIFICATION, "");
            if (!TextUtils.isEmpty(json)) {
                xmlUtils.saveKey(AppConfig.PUSHNOTIFICATION, "");
                try {
                    push = FastJsonTools.createJsonBean(json, PushNotificationEntity.class);
                } catch (Exception e) {
                    push = null;
                }
            }
        }
        if (push == null || TextUtils.isEmpty(push.getContentid()) || push.getAppid() == 0) {
            return;
        }
        push.setPageSource(context.getString(R.string.notification));
        startNewsDetailActivity(context, new Intent(), new Bundle(), push, true);
    }

    // ---------------------------------------------------------------- menus

    /**
     * Opens a menu: a web page ("link") or a menu with channels in the channel screen, a single
     * module ("app", "stream", "lbs") in the module screen.
     */
    public static void startActivity(Context context, MenuEntity menu) {
        if (menu == null) {
            return;
        }
        String type = menu.getType();
        boolean module = "app".equals(type) || "stream".equals(type) || "lbs".equals(type);
        boolean hasChannels = menu.getSubmenu() != null && !menu.getSubmenu().isEmpty();
        Intent intent = new Intent(context, module && !hasChannels ? ServerActivity.class : FindNewsContainersActivity.class);
        intent.putExtra("MenuEntity", menu);
        if ("app".equals(type) && menu.getAppid() == 212 && !hasChannels) {
            // The service hall is one of NewServiceActivity's own pages.
            intent = new Intent(context, NewServiceActivity.class);
            intent.putExtra("local", true);
            intent.putExtra("from", "212");
            intent.putExtra("name", menu.getName());
            intent.putExtra("pageSource", menu.getName());
        }
        start(context, intent, true);
    }

    /** Opens a kit menu by id: search, scan, or the weather (id AppConfig.WEATHER_MENUID). */
    public static void startActivityForMenu(Context context, int menuId) {
        int templates = TemplateManager.getTemplates(context);
        Intent intent;
        if (menuId == KIT_SEARCH) {
            intent = new Intent(context, templates == 5 ? FiveSearchNewsActivity.class
                    : templates == 4 ? CardSearchNewsActivity.class : SearchNewsActivity.class);
        } else if (menuId == KIT_SCAN) {
            intent = new Intent(context, templates == 5 ? FiveScannerActivity.class : CaptureActivity.class);
        } else if (menuId == AppConfig.WEATHER_MENUID) {
            intent = new Intent(context, WeatherActivity.class);
            if (context instanceof Activity) {
                ((Activity) context).startActivityForResult(intent, REQUEST_WEATHER);
                AnimationUtil.setActivityAnimation((Activity) context, 0);
                return;
            }
        } else {
            return;
        }
        start(context, intent, true);
    }

    /** Shows the icon of a menu: an image address, or the name of a drawable of the app. */
    public static void setMenuIcon(ImageView iconView, MenuEntity menu) {
        String icon = menu == null ? null : menu.getIcon();
        if (TextUtils.isEmpty(icon)) {
            return;
        }
        if (icon.startsWith("http://") || icon.startsWith("https://")) {
            ImageLoader.getInstance().displayImage(icon, iconView);
        } else {
            Context context = iconView.getContext();
            int resId = context.getResources().getIdentifier(icon, "drawable", context.getPackageName());
            if (resId != 0) {
                iconView.setImageResource(resId);
            }
        }
    }

    /** Round background of a menu icon in the menu's colour ("#rrggbb" or "r,g,b"); none without one. */
    public static Drawable getMenuColorBg(Context context, String iconColor) {
        if (TextUtils.isEmpty(iconColor)) {
            return null;
        }
        Integer color = parseColor(iconColor);
        if (color == null) {
            return null;
        }
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    /** Whether the app module of this app id (e.g. 10016 invite, 10010 points mall) is switched on. */
    public static boolean addBackgroundSwitch(Context context, int appId) {
        List<MenuEntity> apps = AppData.getInstance().getStartAppsEntity(context);
        if (apps != null) {
            for (MenuEntity app : apps) {
                if (app != null && app.getAppid() == appId) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- login and account

    /**
     * Opens the login for an action. When the server remembers an account of this device, the
     * quick login offers it; otherwise the login screen opens. The outcome is posted as
     * LoginAccountEntity with the login type.
     */
    public static void startLoginActivity(final Context context, final LoginType loginType) {
        CTMediaCloudRequest.getInstance().memberQuicklogin(AccountEntity.class, new CmsBackgroundSubscriber<AccountEntity>(context) {
            @Override
            public void onSuccess(AccountEntity account) {
                if (account != null && !TextUtils.isEmpty(account.getMemberid())) {
                    Intent intent = new Intent(context, QuickLoginActivity.class);
                    intent.putExtra("accountEntity", account);
                    intent.putExtra("LoginType", loginType);
                    start(context, intent, true);
                } else {
                    openLogin(context, loginType);
                }
            }

            @Override
            public void onFailure(String errStr) {
                openLogin(context, loginType);
            }
        });
    }

    private static void openLogin(Context context, LoginType loginType) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Intent intent = new Intent(context, LoginCloudActivity.class);
        intent.putExtra("LoginType", loginType);
        start(context, intent, true);
    }

    /** Opens the real-name verification of the account. */
    public static void startVerifiedActivity(Context context) {
        start(context, new Intent(context, EditVerifiedActivity.class), true);
    }

    public static boolean isLogin(Context context) {
        return AccountUtils.isLogin(context);
    }

    /** Earns the logged-in member the points of an action (SYS_READ, SYS_SHARE, SYS_LOGIN, …). */
    public static void getIntegarl(Context context, String creditType) {
        if (AccountUtils.isLogin(context)) {
            CTMediaCloudRequest.getInstance().memberEarnIntegral(creditType, AccountUtils.getMemberId(context));
        }
    }

    // ---------------------------------------------------------------- comments

    /** The comment screen of the detail style in use; the caller adds the extras. */
    public static Intent getCommentFloorIntent(Context context) {
        return new Intent(context, TemplateManager.getNavType(context) >= 5
                ? CommentFloorListFiveActivity.class : CommentFloorListFourActivity.class);
    }

    /** Whether comments go to the Changyan service (its key is set in the start configuration). */
    public static boolean isOpenChangYan(Context context) {
        List<SplashStartEntity.Config.Appkey> appKeys = TemplateManager.getAppKeys(context);
        if (appKeys != null) {
            for (SplashStartEntity.Config.Appkey appKey : appKeys) {
                if (appKey != null && CHANGYAN_KEY.equalsIgnoreCase(appKey.getName()) && !TextUtils.isEmpty(appKey.getAppid())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Whether comments go to the CMS's own comment system (the default, unless Changyan is set). */
    public static boolean isOpenSysComment(Context context) {
        return !isOpenChangYan(context);
    }

    /** Whether the app has a comment system to comment with. */
    public static boolean isCanComment(Context context) {
        return isOpenSysComment(context) || isOpenChangYan(context);
    }

    /**
     * Whether commenting needs a verified (real-name) account. The start configuration has no
     * such rule, so it is not required.
     */
    public static boolean isOpenMemberCert(Context context) {
        return false;
    }

    /**
     * Whether commenting needs a bound mobile number. The start configuration has no such rule,
     * so it is not required.
     */
    public static boolean isOpenMemberMobile(Context context) {
        return false;
    }

    // ---------------------------------------------------------------- theme and looks

    /** The theme colour of the start configuration. */
    public static int getThemeColor(Context context) {
        return TemplateManager.getGradientThemeColor(context)[1];
    }

    /** The theme background of the side menus, or the theme colour without one. */
    public static void setThemeBg(Context context, SplashStartEntity startEntity, ImageView bgView) {
        String url = null;
        if (startEntity != null && startEntity.getDisplay() != null && startEntity.getDisplay().getStyle() != null
                && startEntity.getDisplay().getStyle().getTemplates() != null
                && startEntity.getDisplay().getStyle().getTemplates().getBg() != null) {
            url = startEntity.getDisplay().getStyle().getTemplates().getBg().getUrl();
        } else if (startEntity == null) {
            url = TemplateManager.getHeaderBgUrl(context);
        }
        if (TextUtils.isEmpty(url)) {
            bgView.setImageDrawable(null);
            bgView.setBackgroundColor(getThemeColor(context));
        } else {
            ImageLoader.getInstance().displayImage(url, bgView);
        }
    }

    /**
     * Shows the label of a list item's kind (ad = -2, gallery, link, live, …) in its tag views;
     * the layout around them may be absent.
     */
    public static void setNewsItemTag(Context context, LinearLayout tagLayout, TextView tagView, TextView iconView, int appId) {
        TagViewUtils.applyTagStyle(context, tagLayoutOf(context, tagLayout), tagView, iconView, appId, -1);
    }

    /** The same on a banner or topic header, in the given colour. */
    public static void setNewsItemTag(Context context, LinearLayout tagLayout, TextView tagView, TextView iconView, int appId, int colorId) {
        TagViewUtils.applyDefaultTagStyle(context, tagLayoutOf(context, tagLayout), tagView, iconView, appId, colorId, true);
    }

    private static LinearLayout tagLayoutOf(Context context, LinearLayout tagLayout) {
        // Rows whose tag views stand alone get a detached layout to take the layout changes.
        return tagLayout != null ? tagLayout : new LinearLayout(context);
    }

    /** Icon of a consult question's status; the status icons are not among the app's resources yet. */
    public static int getConsultTwoTagIcon(String status) {
        return 0;
    }

    /** Icon of a report's status; the status icons are not among the app's resources yet. */
    public static int getBaoLiaoTagIcon(String status, boolean isConsult) {
        return isConsult ? getConsultTwoTagIcon(status) : 0;
    }

    /** A rounded rectangle (radius in px) in a fill colour with a 1 px border, from colour resources. */
    public static GradientDrawable createShape(Context context, int fillColorRes, int strokeColorRes, int radius) {
        return ShapeUtils.createRectangleGradientDrawableWithBorder(radius, context.getResources().getColor(strokeColorRes),
                context.getResources().getColor(fillColorRes), 1);
    }

    /** Channel cell that marks where a dragged channel will drop: white with a grey border. */
    public static GradientDrawable createDragShape1(Context context) {
        return ShapeUtils.createRectangleGradientDrawableWithBorder(dimen(context, R.dimen.DIMEN_2DP),
                context.getResources().getColor(R.color.color_cccccc), context.getResources().getColor(R.color.color_ffffff),
                dimen(context, R.dimen.DIMEN_1DP));
    }

    /** Channel cell being dragged: bordered in the theme colour. */
    public static GradientDrawable createDragShape2(Context context) {
        return ShapeUtils.createRectangleGradientDrawableWithBorder(dimen(context, R.dimen.DIMEN_2DP),
                getThemeColor(context), context.getResources().getColor(R.color.color_f4f4f4),
                dimen(context, R.dimen.DIMEN_1DP));
    }

    /** Fixed channel cell (the first channel, "more"): grey without a border. */
    public static GradientDrawable createDragShape3(Context context) {
        return ShapeUtils.createRectangleGradientDrawable(dimen(context, R.dimen.DIMEN_2DP),
                context.getResources().getColor(R.color.color_f4f4f4));
    }

    /** Text colours of channel cells: grey when fixed, theme colour when picked up, dark otherwise. */
    public static ColorStateList createDragColor(Context context) {
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_enabled},
                new int[]{android.R.attr.state_selected},
                new int[]{}};
        int[] colors = new int[]{
                context.getResources().getColor(R.color.color_999999),
                getThemeColor(context),
                context.getResources().getColor(R.color.color_333333)};
        return new ColorStateList(states, colors);
    }

    /** Lets the screen draw under a transparent status bar. */
    public static void setStatusBarTransparent(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        Window window = ((Activity) context).getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }

    /** The text with every match of the pattern taken out (tags, entities, white space). */
    public static String filterHtml(String text, String regex) {
        if (text == null) {
            return "";
        }
        return Pattern.compile(regex).matcher(text).replaceAll("");
    }

    // ---------------------------------------------------------------- screens and app state

    /** Whether the context is one of the home screens. */
    public static boolean isHomeActivity(Context context) {
        return context instanceof HomeBaseActivity || context instanceof HomeAppGridActivity;
    }

    /** Whether a screen of the class name is open. */
    public static boolean isActivityRunning(Context context, String className) {
        return BaseActivity.isRunning(className);
    }

    /** Start of a home screen: the push alias follows the logged-in member. */
    public static void initActivity(Activity activity) {
        if (AccountUtils.isLogin(activity)) {
            PushAliasUtils.setPushAlias(activity);
        }
    }

    /** Starts the sharing SDK. */
    public static void initShareSDKData(Context context) {
        ShareSDK.initSDK(context);
    }

    /**
     * Start of the outside analytics SDK. It is not part of this build; the app's own analytics
     * (LogReporter) record the start.
     */
    public static void initUmeng(Context context) {
    }

    /** The speech recogniser of the comment screen. */
    public static SpeechRecognizer initAsr(Context context) {
        return SpeechRecognizer.createRecognizer(context);
    }

    /**
     * The text of a speech recognition result (JSON {"ws":[{"cw":[{"w":…}]}]}): the best word of
     * each place, joined.
     */
    public static String parseGrammarResult(Context context, String json) {
        StringBuilder text = new StringBuilder();
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONArray words = new JSONObject(json).optJSONArray("ws");
            for (int i = 0; words != null && i < words.length(); i++) {
                JSONArray candidates = words.getJSONObject(i).optJSONArray("cw");
                if (candidates != null && candidates.length() > 0) {
                    text.append(candidates.getJSONObject(0).optString("w"));
                }
            }
        } catch (JSONException e) {
            return "";
        }
        return text.toString();
    }

    /** Reports that a poster (ad) was shown (true) or opened (false). */
    public static void getPoster(Context context, int posterId, boolean isShow) {
        CTMediaCloudRequest.getInstance().adClickStatistics(posterId, isShow ? "show" : "click", String.class);
    }

    /** Opens the system settings of this app (to allow permissions). */
    public static void startApplicationMannager(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Tells why a permission is needed; the listener closes the dialog. */
    public static void showPermDialog(Context context, int messageRes, DialogUtils.OnAlertDialogListener listener) {
        showPermDialog(context, context.getString(messageRes), listener);
    }

    public static void showPermDialog(Context context, String message, DialogUtils.OnAlertDialogListener listener) {
        Dialog dialog = DialogUtils.getInstance(context).createAlertDialogSingleButton(context.getString(R.string.tip),
                message, context.getString(R.string.confirm), listener);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Offers the update of the start configuration when this version is older than its app
     * version: forced (no way out) when the server forces it or this version is below its minimum
     * version; otherwise it can be ignored, and an ignored version is not offered again unless the
     * reader asks (the check of the about screen). Returns whether the dialog is shown.
     */
    public static boolean createUpdateDialog(final Context context) {
        return createUpdateDialog(context, false);
    }

    public static boolean createUpdateDialog(final Context context, boolean asked) {
        UpdateAppEntity update = AppData.getInstance().getUpdateAppEntity(context);
        if (update == null) {
            return false;
        }
        final int current;
        final int newest;
        int minimum;
        try {
            current = versionNumber(AppUtil.getAppCodeName(context));
            newest = versionNumber(update.getAppversion());
            minimum = versionNumber(update.getMinversion());
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
        final boolean force = update.getForce() == 1 && current < newest || current < minimum;
        if (!force && (current >= newest || !asked && SharePreferenceHelper.getLastIgnoreUpdateVersionCode(context) == newest)) {
            return false;
        }
        DialogUtils.OnAlertDialogListener listener = new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View view) {
                if (!force) {
                    dialog.dismiss();
                }
                Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                if (!(context instanceof Activity)) {
                    market.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                try {
                    context.startActivity(market);
                } catch (ActivityNotFoundException e) {
                    // no app store on the phone
                }
            }

            @Override
            public void onNegativeClick(Dialog dialog, View view) {
                dialog.dismiss();
                SharePreferenceHelper.setLastIgnoreUpdateVersionCode(context, newest);
            }
        };
        String title = context.getString(R.string.tip);
        String message = update.getAppversion();
        Dialog dialog = force
                ? DialogUtils.getInstance(context).createAlertDialogSingleButton(title, message, context.getString(R.string.confirm), listener)
                : DialogUtils.getInstance(context).createAlertDialog(title, message, context.getString(R.string.confirm),
                context.getString(R.string.cancel), listener);
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return true;
    }

    // ---------------------------------------------------------------- web views

    /** Settings of the app's system web views. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setWebViewSetting(WebView webView) {
        applyWebSettings(webView.getSettings());
    }

    /** Settings of the app's X5 web views. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setX5WebViewSetting(com.tencent.smtt.sdk.WebView webView) {
        applyWebSettings(webView.getSettings());
    }

    @SuppressLint("SetJavaScriptEnabled")
    private static void applyWebSettings(WebSettings settings) {
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setTextZoom(100);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void start(Context context, Intent intent, boolean anim) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (anim && context instanceof Activity) {
            AnimationUtil.setActivityAnimation((Activity) context, 0);
        }
    }

    /**
     * "1.0.2" as 1000002: each of the first three parts takes three digits, so versions of up to
     * three parts below 1000 compare in order whatever their part counts ("1.1" is above "1.0.2").
     */
    public static int versionNumber(String version) {
        String[] parts = version.split("\\.");
        int number = 0;
        for (int i = 0; i < 3; i++) {
            number = number * 1000 + (i < parts.length ? Integer.parseInt(parts[i]) : 0);
        }
        return number;
    }

    private static Integer parseColor(String text) {
        try {
            if (text.contains(",")) {
                String[] parts = text.split(",");
                return Color.rgb(Integer.parseInt(parts[0].trim()), Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(text.startsWith("#") ? text : "#" + text);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static int dimen(Context context, int dimenRes) {
        return context.getResources().getDimensionPixelSize(dimenRes);
    }
}
