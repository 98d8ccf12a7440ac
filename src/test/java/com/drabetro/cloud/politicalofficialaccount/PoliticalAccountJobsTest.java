/*
 * Drives the government-accounts module through Robolectric screens, with CmsStandIn serving the
 * data, and checks the feed, article and account pages, subscribing, searching subscriptions and
 * asking questions. Every test starts logged out and opens the module through home(), which waits
 * for ARTICLE so the feed has loaded. It then moves between screens with next(...), which hands
 * back the activity the previous tap started. Tests that need a member call CivicScreens.login()
 * before home(), while the guest test logs in only when the app asks for it.
 */
package com.drabetro.cloud.politicalofficialaccount;

import static com.drabetro.cloud.CivicScreens.app;
import static com.drabetro.cloud.CivicScreens.next;
import static com.drabetro.cloud.CivicScreens.openModule;
import static com.drabetro.cloud.CivicScreens.sees;
import static com.drabetro.cloud.CivicScreens.started;
import static com.drabetro.cloud.CivicScreens.textView;
import static com.drabetro.cloud.CivicScreens.waitToSee;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.cloud.officialaccount.OfficialAccountJobsTest;
import com.drabetro.cloud.politicalofficialaccount.activity.POAAskBarActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POADetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMyQaActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMySubscriptionActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaEditActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaHomeActivity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Government accounts (app 700): the home feed, articles, accounts, subscriptions and the questions to the accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PoliticalAccountJobsTest {
    /**
     * ARTICLE is the feed entry that home() waits for and the article that gets opened. The
     * question strings are looked for on the ask bar and in the member's question lists, and
     * ANSWERED is also the feed entry that leads to the ask bar.
     */
    private static final String ARTICLE = "Mill Lane street lights repaired";
    private static final String ANSWERED = "Will bus line 12 run later in the summer?";
    private static final String UNANSWERED = "The street light at 3 Mill Lane is broken.";
    private static final String ANSWER = "From June the last bus of line 12 leaves at 23:00.";
    private static final String ASKED = "Can line 12 stop at the new school?";

    /**
     * Starting CmsStandIn and logging out here means each test begins as a guest with the server
     * running; tests that need a member log in themselves after this.
     */
    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        CivicScreens.logout();
    }

    /**
     * Returns the module screen only once ARTICLE is shown, so callers can look for feed items and
     * click header buttons without racing the first load.
     */
    private Activity home() throws Exception {
        Activity module = openModule("Gov accounts");
        waitToSee(module, ARTICLE);
        return module;
    }

    /** The page of the stand-in's transport bureau, reached through the member's subscriptions. */
    private Activity transportBureau() throws Exception {
        // Reaches the bureau through My subscriptions, so a member must already be logged in; its
        // one caller does that first. The wait on the profile text ensures the account page has
        // filled before it is returned.
        Activity module = home();
        module.findViewById(R.id.my_subscription_ll).performClick();
        Activity mine = next(POAMySubscriptionActivity.class);
        waitToSee(mine, "Riverside Transport Bureau");
        AppDriver.tap(mine, "Riverside Transport Bureau");
        Activity account = next(POADetailActivity.class);
        waitToSee(account, "Buses, roads, bridges and parking in Riverside.");
        return account;
    }

    @Test
    public void homeFeedShowsArticlesAnsweredQuestionsAndRecommendedAccounts() throws Exception {
        // The feed lists answered questions and recommended accounts beside the articles; both are
        // checked once home() has seen ARTICLE.
        Activity module = home();

        assertTrue(sees(module, ANSWERED));
        assertTrue(sees(module, "Riverside Transport Bureau"));
    }

    @Test
    public void openingAnArticleShowsItWithItsAccount() throws Exception {
        Activity module = home();
        // Tapping the article opens the news detail. Waiting for the account name first means the
        // title check runs on a filled page.
        AppDriver.tap(module, ARTICLE);

        Activity article = next(POANewsDetailActivity.class);
        waitToSee(article, "Old Town District Office");
        assertTrue(sees(article, ARTICLE));
    }

    @Test
    public void subscribingToARecommendedAccountAddsItToMySubscriptions() throws Exception {
        // Subscribing needs a member, so the login comes before the module is opened.
        CivicScreens.login();
        Activity module = home();
        module.findViewById(R.id.subscribe_more_ll).performClick();
        Activity more = next(POAMoreActivity.class);
        waitToSee(more, "Old Town District Office");
        TextView state = stateOf(more, "Old Town District Office");
        // Before the click, the row's state button shows the subscribe text.
        assertEquals(app().getString(R.string.subscribe), state.getText().toString());
        state.performClick();
        // The lambda calls stateOf on every check, so the row is looked up afresh each time
        // instead of keeping the view found before the click.
        assertTrue(CivicScreens.until(() -> app().getString(R.string.booked).equals(stateOf(more, "Old Town District Office").getText().toString())));

        // module is still the home screen underneath POAMoreActivity, so its My subscriptions
        // button opens the member's list, which should now hold the new account.
        module.findViewById(R.id.my_subscription_ll).performClick();
        Activity mine = next(POAMySubscriptionActivity.class);
        waitToSee(mine, "Old Town District Office");

        // Clicking the same state button on the recommended screen again turns it back to the
        // subscribe text.
        stateOf(more, "Old Town District Office").performClick();
        assertTrue(CivicScreens.until(() -> app().getString(R.string.subscribe).equals(stateOf(more, "Old Town District Office").getText().toString())));
    }

    /**
     * Finds the row by climbing two parents up from the account's name TextView, then reads that
     * row's platform_indicator_state view. This relies on the name sitting exactly two levels
     * below the row, so a changed item layout breaks the lookup.
     */
    private static TextView stateOf(Activity more, String account) {
        View row = (View) textView(more, account).getParent().getParent();
        return (TextView) row.findViewById(R.id.platform_indicator_state);
    }

    @Test
    public void aMemberWithMoreThanAPageOfSubscriptionsSearchesThemAndAfterCancellingPagesOnToTheRest() throws Exception {
        // The regex matches from "govmedia": { up to the first ], because the character class
        // cannot pass a ], and only when that ] is followed by a comma and "accounts": [. $0
        // writes the match back, so the text from OfficialAccountJobsTest.clubs(7100) lands at the
        // start of the accounts array. The edit and the flow to run are passed together to
        // CmsStandIn.onEditedData.
        CmsStandIn.onEditedData("media.json", media -> media.replaceFirst("\"govmedia\": \\{[^\\]]*\\],\\s*\"accounts\": \\[",
                "$0" + OfficialAccountJobsTest.clubs(7100)), this::searchesMySubscriptions);
    }

    /**
     * The search-and-page checks are shared with OfficialAccountJobsTest; here they run on the
     * subscription screen reached from this module's home.
     */
    private void searchesMySubscriptions() throws Exception {
        CivicScreens.login();
        home().findViewById(R.id.my_subscription_ll).performClick();
        OfficialAccountJobsTest.searchesAndPagesOn(next(POAMySubscriptionActivity.class));
    }

    @Test
    public void accountPageShowsItsProfileCategoriesAndArticles() throws Exception {
        CivicScreens.login();
        Activity account = transportBureau();

        // The category is checked directly, while the article title is waited for with waitToSee.
        assertTrue(sees(account, "Notices"));
        waitToSee(account, "Line 12 runs until 23:00 from June");
    }

    @Test
    public void askBarListsTheQuestionsAndOpensOneWithItsAnswer() throws Exception {
        Activity module = home();
        // Tapping the answered question in the feed opens the ask bar, which lists it with its
        // answer. The full_text link then opens that question's own detail page.
        AppDriver.tap(textView(module, ANSWERED));

        Activity askBar = next(POAAskBarActivity.class);
        waitToSee(askBar, ANSWER);
        assertTrue(sees(askBar, ANSWERED));
        AppDriver.tap(askBar, app().getString(R.string.full_text));
        Activity detail = next(POAQaDetailActivity.class);
        waitToSee(detail, ANSWER);
        assertTrue(sees(detail, ANSWERED));
    }

    @Test
    public void myQuestionsAreSplitIntoAnsweredAndUnanswered() throws Exception {
        CivicScreens.login();
        Activity module = home();
        AppDriver.tap(textView(module, ANSWERED));
        Activity askBar = next(POAAskBarActivity.class);
        // title_right on the ask bar opens the member's own questions, which is why login comes
        // first. The list opens on answered questions, and the no_reply tab switches to the
        // unanswered ones.
        askBar.findViewById(R.id.title_right).performClick();

        Activity myQa = next(POAMyQaActivity.class);
        waitToSee(myQa, ANSWERED);
        AppDriver.tap(myQa, app().getString(R.string.no_reply));
        waitToSee(myQa, UNANSWERED);
    }

    @Test
    public void aGuestLogsInToAskAnAccountAndTheQuestionAwaitsItsAnswer() throws Exception {
        // There is no login here, so the test starts as a guest.
        Activity module = home();
        module.findViewById(R.id.subscribe_more_ll).performClick();
        Activity more = next(POAMoreActivity.class);
        waitToSee(more, "Riverside Transport Bureau");
        AppDriver.tap(more, "Riverside Transport Bureau");
        Activity account = next(POADetailActivity.class);
        waitToSee(account, "Buses, roads, bridges and parking in Riverside.");
        // ll_qa on the account page opens that account's question home.
        account.findViewById(R.id.ll_qa).performClick();
        Activity qaHome = next(POAQaHomeActivity.class);
        waitToSee(qaHome, "Ask the bureau about buses, roads and parking.");
        AppDriver.tap(qaHome, app().getString(R.string.ask_question));
        // As a guest, tapping ask does not start the edit screen; a dialog offers login instead.
        // Only after logging in does next return the edit screen.
        assertNull(started(POAQaEditActivity.class));
        CivicScreens.tapInDialog(app().getString(R.string.login));
        MeScreens.logInAtLoginScreen(CivicScreens.MOBILE, CivicScreens.PASSWORD);

        Activity edit = next(POAQaEditActivity.class);
        ((EditText) edit.findViewById(R.id.qa_edit_question)).setText(ASKED);
        // title_right sends the question, and waiting for isFinishing confirms the edit screen
        // closed after sending.
        edit.findViewById(R.id.title_right).performClick();
        assertTrue(CivicScreens.until(edit::isFinishing));
        // module is still the home screen below the finished screens, so the ask bar and My
        // questions are reached from it again. The new question is expected among the unanswered
        // ones.
        AppDriver.tap(textView(module, ANSWERED));
        next(POAAskBarActivity.class).findViewById(R.id.title_right).performClick();
        Activity myQa = next(POAMyQaActivity.class);
        AppDriver.tap(myQa, app().getString(R.string.no_reply));
        waitToSee(myQa, ASKED);
    }
}
