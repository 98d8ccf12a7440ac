/*
 * Shows the share panel for a news detail, or shares it directly through ShareSDK. The panel path
 * first settles which object handles the panel's action buttons: a bottom bar that is already a
 * ShareActionListener, or else a DetailActions built around a FiveNewsDetailBottomView, which may
 * be found by a depth-first search of the window's views. The direct path fills ShareSDK
 * ShareParams from the detail, starts the share, and then reports it through ActivityUtils,
 * CTMediaCloudRequest and LogReporter. findView serves both the bar lookup and DetailActions'
 * refresh.
 */
package com.drabetro.cloud.statusbar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.SeekBar;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cmstopcloud.librarys.utils.ShareSDKUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.drabetro.cloud.activities.TextSizeActivity;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.AppConfig;
import com.drabetro.cloud.entities.NewsDetailEntity;
import com.drabetro.cloud.listener.ShareActionListener;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.cloud.views.FiveNewsDetailBottomView;
import com.drabetro.cloud.views.ShareDialog;
import com.drabetro.cloud.webview.CmsWebView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;

/**
 * Sharing an article.
 *
 * share(context, detail, view) opens the share panel (ShareDialog) at the bottom of the screen:
 * the platforms row, and the actions row of the article's app id (collect, copy link, text size,
 * light, refresh, like, comments). The actions are performed by the detail's bottom bar: the
 * given view when it is a ShareActionListener (the classic bottom bar) or a
 * FiveNewsDetailBottomView, else the screen's FiveNewsDetailBottomView if it has one.
 *
 * share(context, detail, platform) shares straight to one platform: 1 Sina Weibo, 2 QQ,
 * 3 WeChat, 4 QZone, 5 WeChat Moments.
 */
public class ShareHelper {

    public static void share(Context context, NewsDetailEntity detail, View bottomView) {
        // The activity is found by unwrapping the context; nothing is shown when there is none,
        // when it is finishing, or when detail is null.
        Activity activity = StatusBarUtils.findActivity(context);
        if (activity == null || activity.isFinishing() || detail == null) {
            return;
        }
        ShareActionListener actionListener;
        // The collected state is read only from a five-style bar; with a listener bar, or with no
        // bar found, the panel starts as not collected.
        boolean collected = false;
        FiveNewsDetailBottomView fiveBottomView = null;
        if (bottomView instanceof ShareActionListener) {
            actionListener = (ShareActionListener) bottomView;
        } else {
            if (bottomView instanceof FiveNewsDetailBottomView) {
                fiveBottomView = (FiveNewsDetailBottomView) bottomView;
            } else {
                // Takes the first FiveNewsDetailBottomView in depth-first order under the decor
                // view, or null.
                fiveBottomView = findView(activity.getWindow().getDecorView(), FiveNewsDetailBottomView.class);
            }
            if (fiveBottomView != null) {
                collected = fiveBottomView.isCollectedState();
            }
            // Built even when no bar was found; the actions that need the bar then do nothing.
            actionListener = new DetailActions(activity, detail, fiveBottomView);
        }
        ShareDialog dialog = new ShareDialog(activity, detail.appId);
        dialog.setShareId(detail.appId);
        dialog.initView();
        dialog.prepareShareParams(detail, collected);
        dialog.setActionListener(actionListener);
        // Anchored to the decor view at the bottom, centred horizontally, with no offset.
        dialog.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public static void share(Context context, NewsDetailEntity detail, int platform) {
        if (context == null || detail == null) {
            return;
        }
        String platformName;
        // Any other number returns before anything is shared or reported.
        switch (platform) {
            case 1:
                platformName = SinaWeibo.NAME;
                break;
            case 2:
                platformName = QQ.NAME;
                break;
            case 3:
                platformName = Wechat.NAME;
                break;
            case 4:
                platformName = QZone.NAME;
                break;
            case 5:
                platformName = WechatMoments.NAME;
                break;
            default:
                return;
        }
        // The same share URL serves as the title link, the page URL and the site URL.
        String url = detail.getShare_url();
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(detail.getTitle());
        params.setTitleUrl(url);
        params.setUrl(url);
        // Weibo (1) gets the title followed directly by the URL, so title "T" and URL "U" give
        // "TU". The others get the summary, or a single space when it is empty.
        params.setText(platform == 1 ? detail.getTitle() + url
                : (TextUtils.isEmpty(detail.getSummary()) ? " " : detail.getSummary()));
        params.setSite(context.getString(R.string.app_name));
        params.setSiteUrl(url);
        String image = detail.getShare_image();
        // Only an image given as an http or https address is passed as a remote URL; otherwise the
        // launcher icon is copied through ShareSDKUtils and passed as a local path.
        if (!TextUtils.isEmpty(image) && (image.startsWith("http://") || image.startsWith("https://"))) {
            params.setImageUrl(image);
        } else {
            params.setImagePath(ShareSDKUtils.copyImage2Data(R.drawable.ic_launcher, context));
        }
        params.setShareType(Platform.SHARE_WEBPAGE);
        // The reporting below runs as soon as share() returns; no callback for the platform's
        // result is registered here.
        ShareSDK.getPlatform(platformName).share(params);
        // The points request is made only for a non-zero app id, while the statistics request and
        // the log entry run for every share.
        if (detail.appId != 0) {
            ActivityUtils.getIntegarl(context, "SYS_SHARE");
        }
        CTMediaCloudRequest.getInstance().requestTj(detail.getContentid() + "", detail.appId, AppConfig.TJs[1]);
        // Logs the detail's own URL, or the share URL when that is empty.
        LogReporter.getInstance().logActionEvent(context, "share", detail.getContentid() + "", detail.getSharesiteId(),
                TextUtils.isEmpty(detail.getUrl()) ? url : detail.getUrl(), "", detail.appId, null);
    }

    /**
     * Pre-order depth-first search: returns the view itself when it has the type, else the first
     * match among its children in index order, else null.
     */
    private static <T> T findView(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findView(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The panel's actions for a screen with the five-style bottom bar, or without a bar.
     */
    private static class DetailActions implements ShareActionListener {
        private final Activity activity;
        private final NewsDetailEntity detail;
        private final FiveNewsDetailBottomView bottomView;

        DetailActions(Activity activity, NewsDetailEntity detail, FiveNewsDetailBottomView bottomView) {
            this.activity = activity;
            this.detail = detail;
            this.bottomView = bottomView;
        }

        /**
         * Collect, comment and like go through the bar and are skipped without notice when no bar
         * was found.
         */
        @Override
        public void onCollect() {
            if (bottomView != null) {
                bottomView.onCollectClick();
            }
        }

        @Override
        public void onComment() {
            if (bottomView != null) {
                bottomView.openCommentFloor();
            }
        }

        @Override
        public void onZan() {
            if (bottomView != null) {
                bottomView.praise();
            }
        }

        @Override
        public void onCopyLink() {
            // Puts the share URL on the clipboard through ClipboardManager.setText, then confirms
            // with a toast.
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(detail.getShare_url());
            ToastUtils.show(activity, activity.getString(R.string.copyto));
        }

        @Override
        public void onTextSize() {
            activity.startActivity(new Intent(activity, TextSizeActivity.class));
        }

        @Override
        public void onLightSettings() {
            // The window's attributes object is changed in place and set again on every move, so
            // the brightness affects only this window.
            final WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            SeekBar seekBar = new SeekBar(activity);
            seekBar.setMax(255);
            // A negative screenBrightness means the window follows the system setting; that case
            // starts the bar at the middle value, 128.
            seekBar.setProgress(attributes.screenBrightness < 0 ? 128 : (int) (attributes.screenBrightness * 255));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                    // Maps 0 to 255 onto 0 to 1 with a floor of 10: progress 0 gives 10/255, about
                    // 0.04, so the window never goes fully dark, and 255 gives 1.0.
                    attributes.screenBrightness = Math.max(10, progress) / 255f;
                    activity.getWindow().setAttributes(attributes);
                }

                @Override
                public void onStartTrackingTouch(SeekBar bar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar bar) {
                }
            });
            new AlertDialog.Builder(activity).setTitle(R.string.light_settings).setView(seekBar).show();
        }

        @Override
        public void onRefresh() {
            // Prefers the bar's web view, then the first CmsWebView in the window; nothing is
            // reloaded when neither exists.
            CmsWebView webView = bottomView != null && bottomView.getWebView() != null ? bottomView.getWebView()
                    : findView(activity.getWindow().getDecorView(), CmsWebView.class);
            if (webView != null) {
                webView.reload();
            }
        }

        @Override
        public void onPanelOpen() {
            // nothing on screen to make way for
        }

        @Override
        public void onCommentBefore() {
            // the comment screen is opened by the bottom bar itself
        }
    }
}
