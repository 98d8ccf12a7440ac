/*
 * Opens the article page of the template "5" home on a screen fixed by the qualifiers at 360 by
 * 640 dp. It checks the stacked bars and page, the share panel copying the link, the page's
 * read-aloud and like links, and the saved text size. Each test opens the same article through
 * NewsDetailTest.home and DetailPages.open, then waits for a piece of the loaded HTML. It then
 * acts through views, the panel, or the web view's client. Links in the page use the cloudjs
 * scheme and go straight to shouldOverrideUrlLoading, as a tap would send them.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.service.VoiceReadService;

import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The five home's article page: its bars and page in place, and the top bar's share panel. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FiveArticlePageTest {

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    @Test
    public void articleFillsThePageBetweenItsBarsAndTheTopBarSharesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity home = NewsDetailTest.home("5");
        Activity detail = DetailPages.open(home, "City council approves three new bus routes", DetailNewsItemFiveActivity.class);
        // Waiting for the body paragraph makes sure the content has loaded before any position is
        // measured.
        DetailPages.waitForPage(detail, "<p>The council voted for three new bus routes on Friday.</p>");

        View top = detail.findViewById(R.id.five_detail_news_top_view);
        View page = detail.findViewById(R.id.newsdetail_webview);
        View bottom = detail.findViewById(R.id.five_detail_news_bottom_view);
        // Top bar, page and bottom bar must fill the window from top to bottom without
        // overlapping.
        FiveMediaPagesTest.assertStacked(top, page, bottom);
        // Back, more and share having one top edge means the three icons sit on one line of the
        // top bar.
        assertEquals(top.findViewById(R.id.back).getTop(), top.findViewById(R.id.more).getTop());
        assertEquals(top.findViewById(R.id.back).getTop(), top.findViewById(R.id.share).getTop());

        // The share icon is found by its icon-font text inside the top bar.
        AppDriver.tap(top, app.getString(R.string.text_icon_five_share));
        DetailPages.tapInPanel(app.getString(R.string.copy_link));
        // Copy link must put the article's html share URL on the clipboard.
        assertEquals("http://m.newsapp.example/a/102.html",
                ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
    }

    @Test
    public void thePagesReadAloudLinkReadsTheArticle() throws Exception {
        Activity detail = DetailPages.open(NewsDetailTest.home("5"), "City council approves three new bus routes",
                DetailNewsItemFiveActivity.class);
        DetailPages.waitForPage(detail, "Read aloud</a>");
        // Captures the whole href of the read-aloud link up to its closing quote, so the URL can
        // be handed to the web view's client.
        Matcher link = Pattern.compile("href=\"(cloudjs://readContentController[^\"]*)\"").matcher(DetailPages.pages(detail).get(0));
        assertTrue(link.find());
        WebView page = CivicScreens.first(detail.findViewById(R.id.newsdetail_webview), WebView.class);
        // Hands the link to the client as a tap would; the bridge script run next is what starts
        // the reading.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1));
        DetailPages.runBridgeScript(detail);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VoiceReadService.class.getName(), started.getComponent().getClassName());
        // The service gets the article text with the spaces taken out. "The council voted for
        // three new bus routes on Friday." arrives starting as
        // "Thecouncilvotedforthreenewbusroutes".
        assertTrue(started.getStringExtra("content").startsWith("Thecouncilvotedforthreenewbusroutes"));
    }

    @Test
    public void theBigTextSizeSavedIsSetByThePageOnLoad() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Picking the big size on the size screen saves the choice before any article is opened.
        Activity sizes = CivicScreens.open(TextSizeActivity.class, new Intent(app, TextSizeActivity.class));
        AppDriver.tap(sizes, app.getString(R.string.me_text_big));
        Activity detail = DetailPages.open(NewsDetailTest.home("5"), "City council approves three new bus routes",
                DetailNewsItemFiveActivity.class);
        // With big saved, the page is built with a bigSize() call at the end of its body, and with
        // the function that sets the body's font size.
        DetailPages.waitForPage(detail, "<script>bigSize()</script></body>");
        String page = DetailPages.pages(detail).get(0);
        assertTrue(page, page.contains("function bigSize(){document.body.style.fontSize="));
    }

    @Test
    public void aSizeChosenFromThePanelIsSetOnTheOpenPageOnReturn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = DetailPages.open(NewsDetailTest.home("5"), "City council approves three new bus routes",
                DetailNewsItemFiveActivity.class);
        DetailPages.waitForPage(detail, "</body>");
        AppDriver.tap(detail.findViewById(R.id.five_detail_news_top_view), app.getString(R.string.text_icon_five_share));
        DetailPages.tapInPanel(app.getString(R.string.change_textsize));
        Instrumentation screens = InstrumentationRegistry.getInstrumentation();
        // The panel starts the size screen over the article, so the article is paused and resumed
        // by hand around it, as when a screen covers it and then closes.
        screens.callActivityOnPause(detail);
        Activity sizes = CivicScreens.next(TextSizeActivity.class);
        AppDriver.tap(sizes, app.getString(R.string.me_text_big));
        sizes.finish();
        screens.callActivityOnResume(detail);
        WebView page = CivicScreens.first(detail.findViewById(R.id.newsdetail_webview), WebView.class);
        // On resume, the open page takes the new size from a javascript: URL that calls bigSize().
        assertEquals("javascript:bigSize()", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void thePagesLikeLinkLikesTheArticleOnTheSiteOnce() throws Exception {
        Activity home = NewsDetailTest.home("5");
        String title = "City council approves three new bus routes";
        Activity detail = DetailPages.open(home, title, DetailNewsItemFiveActivity.class);
        DetailPages.waitForPage(detail, "Like</a>");
        String page = DetailPages.pages(detail).get(0);
        // Reads the like count and the like link, both from the first loaded page.
        Matcher likes = Pattern.compile("(\\d+) likes</p>").matcher(page);
        Matcher link = Pattern.compile("href=\"(cloudjs://praiseController[^\"]*)\"").matcher(page);
        assertTrue(likes.find() && link.find());
        WebView web = CivicScreens.first(detail.findViewById(R.id.newsdetail_webview), WebView.class);
        // The link is tapped twice, half a second apart, yet the count may rise by one only.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        AppDriver.run(500);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
        AppDriver.run(500);
        // Reopening loads the page afresh, and it must show one more like: a page that read "12
        // likes</p>" must come back with "13 likes</p>".
        detail.finish();
        DetailPages.waitForPage(DetailPages.open(home, title, DetailNewsItemFiveActivity.class),
                (Integer.parseInt(likes.group(1)) + 1) + " likes</p>");
    }
}
