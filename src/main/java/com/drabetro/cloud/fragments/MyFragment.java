/*
 * Renders a profile and settings tab: an account header (avatar, nickname, verified badge,
 * points), rows that open other screens, a Wi‑Fi‑only image switch, a language label and cache
 * clearing. Setup runs initView first, which finds views and shows rows enabled by feature
 * switches, then afterViewInit, which creates the handler and progress dialog, draws the account,
 * starts the cache-size lookup and restores the switch. Background work (the cache-clearing thread
 * and the package-stats observer) reports back through the handler with message 0 (cache cleared,
 * measure again) or 1 (size ready). Login changes arrive through the EventBus method afterLogin
 * and through the logout request; both redraw the header from AccountUtils.
 */
package com.drabetro.cloud.fragments;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.drabetro.cloud.statusbar.CommentLoader;
import com.drabetro.cloud.statusbar.StatusBarUtils;
import com.drabetro.cloud.activities.AboutActivity;
import com.drabetro.cloud.activities.CollectsNewsActivity;
import com.drabetro.cloud.activities.EditAccountActivity;
import com.drabetro.cloud.activities.IntegarlMallActivity;
import com.drabetro.cloud.activities.LanguageActivity;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.activities.MyCommentListActivity;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.CmsCloudApplication;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.contribute.ContributeActivity;
import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.BaseMemberEntity;
import com.drabetro.cloud.entities.GoodsDetailEntityData;
import com.drabetro.cloud.entities.LoginAccountEntity;
import com.drabetro.cloud.feedback.FeedBackHomeActivity;
import com.drabetro.cloud.invite.InviteActivity;
import com.drabetro.cloud.listener.LoginType;
import com.drabetro.cloud.service.drabetro.PushAliasUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.ClearDataUtils;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Method;

/**
 * The fragment is itself the switch's checked-change listener, and every clickable row calls
 * setOnClickListener(this), so all taps are routed to onClick. The Handler is an anonymous inner
 * class, which is the case the HandlerLeak lint check flags.
 */
@SuppressLint("HandlerLeak")
public class MyFragment extends BaseFragment implements CompoundButton.OnCheckedChangeListener {
    protected RelativeLayout userLayout;
    protected RelativeLayout aboutLayout;
    protected ImageView userIconView;
    protected Button logoutButton;
    protected TextView integralView;
    protected TextView userNameView;
    private Switch wifiSwitch;
    private TextView cacheSizeView;
    private View wifiIconView;
    private View textSizeIconView;
    private View cleanCacheIconView;
    private View feedbackIconView;
    private View aboutIconView;
    private TextView collectIconView;
    private TextView commentIconView;
    private Dialog progressDialog;
    private XmlUtils xmlUtils;
    /**
     * Mirrors the "isloadimage" preference. It is written only in afterViewInit and
     * onCheckedChanged.
     */
    private boolean imageLoadWifiOnly = false;
    /**
     * Cache size in bytes. CacheSizeObserver writes it on its callback thread, and the handler's
     * message 1 branch reads it to fill the size label.
     */
    private long cacheSize;
    /**
     * Created in afterViewInit. clearCache and CacheSizeObserver both post to it, so neither may
     * run before afterViewInit has finished.
     */
    private Handler handler;
    /**
     * Overwritten with the current member id each time refreshIntegral sends a request.
     */
    private String memberId;
    private View inviteIconView;
    private TextView languageLabelView;
    private TextView verifiedView;
    /**
     * Thumb URL last handed to the image loader. refreshAccountInfo uses it to skip reloading an
     * unchanged avatar, and it is reset to null on logout so the next login shows the avatar
     * again.
     */
    private String avatarUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        xmlUtils = XmlUtils.getInstance(currentActivity);
        // the subscriber method afterLogin is looked up by this name
        EventBus.getDefault().register(this, "afterLogin", LoginAccountEntity.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initView(View view) {
        userIconView = (ImageView) findView(R.id.my_user_icon);
        userIconView.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        userIconView.setOnClickListener(this);
        userNameView = (TextView) findView(R.id.my_user_name);
        userNameView.setOnClickListener(this);
        integralView = (TextView) findView(R.id.my_integral);
        inviteIconView = findView(R.id.my_collect_invite);
        if (isIconEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) inviteIconView, R.string.txicon_invite_btn_44, com.drabetro.maoming.R.color.color_999999);
        }
        findView(R.id.my_invite_layout).setOnClickListener(this);

        // Each optional section is made visible only when its app id passes addBackgroundSwitch.
        // showView ignores any id that findView cannot resolve.
        if (ActivityUtils.addBackgroundSwitch(currentActivity, AppConfig.APPID_INVITED)) {
            showView(R.id.my_invite_layout);
            showView(R.id.line);
        }

        if (ActivityUtils.addBackgroundSwitch(currentActivity, AppConfig.APPID_INTEGARLMALL)) {
            showView(R.id.my_integralmall_layout);
            showView(R.id.integarl_line1);
            showView(R.id.integarl_line2);
        }

        if (ActivityUtils.addBackgroundSwitch(currentActivity, AppConfig.APPID_CONTRIBUTE)) {
            showView(R.id.my_contribution_layout);
            showView(R.id.contribution_line);
            if (isIconEnabled()) {
                BgTool.setTextColorAndIcon(currentActivity, (TextView) findView(R.id.my_contribution_icon), R.string.text_icon_my_contribution, R.color.color_bbbbbb,true);
            }
        }
        // When the points mall is also enabled, only the prize-draw divider is added. Otherwise
        // the mall's two divider lines are shown, while the mall row itself stays as it was.
        if (ActivityUtils.addBackgroundSwitch(currentActivity, AppConfig.APPID_PRICE_DRAW)) {
            if (ActivityUtils.addBackgroundSwitch(currentActivity, AppConfig.APPID_INTEGARLMALL)) {
                showView(R.id.prize_draw_line1);
            } else {
                showView(R.id.integarl_line1);
                showView(R.id.integarl_line2);
            }
            showView(R.id.my_prize_draw_layout);
            showView(R.id.prize_draw_line1);
        }
        collectIconView = (TextView) findView(R.id.my_collect_icon);
        findView(R.id.my_collect_layout).setOnClickListener(this);
        if (isIconEnabled()) {
            BgTool.setTextBgIcon(currentActivity, collectIconView, R.string.txicon_un_collect_44, com.drabetro.maoming.R.color.color_999999);
        }

        commentIconView = (TextView) findView(R.id.my_comment_icon);
        findView(R.id.my_comment_layout).setOnClickListener(this);
        if (isIconEnabled()) {
            BgTool.setTextBgIcon(currentActivity, commentIconView, R.string.txicon_comment_btn_44, com.drabetro.maoming.R.color.color_999999);
        }

        textSizeIconView = findView(R.id.my_textsize_icon);
        findView(R.id.my_textsize_layout).setOnClickListener(this);
        if (isIconEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) textSizeIconView, R.string.txicon_font, com.drabetro.maoming.R.color.color_999999);
        }
        TextView tv_textSizeRight = (TextView) findView(R.id.my_textsize_right);
        BgTool.setTextColorAndIcon(currentActivity, tv_textSizeRight, R.string.text_icon_scroll_right);
        wifiIconView = findView(R.id.my_wifi_icon);
        if (isIconEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) wifiIconView, R.string.txicon_wifi, com.drabetro.maoming.R.color.color_999999);
        }
        wifiSwitch = (Switch) findView(R.id.my_wifi_slideswitch);
        wifiSwitch.setOnCheckedChangeListener(this);
        cleanCacheIconView = findView(R.id.my_cleancache_icon);
        findView(R.id.my_cleancache_layout).setOnClickListener(this);
        if (isIconEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) cleanCacheIconView, R.string.txicon_delete, com.drabetro.maoming.R.color.color_999999);
        }
        cacheSizeView = (TextView) findView(R.id.my_cleancache_size);
        feedbackIconView = findView(R.id.my_feedback_icon);
        findView(R.id.my_feedback_layout).setOnClickListener(this);
        if (isIconEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) feedbackIconView, R.string.txicon_email, com.drabetro.maoming.R.color.color_999999);
        }

        aboutIconView = findView(R.id.my_about_icon);
        aboutLayout = (RelativeLayout) findView(R.id.my_about_layout);
        aboutLayout.setOnClickListener(this);
        // The About row is visible only when the template returns about data, and is GONE
        // otherwise.
        if(TemplateManager.getAbout(currentActivity) != null) {
            aboutLayout.setVisibility(View.VISIBLE);
        } else {
            aboutLayout.setVisibility(View.GONE);
        }
        if (isIconEnabled()) {
            BgTool.setTextBgIcon(currentActivity, (TextView) aboutIconView, R.string.txicon_about, com.drabetro.maoming.R.color.color_999999);
        }
        TextView tv_aboutRight = (TextView) findView(R.id.my_about_right);
        BgTool.setTextColorAndIcon(currentActivity, tv_aboutRight, R.string.text_icon_scroll_right);
        userLayout = (RelativeLayout) findView(R.id.my_user_layout);
        userLayout.setBackgroundColor(ActivityUtils.getThemeColor(currentActivity));
        // For templates 2 and 4, the header is padded at the top by the status bar height and
        // grown by the same amount, so its content sits below the status bar area. Example: a
        // 180px header with a 72px status bar gets 72px of top padding and a height of 252px.
        int template = TemplateManager.getTemplates(currentActivity);
        if (template == 4 || template == 2) {
            int statusBarHeight = StatusBarUtils.getStatusBarHeight(currentActivity);
            userLayout.setPadding(0, statusBarHeight, 0, 0);
            ViewGroup.LayoutParams layoutParams = userLayout.getLayoutParams();
            layoutParams.height += statusBarHeight;
            userLayout.setLayoutParams(layoutParams);
        }
        logoutButton = (Button) findView(R.id.my_logout);
        logoutButton.setOnClickListener(this);
        findView(R.id.my_integralmall_layout).setOnClickListener(this);
        TextView tv_integralmall_right = (TextView) findView(R.id.my_integralmall_right);
        BgTool.setTextColorAndIcon(currentActivity, tv_integralmall_right, R.string.text_icon_scroll_right);
        findView(R.id.my_contribution_layout).setOnClickListener(this);
        TextView tv_contribution_right = (TextView) findView(R.id.my_contribution_right);
        BgTool.setTextColorAndIcon(currentActivity, tv_contribution_right, R.string.text_icon_scroll_right);
        findView(R.id.my_prize_draw_layout).setOnClickListener(this);
        TextView tv_prize_draw_right = (TextView) findView(R.id.my_prize_draw_right);
        BgTool.setTextColorAndIcon(currentActivity, tv_prize_draw_right, R.string.text_icon_scroll_right);
        verifiedView = (TextView) findView(R.id.my_verified);
        findView(R.id.my_language_layout).setOnClickListener(this);
        languageLabelView = (TextView) findView(R.id.my_language_label);

        TextView tv_language_right = (TextView) findView(R.id.my_language_right);
        BgTool.setTextColorAndIcon(currentActivity, tv_language_right, R.string.text_icon_scroll_right);
        TextView my_cleancache_right = (TextView) findView(R.id.my_cleancache_right);
        BgTool.setTextColorAndIcon(currentActivity, my_cleancache_right, R.string.text_icon_scroll_right);
        TextView my_feedback_right = (TextView) findView(R.id.my_feedback_right);
        BgTool.setTextColorAndIcon(currentActivity, my_feedback_right, R.string.text_icon_scroll_right);

        // Only a stored value of 0 shows the Simplified Chinese label. Any other value shows the
        // Korean label, including 1000, which is passed as the default.
        int lang = XmlUtils.getInstance(currentActivity).getKeyIntValue("language", 1000);
        if (lang == 0) {
            languageLabelView.setText(R.string.simple_chinese);
        } else {
            languageLabelView.setText(R.string.korean_language);
        }
    }

    /**
     * Hook that subclasses may override to return false, which skips every BgTool icon glyph set
     * in initView.
     */
    protected boolean isIconEnabled() {
        return true;
    }

    /**
     * The null check lets callers pass ids whose view findView cannot resolve.
     */
    private void hideView(int resId) {
        View view = findView(resId);
        if (view != null) view.setVisibility(View.GONE);
    }

    private void showView(int resId) {
        View view = findView(resId);
        if (view != null) view.setVisibility(View.VISIBLE);
    }

    /**
     * Uses INVISIBLE rather than GONE, so the points label keeps its space in the header layout.
     */
    protected void hideIntegral() {
        integralView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void afterViewInit() {

        // The no-arg Handler binds to the looper of the thread running afterViewInit, so the UI
        // work posted from background threads runs there. Message 0 means the cache was cleared:
        // close the progress dialog and measure again. Message 1 means cacheSize is ready: show it
        // formatted by getFormatSizeMB.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 0:
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        calculateCacheSize();
                        break;
                    case 1:

                        cacheSizeView.setText(ClearDataUtils.getFormatSizeMB(cacheSize));
                        break;
                }
            }
        };
        // The dialog is created once here and shared by clearCache and logout.
        progressDialog = DialogUtils.getInstance(currentActivity).createProgressDialog(null);

        // The handler must already exist here, because calculateCacheSize's observer posts message
        // 1 to it.
        refreshAccountInfo();
        calculateCacheSize();

        imageLoadWifiOnly = xmlUtils.getKeyBooleanValue("isloadimage", false);
        // The listener was attached in initView, so a change of checked state here fires
        // onCheckedChanged. That call writes the same value back to preferences and to the
        // app-wide flag.
        wifiSwitch.setChecked(imageLoadWifiOnly);
        updateVerifiedBadge();
    }

    @Override
    public void onResume() {
        super.onResume();

        // On every resume, points are refreshed only when the mall is enabled and a user is logged
        // in. In all other cases the label is hidden.
        if (ActivityUtils.addBackgroundSwitch(currentActivity, AppConfig.APPID_INTEGARLMALL) && AccountUtils.isLogin(currentActivity)) {
            refreshIntegral();
        } else {
            hideIntegral();
        }
        updateVerifiedBadge();
    }

    private void refreshIntegral() {
        memberId = AccountUtils.getMemberId(currentActivity);
        // The request is asynchronous. The label is updated only inside the CmsSubscriber
        // callbacks.
        CTMediaCloudRequest.getInstance().requestMemberIntegral(memberId, GoodsDetailEntityData.class, new CmsSubscriber(currentActivity) {

            @Override
            public void onSuccess(Object o) {
                showIntegral((GoodsDetailEntityData) o);
            }

            public void showIntegral(GoodsDetailEntityData entity) {
                if (ActivityUtils.addBackgroundSwitch(currentActivity, AppConfig.APPID_INTEGARLMALL) && entity != null) {
                    // Credits are compared as a string. The value "0" leaves the label's
                    // visibility unchanged. A value of "120" shows the integral string followed by
                    // 120.
                    if (!"0".equals(entity.getCredits())) {
                        integralView.setVisibility(View.VISIBLE);
                        integralView.setText(getString(R.string.integral) + entity.getCredits());
                    }
                }
            }

            @Override
            public void onFailure(String errStr) {
                // Any failed points request hides the label.
                hideIntegral();
            }
        });
    }

    /**
     * When an account is stored, shows its avatar, nickname, the logout button and its divider.
     * When none is stored, shows the default head and login prompt and hides the logout button and
     * divider.
     */
    private void refreshAccountInfo() {
        AccountEntity accountEntity = AccountUtils.getAccountEntity(currentActivity);
        if (accountEntity != null) {
            // The avatar is reloaded only for a non-empty thumb that differs from avatarUrl. Later
            // refreshes with the same URL, such as after a repeat login event, skip the image
            // loader.
            if (!TextUtils.isEmpty(accountEntity.getThumb()) && !accountEntity.getThumb().equals(avatarUrl))
                imageLoader.displayImage(accountEntity.getThumb(), userIconView, getHeadOptions());
            avatarUrl = accountEntity.getThumb();
            userNameView.setText(accountEntity.getNickname());
            logoutButton.setVisibility(View.VISIBLE);
            showView(R.id.my_logout_line);
        } else {
            logoutButton.setVisibility(View.GONE);
            avatarUrl = null;
            showDefaultHead();
            showLoginText();
            hideView(R.id.my_logout_line);
        }
    }

    /**
     * Hook returning the avatar display options, so subclasses can override it.
     */
    protected DisplayImageOptions getHeadOptions(){
        return ImageOptionsUtils.getHeadOptions();
    }

    /**
     * Hook for the logged-out avatar. It is also used after logout, because avatarUrl is cleared
     * there.
     */
    protected void showDefaultHead() {
        userIconView.setImageResource(R.drawable.icon_head);
    }

    protected void showLoginText() {
        userNameView.setText(R.string.now_login);
    }

    /**
     * Confirmation dialog. The positive button dismisses it and then logs out with the member id
     * captured when the logout row was tapped.
     */
    private void showLogoutDialog(final String memberid) {
        DialogUtils.getInstance(currentActivity).createAlertDialog(null, getString(R.string.logout), null, null, new DialogUtils.OnAlertDialogListener() {
            @Override
            public void onPositiveClick(Dialog dialog, View v) {
                dialog.dismiss();
                logout(memberid);
            }

            @Override
            public void onNegativeClick(Dialog dialog, View v) {
                dialog.dismiss();
            }
        }).show();
    }

    private void logout(final String memberid) {
        // The dialog stays up during the server call. Both success and failure dismiss it.
        progressDialog.show();
        CTMediaCloudRequest.getInstance().loginOut(memberid, BaseMemberEntity.class, new CmsSubscriber(currentActivity) {
            @Override
            public void onSuccess(Object o) {
                handleLogout((BaseMemberEntity) o);
            }

            // Local cleanup after the server accepts the logout. The ShareSDK and Cyan steps each
            // catch their own exceptions, so a failure in one still lets the account be cleared
            // and the UI redrawn.
            public void handleLogout(BaseMemberEntity baseMemberEntity) {
                PushAliasUtils.deletePushAlias(currentActivity);
                hideIntegral();
                progressDialog.dismiss();
                try {
                    // Removes the authorization from each ShareSDK platform whose authorization is
                    // still valid.
                    for (Platform platform : ShareSDK.getPlatformList()) {
                        if (platform.isAuthValid()) {
                            platform.removeAccount(true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    CyanSdk.getInstance(currentActivity).logOut();
                } catch (CyanException e) {
                    e.printStackTrace();
                }
                // The saved account info is blanked before the header and badge are redrawn from
                // AccountUtils.
                xmlUtils.saveKey("account_info", "");
                refreshAccountInfo();
                updateVerifiedBadge();
                // Called last, after the UI already shows the logged-out state.
                onLogoutFinished();
            }

            @Override
            public void onFailure(String errStr) {
                progressDialog.dismiss();
                showToast(errStr);
            }
        });
    }

    /**
     * Empty hook for subclasses that need to react after a logout finishes.
     */
    protected void onLogoutFinished() {

    }

    private void clearCache() {
        // A second tap while the dialog is showing is ignored, so only one clearing thread runs at
        // a time. Nothing happens if the dialog has not been created yet.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
            // File deletion runs off the main thread. Dismissing the dialog and measuring again
            // are left to message 0 on the handler.
            new Thread() {
                @Override
                public void run() {
                    ClearDataUtils.clearExternalCache(currentActivity);
                    ClearDataUtils.clearInternalCache(currentActivity);
                    ClearDataUtils.deleteDir(currentActivity.getCacheDir());
                    imageLoader.clearDiskCache();
                    imageLoader.clearMemoryCache();
                    handler.sendEmptyMessage(0);
                }
            }.start();
        }
    }

    /**
     * Receives the result of the reflective getPackageSizeInfo call, possibly off the main thread.
     * It therefore only sets cacheSize and posts message 1.
     */
    public class CacheSizeObserver extends IPackageStatsObserver.Stub {

        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws RemoteException {
            // Starts from the system-reported cache size, then replaces it with the size of the
            // external cache folder plus the image loader's disk cache folder. Example: 3 MB plus
            // 5 MB gives 8 MB. If that sum throws, the system value is kept.
            cacheSize = pStats.cacheSize;
            try {
                cacheSize = ClearDataUtils.getFolderSize(currentActivity.getExternalCacheDir()) + ClearDataUtils.getFolderSize(imageLoader.getDiskCache().getDirectory());
            } catch (Exception e) {
                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
        }


    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Persists the choice under "isloadimage" and copies it into the static
        // CmsCloudApplication.isOnlyWifiLoadImage.
        imageLoadWifiOnly = isChecked;
        xmlUtils.saveKey("isloadimage", imageLoadWifiOnly);
        CmsCloudApplication.isOnlyWifiLoadImage = imageLoadWifiOnly;
    }

    private void calculateCacheSize() {
        PackageManager pm = currentActivity.getPackageManager();
        try {
            // getPackageSizeInfo is a hidden API, so it is called through reflection
            Method method = pm.getClass().getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class);
            // The result is delivered later to CacheSizeObserver. Any reflection failure (a
            // missing method, denied access or an invocation error) shows "0.0KB" instead.
            method.invoke(pm, currentActivity.getPackageName(), new CacheSizeObserver());
        } catch (Exception e) {
            e.printStackTrace();
            cacheSizeView.setText("0.0KB");
        }
    }

    /**
     * Called through EventBus after a login attempt. Unsuccessful attempts are ignored entirely.
     */
    public void afterLogin(LoginAccountEntity entity) {
        if (entity.isSuccess) {
            // The result of loading comments is not used, because both callbacks are empty.
            CommentLoader.loadComments(currentActivity, new CallBack() {

                @Override
                public void success() {

                }

                @Override
                public void error(CyanException e) {

                }
            });
            refreshAccountInfo();
            // MYCOMMENT is the type onClick passes when the comment row is tapped while logged
            // out, so a successful login continues on to the comment list.
            if (entity.loginType == LoginType.MYCOMMENT) {
                Intent intent = new Intent(currentActivity, MyCommentListActivity.class);
                startActivity(intent);
                AnimationUtil.setActivityAnimation(currentActivity, 0);
            }
            updateVerifiedBadge();
        }
    }

    @Override
    public void onClick(View v) {
        // Login state is read once per tap. The user header, comment and feedback rows use this
        // value, and the contribution row checks again itself. When logged out, each opens the
        // login screen with the LoginType naming that entry.
        boolean isLogin = AccountUtils.isLogin(currentActivity);
        switch (v.getId()) {
            case R.id.my_user_icon:
            case R.id.my_user_name:
                if (!isLogin) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.LOGIN);
                } else {
                    openActivity(EditAccountActivity.class);
                }
                break;
            case R.id.my_collect_layout:
                openCollects();
                break;
            case R.id.my_comment_layout:
                if (!isLogin) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.MYCOMMENT);
                } else {
                    openActivity(MyCommentListActivity.class);
                }
                break;
            case R.id.my_integralmall_layout:
                openActivity(IntegarlMallActivity.class);
                break;
            case R.id.my_prize_draw_layout:
                Intent intent = new Intent(currentActivity, LinkActivity.class);
                // The lottery URL is the template's wap base URL plus a fixed path and site id.
                // LinkActivity receives appid -3 and false for isShareVisi and isCountIntegarl.
                String url = TemplateManager.getWapUrl(currentActivity) + "/app/lottery/index?siteid=10001";
                intent.putExtra("url", url);
                intent.putExtra("title", getResources().getString(R.string.prize_draw_title));
                intent.putExtra("appid", -3);
                intent.putExtra("isShareVisi", false);
                intent.putExtra("isCountIntegarl", false);
                startActivity(intent);
                break;
            case R.id.my_contribution_layout:
                if (!AccountUtils.isLogin(currentActivity)) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.CONTRIBUTE);
                } else {
                    openActivity(ContributeActivity.class);
                }
                break;

            case R.id.my_textsize_layout:

                openActivity(TextSizeActivity.class);
                break;

            case R.id.my_language_layout:
                openActivity(LanguageActivity.class);
                break;
            case R.id.my_cleancache_layout:

                clearCache();
                break;
            case R.id.my_feedback_layout:

                if (!isLogin) {
                    ActivityUtils.startLoginActivity(currentActivity, LoginType.FEEDBACK);
                } else {
                    openActivity(FeedBackHomeActivity.class);
                }
                break;
            case R.id.my_about_layout:
                openActivity(AboutActivity.class);
                break;
            case R.id.my_logout:
                // The member id is read at tap time and carried through the dialog into the logout
                // request.
                showLogoutDialog(AccountUtils.getMemberId(currentActivity));
                break;
            case R.id.my_invite_layout:
                Intent inviteIntent = new Intent();
                inviteIntent.setClass(currentActivity, InviteActivity.class);
                startActivity(inviteIntent);
                break;
        }
    }

    protected void openCollects() {
        openActivity(CollectsNewsActivity.class);
    }

    /**
     * Every screen opened through this method gets the same transition, from AnimationUtil with
     * mode 0.
     */
    protected void openActivity(Class<?> clazz) {
        Intent intent = new Intent(currentActivity, clazz);
        startActivity(intent);
        AnimationUtil.setActivityAnimation(currentActivity, 0);
    }

    private void updateVerifiedBadge() {
        // The badge shows only when the stored account has cert_state 1. Otherwise it is
        // INVISIBLE, which keeps its space in the layout.
        if (AccountUtils.getAccountEntity(currentActivity) != null && AccountUtils.getAccountEntity(currentActivity).getCert_state() == 1) {
            verifiedView.setVisibility(View.VISIBLE);
        } else {
            verifiedView.setVisibility(View.INVISIBLE);
        }
    }
}
