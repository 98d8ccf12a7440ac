/*
 * Checks the logged-in member's own comment list against CmsStandIn. The first test builds the
 * list screen directly, waits for its adapter to fill, and then reads each ReplySendComment's
 * content in adapter order so that the positions of two known comments can be compared. The second
 * test turns on Cyan comments only while the home is built, posts a reply from an article's
 * comment floor, and then opens the list from the Me page. There it expects the new comment with a
 * time prefix, and it expects no older site comment and no "null" text.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cmstopcloud.librarys.utils.TimerUtils;
import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.CivicScreens;
import com.drabetro.maoming.R;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The comments a logged-in member sent, opened from the "me" page. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Test
    public void membersCommentsAreListedNewestFirst() throws Exception {
        CmsStandIn.start();
        CivicScreens.login();
        MyCommentListActivity activity = Robolectric.buildActivity(MyCommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
        // waitUntil polls until the adapter has at least one row; without it the count below could
        // be zero and both indexOf calls would return -1.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        // Runs the driver a little longer so rows that arrive after the first are in the adapter
        // before it is read.
        AppDriver.run(200);

        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            // Only ReplySendComment rows add text; any other row type in the adapter is skipped.
            if (item instanceof ReplySendComment) {
                texts.add(((ReplySendComment) item).content);
            }
        }
        int newer = texts.indexOf("Beautiful footage.");
        int older = texts.indexOf("Finally! The detour added twenty minutes to my commute.");
        // Newest first means the newer text has the smaller index: newer at 0 and older at 2
        // passes. A missing older text gives -1, and -1 > newer is false, so it fails. The
        // collected texts serve as the failure message.
        assertTrue(texts.toString(), newer >= 0 && older > newer);
    }

    @Test
    public void onASiteWithCyanCommentsTheMembersCyanCommentIsListedWithItsTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CmsStandIn.start();
        AppDriver.grantPermissions();
        // The property is set only while the home is built; the finally clears it even if home()
        // throws, so it cannot reach later tests.
        System.setProperty("cms.changyan", "standin-changyan-app");
        Activity home;
        try {
            home = AppDriver.home();
        } finally {
            System.clearProperty("cms.changyan");
        }
        CivicScreens.login();
        Activity detail = DetailPages.open(home, "Riverside bridge reopens after repairs", DetailNewsItemFourActivity.class);
        DetailPages.waitForPage(detail, "The old stone bridge");
        // The more icon is found by its icon-font string, then the Comment entry is tapped in the
        // panel it opens.
        AppDriver.tap(detail, app.getString(R.string.txicon_more));
        DetailPages.tapInPanel(app.getString(R.string.comment));
        Activity comments = CivicScreens.next(CommentFloorListFourActivity.class);
        comments.findViewById(R.id.comment_floor_write_layout).performClick();
        Activity reply = CivicScreens.next(ReplyCommentActivity.class);
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText("The bridge looks great at night.");
        reply.findViewById(R.id.reply_comment_send).performClick();
        // Sending closes the reply screen, so isFinishing turning true is taken as the send having
        // gone through; until returns whether it did.
        assertTrue("the comment was not sent", CivicScreens.until(reply::isFinishing));

        AppDriver.tap(home, "Me");
        CivicScreens.shownView(home, R.id.my_comment_layout).performClick();
        Activity mine = CivicScreens.next(MyCommentListActivity.class);
        CivicScreens.waitForText(mine, "The bridge looks great at night.");
        List<String> texts = AppDriver.visibleTexts(mine);
        // Only the comment just sent is expected here; the older comment that the first test finds
        // must be absent.
        assertFalse(texts.toString(), texts.contains("Finally! The detour added twenty minutes to my commute."));
        // The expected prefix is formatted by the same TimerUtils call with the current time, so a
        // row starting with it shows the comment's send time.
        String now = TimerUtils.friendly_time_comment(app, System.currentTimeMillis());
        assertTrue(texts.toString(), texts.stream().anyMatch(text -> text.startsWith(now)));
        // No row may contain "null", which would show up if a field of the comment were missing
        // when the row was built.
        assertFalse(texts.toString(), texts.stream().anyMatch(text -> text.contains("null")));
    }
}
