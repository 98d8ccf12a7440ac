/*
 * Checks the video and audio pages of the template "5" home. Their bars, player and page must
 * stack down the window, the video's link must copy from the share panel, and the audio page must
 * post a notification when paused. assertStacked is the layout check that FiveArticlePageTest also
 * uses.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;


import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The five home's video and audio pages, opened from its lists. */
@RunWith(RobolectricTestRunner.class)
public class FiveMediaPagesTest {

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    /** The views lie one under the next, each with room, from the top of the screen to its bottom. */
    static void assertStacked(View... views) {
        // Starts at the window's top. Each view must begin at or below where the one before it
        // ends and must have a height, and the last one must end at the root view's bottom. With a
        // top bar at 0 of height 56, a page at 56 of height 500 and a bottom bar at 556 of height
        // 84, y runs 56, 556, 640 and must equal a root height of 640.
        int y = 0;
        for (View view : views) {
            int[] xy = new int[2];
            view.getLocationInWindow(xy);
            // The message gives the view, its top and the previous bottom, for reading a failure.
            assertTrue(view + " at " + xy[1] + " under " + y, xy[1] >= y && view.getHeight() > 0);
            y = xy[1] + view.getHeight();
        }
        assertEquals(views[0].getRootView().getHeight(), y);
    }

    @Test
    public void videoPlaysAboveItsPageAndSharesItsLink() throws Exception {
        Activity home = NewsDetailTest.home("5");
        AppDriver.tap(home, "Media");
        Activity detail = DetailPages.open(home, "Drone view of the river delta", DetailNewsVideoFiveActivity.class);
        // Both the video URL and the title must be in the loaded page before any layout is
        // measured.
        DetailPages.waitForPage(detail, "http://m.newsapp.example/v/301.mp4");
        DetailPages.waitForPage(detail, "<h1>Drone view of the river delta</h1>");
        // the top bar lies over the player's top
        assertStacked(detail.findViewById(R.id.five_detail_news_top_view), detail.findViewById(R.id.video_describe),
                detail.findViewById(R.id.five_detail_news_bottom_view));
        // Both the player and the top bar start a stack from the window top, so each lies above
        // the description and the bottom bar.
        assertStacked(detail.findViewById(R.id.video_webview), detail.findViewById(R.id.video_describe),
                detail.findViewById(R.id.five_detail_news_bottom_view));

        AppDriver.tap(detail.findViewById(R.id.five_detail_news_top_view).findViewById(R.id.share));
        DetailPages.tapInPanel(detail.getString(R.string.copy_link));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is the article's html URL, not the mp4 that the player loads.
        assertEquals("http://m.newsapp.example/v/301.html", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void audioPageHoldsItsTitleAndPlayerBetweenTheBars() throws Exception {
        Activity home = NewsDetailTest.home("5");
        Activity detail = DetailPages.open(home, "Morning briefing podcast", DetailNewsAudioFiveActivity.class);
        DetailPages.waitForPage(detail, "<h1>Morning briefing podcast</h1>");
        DetailPages.waitForPage(detail, "<audio id=\"audio\" controls src=\"http://m.newsapp.example/au/107.mp3\">");
        DetailPages.finishLoading(detail);
        // Once DetailPages.finishLoading has run, the loading view must be hidden.
        assertFalse(detail.findViewById(R.id.loading_view).isShown());
        assertStacked(detail.findViewById(R.id.five_detail_news_top_view), detail.findViewById(R.id.audio_webview),
                detail.findViewById(R.id.five_detail_news_bottom_view));
    }

    @Test
    public void audioPagesNotificationTappedInTheBackgroundReturnsToThePage() throws Exception {
        Activity detail = DetailPages.open(NewsDetailTest.home("5"), "Morning briefing podcast", DetailNewsAudioFiveActivity.class);
        DetailPages.waitForPage(detail, "<audio");
        // the reader leaves the page: it shows its notification
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(detail);
        // Pausing the page by hand is what should make it post its notification.
        NotificationManager notifications = (NotificationManager) detail.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under id 34; its content intent must lead back to the
        // audio page.
        Intent tapped = shadowOf(shadowOf(notifications).getNotification(34).contentIntent).getSavedIntent();
        assertEquals(DetailNewsAudioFiveActivity.class.getName(), tapped.getComponent().getClassName());
    }
}
