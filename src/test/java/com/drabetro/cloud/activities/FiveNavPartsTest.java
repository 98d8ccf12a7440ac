/*
 * Covers two parts that the template "5" home reaches by taps. One is a page that loads an outside
 * feed article under the five top bar. The other is a report detail page that takes a comment
 * through the five bottom bar and then shows it in the comment list. The comment is sent through
 * FiveGalleryPageTest.send.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.broken.activities.BrokeDetailActivity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parts that the five home's nav 5 turns on, reached from the five home by taps. */
@RunWith(RobolectricTestRunner.class)
public class FiveNavPartsTest {

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    @Test
    public void youLiaoPageShowsItsFeedPageUnderItsTopBar() throws Exception {
        Activity home = NewsDetailTest.home("5");
        Activity detail = DetailPages.open(home, "Ten picnic spots along the river", DetailNNFNewsItemFiveActivity.class);
        // The page loads the feed's own article URL.
        DetailPages.waitForPage(detail, "http://youliao.newsapp.example/news/yl-7781.html");
        DetailPages.finishLoading(detail);

        // The loading view must be hidden once loading is finished.
        assertFalse(detail.findViewById(R.id.nnf_loading_view).isShown());
        View page = detail.findViewById(R.id.nnf_webview);
        View top = detail.findViewById(R.id.five_detail_news_top_view);
        int[] pageAt = new int[2];
        int[] topAt = new int[2];
        // Positions are compared in window terms. The page's top must be at or below the top bar's
        // bottom, and its measured height must exceed half the window.
        page.getLocationInWindow(pageAt);
        top.getLocationInWindow(topAt);
        // the page has the room between the bars (more than half the screen), under the top bar
        assertTrue(page.isShown() && pageAt[1] >= topAt[1] + top.getHeight()
                && page.getMeasuredHeight() > detail.getWindow().getDecorView().getHeight() / 2);
        // The back icon is found by its icon-font text, and tapping it finishes the page.
        AppDriver.tap(detail, detail.getString(R.string.text_icon_back));
        assertTrue(detail.isFinishing());
    }

    @Test
    public void reportDetailTakesACommentFromItsFiveBottomBar() throws Exception {
        Activity home = NewsDetailTest.home("5");
        // Reports lie under the Services menu of the home.
        AppDriver.tap(home, "Services");
        AppDriver.tap(home, "Reports");
        CivicScreens.waitForText(home, "Pothole on River Road outside number 40");
        AppDriver.tap(home, "Pothole on River Road outside number 40");
        Activity report = CivicScreens.next(BrokeDetailActivity.class);
        CivicScreens.login();
        // Login comes after the report opens and before the comment is written.
        report.findViewById(R.id.comment_write).performClick();
        FiveGalleryPageTest.send(report, "Thanks for the quick repair.");
        // The count shows 1 once the comment is sent, and the comment list then shows it.
        CivicScreens.waitForText(report.findViewById(R.id.comment_count_text), "1");

        report.findViewById(R.id.comment_count_layout).performClick();
        CivicScreens.waitForText(CivicScreens.next(CommentFloorListFiveActivity.class), "Thanks for the quick repair.");
    }
}
