package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Each kind of item opened from a list the way the router opens it, showing its content from the CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsDetailTest {

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        // the grid home template: its detail screens are the classic ones (the card template has its own article screen)
        useSiteStartConfiguration("3");
    }

    /** The site's start data with the given home template, kept as the splash keeps it. */
    static void useSiteStartConfiguration(String template) throws Exception {
        String before = System.getProperty("cms.template");
        System.setProperty("cms.template", template);
        try {
            SessionFixture.startData();
        } finally {
            if (before == null) {
                System.clearProperty("cms.template");
            } else {
                System.setProperty("cms.template", before);
            }
        }
    }

    /** The item as the stand-in's channel list gives it (its data file without the detail part). */
    static NewItem item(long contentId) throws Exception {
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

    /** Opens the item through the router from a list screen and builds the screen it starts. */
    static Activity open(NewItem item) throws Exception {
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityUtils.startNewsDetailActivity(list, new Intent(), new Bundle(), item, true);
        Intent started = shadowOf(list).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.getComponent().getClassName());
        return Robolectric.buildActivity(cls, started).setup().get();
    }

    /** Lets the main looper run with time passing (the screens post delayed work) until the condition holds, at most 10 s. */
    static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 10 s");
            }
            AppDriver.run(100);
        }
    }

    static void waitForText(final Activity activity, final String text) throws Exception {
        try {
            waitUntil(() -> AppDriver.visibleTexts(activity).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("'" + text + "' not shown: " + AppDriver.visibleTexts(activity));
        }
    }

    /** Waits until one of the screen's web views was given a page holding the text (HTML or address). */
    static void waitForPage(final Activity activity, final String text) throws Exception {
        try {
            waitUntil(() -> {
                for (String page : webPages(activity)) {
                    if (page.contains(text)) {
                        return true;
                    }
                }
                return false;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no page with '" + text + "': " + webPages(activity));
        }
    }

    /** What the screen's web views were given: the HTML each holds and the address it loads. */
    static List<String> webPages(Activity activity) {
        List<String> pages = new ArrayList<String>();
        collectPages(activity.getWindow().getDecorView(), pages);
        return pages;
    }

    private static void collectPages(View view, List<String> pages) {
        if (view instanceof WebView) {
            ShadowWebView web = shadowOf((WebView) view);
            if (web.getLastLoadDataWithBaseURL() != null) {
                pages.add(web.getLastLoadDataWithBaseURL().data);
            }
            if (web.getLastLoadedUrl() != null) {
                pages.add(web.getLastLoadedUrl());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectPages(group.getChildAt(i), pages);
            }
        }
    }

    @Test
    public void articleShowsItsText() throws Exception {
        Activity detail = open(item(101));

        assertEquals(DetailNewsItemActivity.class, detail.getClass());
        waitForPage(detail, "<p>The old stone bridge over the river reopened on Monday morning");
    }

    @Test
    public void articleInTheCardTemplateShowsItsText() throws Exception {
        useSiteStartConfiguration("4");
        assertEquals(4, TemplateManager.getTemplates(RuntimeEnvironment.getApplication()));

        Activity detail = open(item(201));

        assertEquals(DetailNewsItemFourActivity.class, detail.getClass());
        waitForPage(detail, "<p>The new library in the former post office opened its doors on Saturday.</p>");
    }

    @Test
    public void galleryShowsItsPicturesWithTheirNotes() throws Exception {
        Activity detail = open(item(103));

        assertEquals(DetailPicItemActivity.class, detail.getClass());
        waitForText(detail, "Spring flower show in pictures");
        waitForText(detail, "Tulip beds by the lake.");
        waitForText(detail, "/4");
    }

    @Test
    public void videoShowsItsPlayerAndDescription() throws Exception {
        Activity detail = open(item(301));

        assertEquals(DetailNewsVideoActivity.class, detail.getClass());
        waitForPage(detail, "http://m.newsapp.example/v/301.mp4");
        waitForPage(detail, "The river delta seen from a drone at sunrise.");
    }

    @Test
    public void linkShowsItsTitleAndPage() throws Exception {
        Activity detail = open(item(104));

        assertEquals(DetailLinkItemActivity.class, detail.getClass());
        waitForText(detail, "Weather service: the week ahead");
        waitForPage(detail, "http://weather.newsapp.example/week.html");
    }

    @Test
    public void specialShowsItsHeaderAndTopics() throws Exception {
        Activity detail = open(item(105));

        assertEquals(SpecialItemActivity.class, detail.getClass());
        waitForText(detail, "Special: council elections");
        waitForText(detail, "Candidates, debates and results of the council elections.");
        waitForText(detail, "Council");
    }
}
