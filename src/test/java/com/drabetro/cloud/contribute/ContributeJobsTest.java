package com.drabetro.cloud.contribute;

import static com.drabetro.cloud.CivicScreens.app;
import static com.drabetro.cloud.CivicScreens.next;
import static com.drabetro.cloud.CivicScreens.shows;
import static com.drabetro.cloud.CivicScreens.until;
import static com.drabetro.cloud.CivicScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Contributions of a member (from the home's "Me" tab): counts per status, the list of a status, writing, drafts, editing. */
@RunWith(RobolectricTestRunner.class)
public class ContributeJobsTest {
    /** Places of the statuses on the contribute screen. */
    private static final int ALL = 0;
    /**
     * These indices must follow the order of the children in contribute_status_layout, because
     * status() passes them to getChildAt; a reordered layout would point every test at the wrong
     * status.
     */
    private static final int SENT = 1;
    private static final int RETURNED = 2;
    private static final int IN_REVIEW = 3;
    private static final int DRAFTS = 4;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        // Every test starts signed out, so contribute() alone decides how the member logs in.
        CivicScreens.logout();
    }

    /** The member's contributions from the "Me" tab; a visitor logs in on the login screen the row opens. */
    private Activity contribute(boolean visitor) throws Exception {
        Activity me = MeScreens.meTab();
        if (visitor) {
            // The row's label and the shared test mobile and password go to MeScreens.logIn; both
            // branches then open the same row below.
            MeScreens.logIn(me, app().getString(R.string.my_contribution), CivicScreens.MOBILE, CivicScreens.PASSWORD);
        } else {
            CivicScreens.login();
        }
        final Activity home = MeScreens.row(me, R.string.my_contribution, ContributeActivity.class);
        // A non-empty all-status count shows that the counts have arrived, so the tests can read
        // them without racing the request.
        assertTrue(until(() -> count(home, ALL).length() > 0));
        return home;
    }

    private Activity contribute() throws Exception {
        return contribute(false);
    }

    private static ViewGroup status(Activity home, int place) {
        // An index past the last child makes getChildAt return null, which would end in a
        // NullPointerException in count().
        return (ViewGroup) ((ViewGroup) home.findViewById(R.id.contribute_status_layout)).getChildAt(place);
    }

    private static String count(Activity home, int place) {
        return ((TextView) status(home, place).findViewById(R.id.contribute_tab_count)).getText().toString();
    }

    private Activity write(Activity home, String title, String text) throws Exception {
        home.findViewById(R.id.contribute_write).performClick();
        // The edit screen must be the next activity started; its fields are set directly rather
        // than typed.
        Activity edit = next(ContributeEditActivity.class);
        ((EditText) edit.findViewById(R.id.contribute_edit_title)).setText(title);
        ((EditText) edit.findViewById(R.id.contribute_edit_content)).setText(text);
        return edit;
    }

    @Test
    public void aVisitorLogsInFromTheMeTabAndSeesTheCountsOfEachStatus() throws Exception {
        Activity home = contribute(true);

        assertEquals("1", count(home, SENT));
        int sum = 0;
        for (int place : new int[]{SENT, RETURNED, IN_REVIEW, DRAFTS}) {
            sum += Integer.parseInt(count(home, place));
        }
        assertEquals(String.valueOf(sum), count(home, ALL));
    }

    @Test
    public void myContributionsShowOnlyThoseOfTheTappedStatus() throws Exception {
        Activity home = contribute();
        status(home, SENT).performClick();

        Activity mine = next(MyContributionActivity.class);
        waitForText(mine, "A walk along the old towpath");
        // The test expects "Market day notes" to be absent from the sent list, so the list is
        // filtered by the tapped status.
        assertFalse(shows(mine, "Market day notes"));
    }

    @Test
    public void sendingAContributionPutsItInReview() throws Exception {
        Activity home = contribute();
        Activity edit = write(home, "Swans on the mill pond", "Six cygnets hatched this week.");
        // title_right sends the piece for review. The test waits for the edit screen to finish
        // before it opens the in-review list.
        edit.findViewById(R.id.title_right).performClick();
        assertTrue(until(edit::isFinishing));

        status(home, IN_REVIEW).performClick();
        Activity mine = next(MyContributionActivity.class);
        waitForText(mine, "Swans on the mill pond");
    }

    @Test
    public void aDraftNeedsOnlyItsTitle() throws Exception {
        Activity home = contribute();
        Activity edit = write(home, "Notes for a piece on the ferry", "");
        // Saving a draft with empty content still finishes the screen, unlike sending, which the
        // refusal test covers.
        edit.findViewById(R.id.contribute_edit_save_draft).performClick();
        assertTrue(until(edit::isFinishing));

        status(home, DRAFTS).performClick();
        Activity mine = next(MyContributionActivity.class);
        waitForText(mine, "Notes for a piece on the ferry");
    }

    @Test
    public void sendingForReviewWithoutTextIsRefused() throws Exception {
        Activity home = contribute();
        Activity edit = write(home, "A title alone", "");
        edit.findViewById(R.id.title_right).performClick();
        // A fixed half-second run replaces until() here, since the expected outcome is that the
        // screen never finishes.
        AppDriver.run(500);

        assertFalse(edit.isFinishing());
        assertEquals(app().getString(R.string.contribute_content_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aReturnedContributionOpensWithItsTextToBeSentAgain() throws Exception {
        Activity home = contribute();
        status(home, RETURNED).performClick();
        Activity mine = next(MyContributionActivity.class);
        waitForText(mine, "Our street party");
        AppDriver.tap(mine, "Our street party");

        Activity edit = next(ContributeEditActivity.class);
        EditText text = (EditText) edit.findViewById(R.id.contribute_edit_content);
        // The returned piece's text fills the field asynchronously, so it is polled. It is then
        // extended and sent again, and the screen must finish.
        assertTrue(until(() -> "Forty neighbours and one long table.".equals(text.getText().toString())));
        text.append(" And a band.");
        edit.findViewById(R.id.title_right).performClick();
        assertTrue(until(edit::isFinishing));
    }
}
