package com.drabetro.cloud.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.testing.AppDriver;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The detail pages as a reader opens them from the home's list (and the items of the stand-in's
 * lists that they show), and the part of a browser engine
 * that the test machine lacks: a page that has loaded tells its clients so, and the one script
 * form the app runs on a page (handing an element's innerHTML to a bridge the app registered).
 */
public final class DetailPages {
    private static final Pattern BRIDGE_CALL = Pattern.compile(
            "javascript:(\\w+)\\.(\\w+)\\(document\\.getElementById\\(\"(\\w+)\"\\)\\.innerHTML\\)");

    private DetailPages() {
    }

    /** The item as the stand-in's channel list gives it (its data file without the detail part). */
    public static NewItem item(long contentId) throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/cmsserver/data/contents.json").toPath()), StandardCharsets.UTF_8);
        for (Object o : JSON.parseArray(json)) {
            JSONObject row = (JSONObject) o;
            if (row.getLongValue("contentid") == contentId) {
                row.remove("detail");
                row.put("siteid", "10001");
                return row.toJavaObject(NewItem.class);
            }
        }
        throw new AssertionError("no item " + contentId);
    }

    /** Scrolls the screen's lists to the row with that title, taps it and opens the detail screen it starts. */
    public static <T extends Activity> T open(Activity list, String title, Class<T> screen) throws Exception {
        View root = list.getWindow().getDecorView();
        CivicScreens.until(() -> AppDriver.find(root, title) != null || scroll(root) && false);
        AppDriver.tap(list, title);
        return CivicScreens.next(screen);
    }

    /** Scrolls each shown list under view down by half its height, as a finger does; false when none moved. */
    private static boolean scroll(View view) {
        if (!view.isShown()) {
            return false;
        }
        if (view instanceof AbsListView && view.canScrollVertically(1)) {
            ((AbsListView) view).scrollListBy(view.getHeight() / 2);
            return true;
        }
        if (view instanceof RecyclerView && view.canScrollVertically(1)) {
            view.scrollBy(0, view.getHeight() / 2);
            return true;
        }
        boolean moved = false;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                moved |= scroll(((ViewGroup) view).getChildAt(i));
            }
        }
        return moved;
    }

    /** Taps the entry with that label (or the first of the labels shown) in the panel shown last; its icon takes the tap. */
    public static void tapInPanel(String... labels) throws Exception {
        PopupWindow panel = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (panel == null || !panel.isShowing()) {
            throw new AssertionError("no panel is shown");
        }
        View entry = null;
        for (int i = 0; entry == null && i < labels.length; i++) {
            entry = AppDriver.find(panel.getContentView(), labels[i]);
        }
        if (entry == null) {
            throw new AssertionError("the panel has no \"" + labels[0] + "\": " + AppDriver.visibleTexts(panel.getContentView()));
        }
        for (View around = entry; around != null; around = (View) around.getParent()) {
            View target = clickable(around);
            if (target != null) {
                target.performClick();
                AppDriver.run(500);
                return;
            }
        }
    }

    private static View clickable(View view) {
        if (view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = clickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits until one of the screen's web views was given a page holding the text (HTML or address). */
    public static void waitForPage(final Activity activity, final String text) throws Exception {
        if (!CivicScreens.until(() -> pages(activity).stream().anyMatch(page -> page.contains(text)))) {
            throw new AssertionError("no page with '" + text + "': " + pages(activity));
        }
    }

    /** What the screen's web views were given: the HTML each holds and the address it loaded last. */
    public static List<String> pages(Activity activity) {
        List<String> pages = new ArrayList<String>();
        for (WebView web : webViews(activity.getWindow().getDecorView(), new ArrayList<WebView>())) {
            ShadowWebView shadow = shadowOf(web);
            if (shadow.getLastLoadDataWithBaseURL() != null) {
                pages.add(shadow.getLastLoadDataWithBaseURL().data);
            }
            if (shadow.getLastLoadedUrl() != null) {
                pages.add(shadow.getLastLoadedUrl());
            }
        }
        return pages;
    }

    /** Each web view that was given a page tells its clients that the page has loaded. */
    public static void finishLoading(Activity activity) throws Exception {
        for (WebView web : webViews(activity.getWindow().getDecorView(), new ArrayList<WebView>())) {
            ShadowWebView shadow = shadowOf(web);
            String url = shadow.getLastLoadedUrl() != null ? shadow.getLastLoadedUrl()
                    : shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().baseUrl : null;
            if (url != null) {
                if (shadow.getWebChromeClient() != null) {
                    shadow.getWebChromeClient().onProgressChanged(web, 100);
                }
                if (shadow.getWebViewClient() != null) {
                    shadow.getWebViewClient().onPageFinished(web, url);
                }
            }
        }
        AppDriver.run(300);
    }

    /**
     * Runs the bridge script the screen gave a web view last, as the engine would: the innerHTML of
     * the named element of the page goes to the bridge's method; a page without the element gives
     * the script nothing to hand on (it stops with an error), so no method is called.
     */
    public static void runBridgeScript(Activity activity) throws Exception {
        for (WebView web : webViews(activity.getWindow().getDecorView(), new ArrayList<WebView>())) {
            ShadowWebView shadow = shadowOf(web);
            Matcher call = BRIDGE_CALL.matcher(String.valueOf(shadow.getLastLoadedUrl()));
            if (call.matches() && shadow.getLastLoadDataWithBaseURL() != null) {
                String inner = innerHtml(shadow.getLastLoadDataWithBaseURL().data, call.group(3));
                Object bridge = shadow.getJavascriptInterface(call.group(1));
                if (inner != null && bridge != null) {
                    bridge.getClass().getMethod(call.group(2), String.class).invoke(bridge, inner);
                }
            }
        }
        AppDriver.run(300);
    }

    /** The inner HTML of the element with that id, or null when the page has none. */
    static String innerHtml(String html, String id) {
        int at = html.indexOf("id=\"" + id + "\"");
        if (at < 0) {
            return null;
        }
        int open = html.lastIndexOf('<', at);
        String tag = html.substring(open + 1).split("[\\s>]", 2)[0];
        int from = html.indexOf('>', at) + 1;
        int depth = 1;
        int pos = from;
        while (depth > 0) {
            int nextOpen = html.indexOf("<" + tag, pos);
            int nextClose = html.indexOf("</" + tag + ">", pos);
            if (nextClose < 0) {
                return html.substring(from);
            }
            if (nextOpen >= 0 && nextOpen < nextClose) {
                depth++;
                pos = nextOpen + 1;
            } else {
                depth--;
                pos = nextClose + 1;
            }
        }
        return html.substring(from, pos - 1);
    }

    private static List<WebView> webViews(View view, List<WebView> found) {
        if (view instanceof WebView) {
            found.add((WebView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                webViews(((ViewGroup) view).getChildAt(i), found);
            }
        }
        return found;
    }
}
