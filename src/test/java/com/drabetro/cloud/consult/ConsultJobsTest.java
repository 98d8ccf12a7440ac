/*
 * Drives the government-questions module in Robolectric on a phone-sized screen against
 * CmsStandIn, with each test starting logged out. consult() opens the module and waits for REPLIED
 * as its load signal; tabPage walks two levels of pages down to the consult's visible tab. Member
 * steps call login first, and myConsultWithTheReplyOpen builds the asker's list with the reply
 * expanded for three tests. Two tests use CmsStandIn.onEditedData to run a block while the server
 * works from an edited copy of civic.json, so the edit lasts only for that test.
 */
package com.drabetro.cloud.consult;

import static com.drabetro.cloud.CivicScreens.app;
import static com.drabetro.cloud.CivicScreens.next;
import static com.drabetro.cloud.CivicScreens.openModule;
import static com.drabetro.cloud.CivicScreens.shows;
import static com.drabetro.cloud.CivicScreens.started;
import static com.drabetro.cloud.CivicScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.consult.activity.ConsultEditActivityTwo;
import com.drabetro.cloud.consult.activity.ConsultTwoDepartmentActivity;
import com.drabetro.cloud.consult.activity.ConsultTwoDetailActivity;
import com.drabetro.cloud.consult.activity.MyConsultTwoActivity;
import com.drabetro.cloud.consult.activity.SearchConsultActivity;
import com.drabetro.cloud.tracking.LogReporter;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cmsserver.CmsServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Questions to the government (app 10002): the list, a question with its reply, asking, my questions, search, departments. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp") // a phone screen: the first question shows below the banner
public class ConsultJobsTest {
    /**
     * REPLIED is the logged-in member's own question with a department reply; FOLLOWED is one the
     * member follows and sits lower in the list.
     */
    private static final String REPLIED = "When will the bus stop on River Road get a shelter?";
    private static final String FOLLOWED = "Can the harbour steps be cleaned more often?";

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        // Each test starts as a guest; member tests log in themselves.
        CivicScreens.logout();
    }

    private Activity consult() throws Exception {
        Activity module = openModule("Consult");
        waitForText(module, REPLIED);
        return module;
    }

    /** The page of the consult's own tabs that shows now, inside the channel page that shows now. */
    private static View tabPage(Activity module) {
        // The inner currentPage is the channel page that shows; the outer one is the consult's own
        // tab within it.
        return CivicScreens.currentPage(CivicScreens.currentPage(module.getWindow().getDecorView()));
    }

    @Test
    public void consultListShowsTheQuestionsTakenUpWithTheirDepartment() throws Exception {
        View newest = tabPage(consult());
        // FOLLOWED is further down, so the list is scrolled to its end before the visible texts
        // are read.
        CivicScreens.scrollToEnd(newest);

        List<String> shown = AppDriver.visibleTexts(newest);
        // The shown texts go in as the failure message.
        assertTrue(shown.toString(), shown.contains(FOLLOWED));
        assertTrue(shown.contains("Harbour Office"));
    }

    @Test
    public void theFiveHomeListsTheQuestionsToo() throws Exception {
        // The property is cleared in finally so template 5 cannot reach another test, even when
        // the assertion fails.
        System.setProperty("cms.template", "5");
        try {
            assertTrue(shows(consult(), app().getString(R.string.consult_ask)));
        } finally {
            System.clearProperty("cms.template");
        }
    }

    @Test
    public void openingAQuestionShowsTheDepartmentsReply() throws Exception {
        Activity module = consult();
        AppDriver.tap(module, REPLIED);

        Activity detail = next(ConsultTwoDetailActivity.class);
        waitForText(detail, "The stop has no roof and many old people wait there in the rain.");
        // rl_open expands the reply, whose text is hidden until then.
        AppDriver.tap(CivicScreens.shownView(detail, R.id.rl_open));
        assertTrue(shows(detail, "A shelter will be built at the stop in June."));
        assertTrue(shows(detail, REPLIED));
    }

    @Test
    public void aQuestionTakenUpBeforeAnyTransferOpens() throws Exception {
        // Matches the first transfers array that begins with an entry of status -1, an empty
        // groupid and the given creation time, up to its closing bracket; the doubled backslashes
        // make the brackets literal in the regex.
        String transfers = "\"transfers\": \\[\\{\"status\": -1, \"groupid\": \"\", \"created\": \"2024-05-03 19:00:00\"\\}[^\\]]*\\]";
        // Replaces that array with an empty one, so the question has no transfers, and only for
        // the block run inside.
        CmsStandIn.onEditedData("civic.json", civic -> civic.replaceFirst(transfers, "\"transfers\": []"), () -> {
            View newest = tabPage(consult());
            CivicScreens.scrollToEnd(newest);
            AppDriver.tap(newest, FOLLOWED);
            // The detail must still open when the question has no transfers.
            waitForText(next(ConsultTwoDetailActivity.class), "Rubbish gathers on the steps every weekend.");
        });
    }

    @Test
    public void departmentOfAReplyShowsItsCountsAndQuestions() throws Exception {
        Activity module = consult();
        AppDriver.tap(module, REPLIED);
        Activity detail = next(ConsultTwoDetailActivity.class);
        waitForText(detail, "The stop has no roof and many old people wait there in the rain.");
        AppDriver.tap(CivicScreens.shownView(detail, R.id.rl_open));
        // The department name in the opened reply is tappable and leads to its page.
        AppDriver.tap(detail, "Transport Bureau");

        Activity department = next(ConsultTwoDepartmentActivity.class);
        waitForText(department, "Roads, buses, bridges and parking in the city.");
        assertTrue(shows(department, REPLIED));
    }

    @Test
    public void askingAQuestionSendsItAndItShowsInMyQuestions() throws Exception {
        CivicScreens.login();
        Activity module = consult();
        // tab_icselect is the ask control.
        module.findViewById(R.id.tab_icselect).performClick();
        Activity edit = next(ConsultEditActivityTwo.class);
        ((EditText) edit.findViewById(R.id.consult_edit_title)).setText("Why is the ferry late every morning?");
        ((EditText) edit.findViewById(R.id.consult_edit_content)).setText("The 7:40 ferry has left at 8:00 all week.");
        edit.findViewById(R.id.title_right).performClick();
        // The editor finishes once the question is sent.
        assertTrue(CivicScreens.until(edit::isFinishing));

        // The module is still open behind the editor, so its my-questions control can be clicked.
        module.findViewById(R.id.government_my_consult).performClick();
        Activity mine = next(MyConsultTwoActivity.class);
        waitForText(mine, "Why is the ferry late every morning?");
    }

    @Test
    public void aGuestLogsInAtTheAskButtonAndTheEditorOpens() throws Exception {
        Activity module = consult();
        module.findViewById(R.id.tab_icselect).performClick();
        // A guest's click starts no editor and raises the login prompt.
        assertNull(started(ConsultEditActivityTwo.class));
        assertTrue(CivicScreens.dialogTexts().contains(app().getString(R.string.please_login)));
        CivicScreens.tapInDialog(app().getString(R.string.login));
        MeScreens.logInAtLoginScreen(CivicScreens.MOBILE, CivicScreens.PASSWORD);

        AppDriver.run(500);
        Activity edit = next(ConsultEditActivityTwo.class);
        assertTrue(edit.findViewById(R.id.consult_edit_title).isShown());
    }

    @Test
    public void askingAsksAMemberWithoutMobileToBindOneFirst() throws Exception {
        // This account has no mobile number bound.
        CivicScreens.login("visitor@newsapp.example", "visitor123");
        Activity module = consult();
        module.findViewById(R.id.tab_icselect).performClick();

        assertNull(started(ConsultEditActivityTwo.class));
        // The bind-mobile prompt shows instead of the editor.
        assertTrue(CivicScreens.dialogTexts().contains(app().getString(R.string.please_bound_mobile)));
    }

    @Test
    public void rankTabRanksTheDepartmentsByReplyRate() throws Exception {
        Activity module = consult();
        CivicScreens.textView(module, app().getString(R.string.rank)).performClick();
        // Gives the rank tab time to fill before its texts are read.
        AppDriver.run(500);

        List<String> shown = AppDriver.visibleTexts(tabPage(module));
        assertTrue(shown.toString(), shown.contains("100%"));
        // The department listed higher has the higher reply rate, so Transport Bureau must come
        // before Harbour Office.
        assertTrue(shown.toString(), shown.indexOf("Transport Bureau") < shown.indexOf("Harbour Office"));
    }

    @Test
    public void myConsultShowsTheQuestionsTheMemberFollows() throws Exception {
        CivicScreens.login();
        Activity module = consult();
        module.findViewById(R.id.government_my_consult).performClick();
        Activity mine = next(MyConsultTwoActivity.class);
        // Switches from the member's own questions to the ones they follow.
        mine.findViewById(R.id.my_consult_tab_follow).performClick();

        waitForText(mine, FOLLOWED);
    }

    /** The asker's My consult with the reply to REPLIED opened. */
    private Activity myConsultWithTheReplyOpen() throws Exception {
        CivicScreens.login();
        Activity module = consult();
        module.findViewById(R.id.government_my_consult).performClick();
        Activity mine = next(MyConsultTwoActivity.class);
        waitForText(mine, REPLIED);
        AppDriver.tap(CivicScreens.shownView(mine, R.id.rl_open));
        // The reply text shows only after the row is expanded.
        waitForText(mine, "A shelter will be built at the stop in June.");
        return mine;
    }

    @Test
    public void aReplyOlderThanTheRatingWindowOffersTheAskerNoRating() throws Exception {
        // In the data as shipped, the reply is older than the rating window, so no attitude
        // control shows.
        assertFalse(shows(myConsultWithTheReplyOpen(), app().getString(R.string.worker_attitude)));
    }

    @Test
    public void hideUnderTheReplyInMyConsultHidesItAndOffersTheRowsOpenControlAgain() throws Exception {
        Activity mine = myConsultWithTheReplyOpen();
        // pack_up collapses the reply and must not open the department page.
        AppDriver.tap(mine, app().getString(R.string.pack_up));

        assertNull(started(ConsultTwoDepartmentActivity.class));
        assertFalse(shows(mine, "A shelter will be built at the stop in June."));
        // The row's open label comes back once the reply is hidden.
        assertTrue(shows(mine, app().getString(R.string.my_question_an)));
    }

    @Test
    public void theAskerRatesAReplyInMyConsultAndTheRowReadsTheRatingBack() throws Exception {
        // the stand-in on a copy of the shipped data in which the reply came today, within the rating window
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
        // The reply is found by its id, group and creation time and gets the current time instead;
        // if the search text does not match the data exactly, replace changes nothing and no
        // rating control appears.
        CmsStandIn.onEditedData("civic.json", civic -> civic.replace(
                "\"9001\", \"groupid\": \"11\", \"created\": \"2024-05-03 14:00:00\"",
                "\"9001\", \"groupid\": \"11\", \"created\": \"" + today + "\""),
                () -> ratesTheReply(myConsultWithTheReplyOpen()));
    }

    @Test
    public void theReplysFileDownloadsWithOneToastAndItsDownloadIsLoggedWithTheQuestion() throws Exception {
        CmsServer server = CmsStandIn.start();
        Activity mine = myConsultWithTheReplyOpen();
        TextView download = (TextView) CivicScreens.shownView(mine, R.id.down_file_tv);
        // Robolectric makes a folder where the app looks for the file; on a phone nothing is there before the download
        new File(Environment.getExternalStoragePublicDirectory("ConsultFiles"), "shelter-plan.png").delete();
        // The tap is made with the label reading change_download; success is then read from the
        // label turning to the open text.
        download.setText(R.string.change_download);
        AppDriver.tap(download);

        assertTrue(CivicScreens.until(() -> app().getString(R.string.open).equals(download.getText().toString())));
        // Gives the toast time to show before reading the latest one.
        AppDriver.run(500);
        assertEquals(app().getString(R.string.download_success), ShadowToast.getTextOfLatestToast());
        // Flushing with true sends the queued log records before the server's records are
        // searched.
        LogReporter.getInstance().flush(app(), true);
        // A download record must name REPLIED as its title.
        assertTrue(CivicScreens.until(() -> server.logRecords().stream().anyMatch(record ->
                "download".equals(record.get("action")) && REPLIED.equals(record.get("title")))));
    }

    private static void ratesTheReply(Activity mine) throws Exception {
        // Tapping the attitude label must open the rating dialog, not the department page.
        AppDriver.tap(mine, app().getString(R.string.worker_attitude));

        assertNull(started(ConsultTwoDepartmentActivity.class));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Picks one option in each of the dialog's three groups, then sends.
        dialog.findViewById(R.id.consult_assess_attitude_1).performClick();
        dialog.findViewById(R.id.consult_assess_solved_2).performClick();
        dialog.findViewById(R.id.consult_assess_result_3).performClick();
        AppDriver.tap(dialog.findViewById(R.id.consult_assess_send));
        // After sending, the row collapses back to its open label, so it is expanded again to read
        // the rating.
        waitForText(mine, app().getString(R.string.my_question_an));
        AppDriver.tap(CivicScreens.shownView(mine, R.id.rl_open));
        waitForText(mine, app().getString(R.string.part_solve));
        // The rating read back shows both the satisfied and the not-satisfied labels, alongside
        // part_solve.
        assertTrue(shows(mine, app().getString(R.string.satisfied)));
        assertTrue(shows(mine, app().getString(R.string.satisfied_not)));
    }

    @Test
    public void searchFindsQuestionsByKeyword() throws Exception {
        Activity module = consult();
        module.findViewById(R.id.government_consult_notes).performClick();
        Activity search = next(SearchConsultActivity.class);
        ((EditText) search.findViewById(R.id.search_consult_input)).setText("swimming");
        // Searches for "swimming".
        search.findViewById(R.id.search_consult_btn).performClick();

        waitForText(search, "Is the river water safe for swimming this summer?");
        // Only matching questions show, so REPLIED must be absent from the results.
        assertTrue(!shows(search, REPLIED));
    }
}
