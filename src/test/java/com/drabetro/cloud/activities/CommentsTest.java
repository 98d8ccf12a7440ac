/*
 * Opens CommentFloorListFourActivity directly, with the extras its article would pass, against a
 * fresh CmsStandIn with start data loaded and nobody logged in. writeAndSend builds the
 * ReplyCommentActivity that the list started, types the text and presses send. returnToList waits
 * for that screen to finish and hands its result back so the list reloads. The replyRequest field
 * carries the started intent from one to the other, so each writeAndSend must come before its
 * returnToList. pickAction drives a row's action dialog, and the tests check visible texts, toasts
 * and the screens that were started.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * An article's comments from the CMS's own comment system (what the app uses unless the start
 * configuration names the Changyan service), and writing a comment or a reply from that list.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    private Application app;
    /**
     * Set by writeAndSend and used by returnToList as the request the result answers.
     */
    private Intent replyRequest;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        app = RuntimeEnvironment.getApplication();
        SessionFixture.startData();
        // Every test starts anonymous; tests that need a member log in themselves.
        CivicScreens.logout();
    }

    /** The comment list with the extras the article's bottom bar gives it (OldNewsDetailBottomView.openCommentFloor). */
    private Activity openCommentList(String contentId, int appId) {
        Intent intent = ActivityUtils.getCommentFloorIntent(app);
        // app_id varies with the article: 1 for contents 101 and 102, 4 for 301.
        intent.putExtra("app_id", appId);
        intent.putExtra("topicSourceId", contentId);
        intent.putExtra("share_site_id", "10001");
        intent.putExtra("draft", "");
        return Robolectric.buildActivity(CommentFloorListFourActivity.class, intent).setup().get();
    }

    /** Builds the comment screen the list started, types the text and presses send. */
    private Activity writeAndSend(Activity list, String text) throws Exception {
        // Robolectric keeps starts for a result and plain starts in separate queues; both are
        // drained so later reads, such as the login check, see only newer starts.
        replyRequest = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).getNextStartedActivity(); // the same start, as the plain list of started screens has it
        assertEquals(ReplyCommentActivity.class.getName(), replyRequest.getComponent().getClassName());
        Activity reply = Robolectric.buildActivity(ReplyCommentActivity.class, replyRequest).setup().get();
        ((EditText) reply.findViewById(R.id.reply_comment_content)).setText(text);
        reply.findViewById(R.id.reply_comment_send).performClick();
        return reply;
    }

    /** The comment screen closed after posting; its answer goes back to the list, which reloads. */
    private void returnToList(Activity list, Activity reply) throws Exception {
        // Sending is asynchronous, so the test polls until the screen closes.
        assertTrue(CivicScreens.until(reply::isFinishing));
        ShadowActivity shadowReply = shadowOf(reply);
        assertEquals(Activity.RESULT_OK, shadowReply.getResultCode());
        // An empty draft in the answer tells the list no unsent text remains.
        assertEquals("", shadowReply.getResultIntent().getStringExtra("draft"));
        shadowOf(list).receiveResult(replyRequest, shadowReply.getResultCode(), shadowReply.getResultIntent());
    }

    @Test
    public void articleCommentsAreListedWithTheirAuthorsAndReplies() throws Exception {
        Activity list = openCommentList("101", 1);

        CivicScreens.waitForText(list, "Same here, the buses were always late.");
        java.util.List<String> texts = AppDriver.visibleTexts(list);
        // The text just before the first "Reader" must be the new_comments heading, so that
        // author's comment opens the newest section.
        assertEquals(app.getString(R.string.new_comments), texts.get(texts.indexOf("Reader") - 1));
        // the reply shows the comment it answers above its own text, and that comment follows on its own
        assertEquals(2, Collections.frequency(texts, "Finally! The detour added twenty minutes to my commute."));
    }

    @Test
    public void memberWritesACommentAndReadsItInTheList() throws Exception {
        CivicScreens.login();
        Activity list = openCommentList("102", 1);
        CivicScreens.waitForText(list, app.getString(R.string.write_comment));

        // The write bar starts ReplyCommentActivity for a result, which writeAndSend picks up.
        list.findViewById(R.id.comment_floor_write_layout).performClick();
        Activity reply = writeAndSend(list, "Route 7 should stop at the market too.");
        returnToList(list, reply);

        CivicScreens.waitForText(list, "Route 7 should stop at the market too.");
    }

    @Test
    public void memberRepliesToACommentAndTheReplyQuotesIt() throws Exception {
        CivicScreens.login();
        Activity list = openCommentList("301", 4);
        CivicScreens.waitForText(list, "Beautiful footage.");

        NewsDetailTest.commentRow(list, "Beautiful footage.").performClick();
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        // Item 0 of the row's dialog starts the reply; the hint checked below confirms it.
        shadowOf(actions).clickOnItem(0);
        Activity reply = writeAndSend(list, "Which drone was it?");
        // The hint is the reply label followed by the quoted author's name.
        assertEquals(app.getString(R.string.reply) + "Reader", ((EditText) reply.findViewById(R.id.reply_comment_content)).getHint().toString());
        returnToList(list, reply);

        CivicScreens.waitForText(list, "Which drone was it?");
        // The original now appears twice: on its own and quoted above the reply.
        assertEquals(2, Collections.frequency(AppDriver.visibleTexts(list), "Beautiful footage."));
    }

    @Test
    public void sendingWithoutLoginOpensTheLoginAndKeepsTheText() throws Exception {
        Activity list = openCommentList("101", 1);
        CivicScreens.waitForText(list, app.getString(R.string.write_comment));

        list.findViewById(R.id.comment_floor_write_layout).performClick();
        Activity reply = writeAndSend(list, "Anonymous words");

        // Without a login, send starts LoginCloudActivity from the reply screen instead of
        // posting; the screen stays open and keeps the typed text.
        assertTrue(CivicScreens.until(() -> shadowOf(reply).peekNextStartedActivity() != null));
        assertEquals(LoginCloudActivity.class.getName(), shadowOf(reply).getNextStartedActivity().getComponent().getClassName());
        assertFalse(reply.isFinishing());
        assertEquals("Anonymous words", ((EditText) reply.findViewById(R.id.reply_comment_content)).getText().toString());
    }

    @Test
    public void theEmojiPanelsDeleteKeyDeletesAtTheCursor() throws Exception {
        Activity list = openCommentList("101", 1);
        CivicScreens.waitForText(list, app.getString(R.string.write_comment));
        list.findViewById(R.id.comment_floor_write_layout).performClick();
        Activity reply = Robolectric.buildActivity(ReplyCommentActivity.class, shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        EditText content = (EditText) reply.findViewById(R.id.reply_comment_content);
        content.setText("Route 77 stops here");
        // The cursor sits after "Route 77" (index 8), so two deletes remove the "77" and leave two
        // spaces.
        content.setSelection(8);

        reply.findViewById(R.id.reply_comment_emoji_tv_icon).performClick();
        AppDriver.run(100);
        GridView emojis = CivicScreens.first(reply.findViewById(R.id.reply_comment_emoji_viewpager), GridView.class);
        emojis.performItemClick(null, 23, 0); // the page's delete key, after its 23 emojis
        emojis.performItemClick(null, 23, 0);
        assertEquals("Route  stops here", content.getText().toString());
    }

    /** Taps the comment's row and picks the action with that label in the list it offers. */
    private void pickAction(Activity list, String comment, int action) {
        NewsDetailTest.commentRow(list, comment).performClick();
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        java.util.List<CharSequence> labels = java.util.Arrays.asList(shadowOf(actions).getItems());
        // Items are found by label, not by position; on failure the message lists every label
        // offered.
        assertTrue(labels.toString(), labels.contains(app.getString(action)));
        shadowOf(actions).clickOnItem(labels.indexOf(app.getString(action)));
    }

    @Test
    public void memberDeletesTheirOwnCommentAndReportsAnotherOnlyOnce() throws Exception {
        CivicScreens.login();
        Activity list = openCommentList("102", 1);
        CivicScreens.waitForText(list, "Will the new routes run on Sundays?");
        list.findViewById(R.id.comment_floor_write_layout).performClick();
        returnToList(list, writeAndSend(list, "Posted by mistake."));
        CivicScreens.waitForText(list, "Posted by mistake.");

        pickAction(list, "Posted by mistake.", R.string.delete);
        // The toast comes first; the row then leaves the reloaded list.
        assertTrue(CivicScreens.until(() -> app.getString(R.string.delete_success).equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(CivicScreens.until(() -> !AppDriver.visibleTexts(list).contains("Posted by mistake.")));

        pickAction(list, "Will the new routes run on Sundays?", R.string.report);
        assertTrue(CivicScreens.until(() -> app.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast())));
        // A second list is opened for the same article, so the repeated report does not come from
        // the screen that made the first one.
        Activity again = openCommentList("102", 1);
        CivicScreens.waitForText(again, "Will the new routes run on Sundays?");
        // Lets the list settle before its row is tapped.
        AppDriver.run(300);
        pickAction(again, "Will the new routes run on Sundays?", R.string.report);
        assertEquals(app.getString(R.string.report_over), ShadowToast.getTextOfLatestToast());
    }
}
