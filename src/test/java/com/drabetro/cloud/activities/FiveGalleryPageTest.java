/*
 * Opens the gallery page of the template "5" home from its City tab and works its pager, its
 * bottom bar and its comments. gallery() is the shared entry point. send() is also used by
 * FiveNavPartsTest. It plays the reply screen that the bottom bar or the comment list starts for a
 * result, then hands that result back to the screen that asked.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The five home's gallery page, its bottom bar and the comments page it opens, reached by taps. */
@RunWith(RobolectricTestRunner.class)
public class FiveGalleryPageTest {

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    private static Activity gallery() throws Exception {
        Activity home = NewsDetailTest.home("5");
        // The gallery lies in the City tab, not in the home's first list.
        AppDriver.tap(home, "City");
        Activity gallery = DetailPages.open(home, "Harbour festival fireworks", DetailPicItemFiveActivity.class);
        // The first photo's caption shows once the gallery's data has loaded.
        CivicScreens.waitForText(gallery, "The first rockets.");
        return gallery;
    }

    @Test
    public void galleryPagesFavouritesSharesAndOpensARecommendedGallery() throws Exception {
        Activity gallery = gallery();
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.photo_viewpager);
        // Index 2 is the third photo: its caption shows and the counter reads "3/3", the index
        // plus one over the count of photos.
        pager.setCurrentItem(2);
        assertEquals("The finale.", ((TextView) gallery.findViewById(R.id.photo_content)).getText().toString());
        assertEquals("3/3", ((TextView) gallery.findViewById(R.id.page_current_total)).getText().toString());

        gallery.findViewById(R.id.collect).performClick();
        // Favouriting reports by toast once the request answers, so CivicScreens.until polls for
        // it.
        assertTrue(CivicScreens.until(() -> gallery.getString(R.string.collectsuccess).equals(ShadowToast.getTextOfLatestToast())));
        gallery.findViewById(R.id.share).performClick();
        DetailPages.tapInPanel(gallery.getString(R.string.cancel));

        // Index 3 lies past the last photo, on the page that lists recommended galleries.
        pager.setCurrentItem(3);
        AppDriver.run(300);
        AppDriver.tap(gallery, "Spring flower show in pictures");
        CivicScreens.waitForText(CivicScreens.next(DetailPicItemFiveActivity.class), "Tulip beds by the lake.");
    }

    /** Takes the comment screen the screen started, sends the text and hands its answer back. */
    static void send(Activity screen, String text) throws Exception {
        // The screen must already have started the reply screen for a result before this is
        // called, otherwise there is no intent to take.
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Builds the reply screen from the very intent the screen sent, so it gets the same
        // extras.
        Activity reply = Robolectric.buildActivity(ReplyCommentActivity.class, request).setup().get();
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText(text);
        reply.findViewById(R.id.reply_comment_send).performClick();
        // The reply screen finishes once the comment is sent.
        assertTrue(CivicScreens.until(reply::isFinishing));
        // Passes the reply screen's result back to the screen that asked, as the system would.
        CivicScreens.answer(screen, request, reply);
    }

    @Test
    public void galleryCommentsTakeACommentAReplyAndALike() throws Exception {
        Activity gallery = gallery();
        CivicScreens.login();
        // Before any comment is sent, the count already shows 1.
        CivicScreens.waitForText(gallery.findViewById(R.id.comment_count_text), "1");
        gallery.findViewById(R.id.comment_write).performClick();
        send(gallery, "Best fireworks in years.");
        // The count rises from 1 to 2 after the comment is sent.
        CivicScreens.waitForText(gallery.findViewById(R.id.comment_count_text), "2");

        gallery.findViewById(R.id.comment_count_layout).performClick();
        Activity list = CivicScreens.next(CommentFloorListFiveActivity.class);
        CivicScreens.waitForText(list, "Best fireworks in years.");
        NewsDetailTest.commentRow(list, "We watched from the pier, what a finale!").performClick();
        // Tapping a comment opens a dialog whose first item starts the reply screen that send then
        // plays.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        send(list, "Same spot next year?");
        CivicScreens.waitForText(list, "Same spot next year?");

        // The like button lies inside the row of the comment sent above.
        NewsDetailTest.commentRow(list, "Best fireworks in years.").findViewById(R.id.ll_comment_floor_item_like).performClick();
        assertTrue(CivicScreens.until(() -> list.getString(R.string.zan_success).equals(ShadowToast.getTextOfLatestToast())));
    }
}
