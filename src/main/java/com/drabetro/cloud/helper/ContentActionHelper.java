package com.drabetro.cloud.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.drabetro.cloud.activities.LinkActivity;
import com.drabetro.cloud.base.SharePreferenceHelper;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.OldNewsDetailBottomView;
import com.drabetro.cloud.webview.CmsWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * The two-way link between an article page and the detail screen.
 *
 * Page to app: the page asks for an action by opening a "cloudjs://" address,
 * cloudjs://&lt;command&gt;[?params=&lt;json&gt;]: shareController (action 1), praiseController (2),
 * collectController (3), commentController (4), videoController with {"contentid":…} (5, open
 * that video item in place) and audioController with {"contentid":…} (6, open that audio item in
 * place). The screen's ContentActionListener performs the action. Any other web address opens in
 * the link screen; other schemes (tel:, mailto:, …) go to the app that handles them.
 *
 * App to page: once the page has loaded, bindWebView tells it the client, template and layout,
 * the reader's text size and the article's collected and liked state.
 */
public class ContentActionHelper {

    private static final String SCHEME = "cloudjs://";
    private static final String CLIENT_KEY = "510001";

    public interface ContentActionListener {
        /**
         * action 1 share, 2 like, 3 collect or un-collect, 4 comments, 5 open the video item
         * contentId, 6 open the audio item contentId.
         */
        void onAction(int action, String contentId);
    }

    public static void handleUrl(Activity activity, NewItem item, String url, ContentActionListener listener) {
        if (activity == null || TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith(SCHEME)) {
            handleCommand(url, listener);
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent(activity, LinkActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);
            AnimationUtil.setActivityAnimation(activity, 0);
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // no app handles this address
        }
    }

    private static void handleCommand(String url, ContentActionListener listener) {
        String decoded = url;
        try {
            decoded = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            // keep the address as it came
        }
        String rest = decoded.substring(SCHEME.length());
        String command = rest;
        String params = null;
        int query = rest.indexOf('?');
        if (query >= 0) {
            command = rest.substring(0, query);
            int paramsAt = rest.indexOf("params=", query);
            if (paramsAt >= 0) {
                params = rest.substring(paramsAt + "params=".length());
            }
        }
        if (command.endsWith("/")) {
            command = command.substring(0, command.length() - 1);
        }
        int action;
        switch (command) {
            case "shareController":
                action = 1;
                break;
            case "praiseController":
                action = 2;
                break;
            case "collectController":
                action = 3;
                break;
            case "commentController":
                action = 4;
                break;
            case "videoController":
                action = 5;
                break;
            case "audioController":
                action = 6;
                break;
            default:
                return;
        }
        String contentId = null;
        if (params != null) {
            try {
                JSONObject object = JSON.parseObject(params);
                contentId = object == null ? null : object.getString("contentid");
            } catch (RuntimeException e) {
                contentId = null;
            }
        }
        if ((action == 5 || action == 6) && TextUtils.isEmpty(contentId)) {
            return;
        }
        if (listener != null) {
            listener.onAction(action, contentId);
        }
    }

    /**
     * Tells the loaded page the client, template and layout keys, makes its links open in place,
     * sets the reader's text size, and shows the collected and liked state of the bottom bar
     * (when there is one).
     */
    public static void bindWebView(Activity activity, NewItem item, CmsWebView webView, OldNewsDetailBottomView bottomView) {
        if (activity == null || webView == null) {
            return;
        }
        webView.loadUrl("javascript:setClientKey('" + CLIENT_KEY + "')");
        webView.loadUrl("javascript:setTemplateKey(" + TemplateManager.getTemplates(activity) + ")");
        webView.loadUrl("javascript:setLayoutNavKey(" + TemplateManager.getNavType(activity) + ")");
        webView.loadUrl("javascript: var allLinks = document.getElementsByTagName('a'); if (allLinks) {var i;for (i=0; i<allLinks.length; i++) {var link = allLinks[i];var target = link.getAttribute('target'); if (target && target == '_blank') {link.setAttribute('target','_self');}}}");
        webView.loadUrl("javascript:" + fontSizeFunction(SharePreferenceHelper.getNewsDetailFontSize(activity)));
        if (bottomView != null) {
            webView.loadUrl(bottomView.isCollected() ? "javascript:collected()" : "javascript:uncollect()");
            webView.loadUrl(bottomView.isZaned() ? "javascript:praised()" : "javascript:unpraise()");
        }
    }

    private static String fontSizeFunction(int size) {
        switch (size) {
            case 0:
                return "smallSize()";
            case 2:
                return "bigSize()";
            case 3:
                return "biggerSize()";
            default:
                return "middleSize()";
        }
    }
}
