package com.drabetro.cloud.politicalofficialaccount;

import static com.drabetro.cloud.CivicScreens.app;
import static com.drabetro.cloud.CivicScreens.next;
import static com.drabetro.cloud.CivicScreens.openModule;
import static com.drabetro.cloud.CivicScreens.shows;
import static com.drabetro.cloud.CivicScreens.started;
import static com.drabetro.cloud.CivicScreens.tap;
import static com.drabetro.cloud.CivicScreens.tapRow;
import static com.drabetro.cloud.CivicScreens.textView;
import static com.drabetro.cloud.CivicScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.base.AccountUtils;
import com.drabetro.cloud.politicalofficialaccount.activity.POAAskBarActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POADetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMoreActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMyQaActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAMySubscriptionActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaEditActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POAQaHomeActivity;
import com.drabetro.cloud.politicalofficialaccount.entity.POADataEntity;
import com.drabetro.cloud.politicalofficialaccount.entity.POAItemEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Government accounts (app 700): the home feed, articles, accounts, subscriptions and the questions to the accounts. */
@RunWith(RobolectricTestRunner.class)
public class PoliticalAccountJobsTest {
    private static final String ARTICLE = "Mill Lane street lights repaired";
    private static final String ANSWERED = "Will bus line 12 run later in the summer?";
    private static final String UNANSWERED = "The street light at 3 Mill Lane is broken.";

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        CivicScreens.logout();
    }

    private Activity home() throws Exception {
        Activity module = openModule("Gov accounts");
        waitForText(module, ARTICLE);
        return module;
    }

    /** The page of the stand-in's transport bureau, reached through the member's subscriptions. */
    private Activity transportBureau() throws Exception {
        Activity module = home();
        module.findViewById(R.id.my_subscription_ll).performClick();
        Activity mine = next(POAMySubscriptionActivity.class);
        waitForText(mine, "Riverside Transport Bureau");
        tapRow(mine, "Riverside Transport Bureau");
        Activity account = next(POADetailActivity.class);
        waitForText(account, "Buses, roads, bridges and parking in Riverside.");
        return account;
    }

    @Test
    public void homeFeedShowsArticlesAnsweredQuestionsAndRecommendedAccounts() throws Exception {
        Activity module = home();

        assertTrue(shows(module, ANSWERED));
        assertTrue(shows(module, "Riverside Transport Bureau"));
    }

    @Test
    public void openingAnArticleShowsItWithItsAccount() throws Exception {
        Activity module = home();
        tapRow(module, ARTICLE);

        Activity article = next(POANewsDetailActivity.class);
        waitForText(article, "Old Town District Office");
        assertTrue(shows(article, ARTICLE));
    }

    @Test
    public void subscribingToARecommendedAccountAddsItToMySubscriptions() throws Exception {
        CivicScreens.login();
        Activity module = home();
        module.findViewById(R.id.subscribe_more_ll).performClick();
        Activity more = next(POAMoreActivity.class);
        waitForText(more, "Old Town District Office");
        TextView state = stateOf(more, "Old Town District Office");
        assertEquals(app().getString(R.string.subscribe), state.getText().toString());
        state.performClick();
        assertTrue(CivicScreens.until(() -> app().getString(R.string.booked).equals(stateOf(more, "Old Town District Office").getText().toString())));

        module.findViewById(R.id.my_subscription_ll).performClick();
        Activity mine = next(POAMySubscriptionActivity.class);
        waitForText(mine, "Old Town District Office");

        stateOf(more, "Old Town District Office").performClick();
        assertTrue(CivicScreens.until(() -> app().getString(R.string.subscribe).equals(stateOf(more, "Old Town District Office").getText().toString())));
    }

    private static TextView stateOf(Activity more, String account) {
        View row = (View) textView(more, account).getParent().getParent();
        return (TextView) row.findViewById(R.id.platform_indicator_state);
    }

    @Test
    public void accountPageShowsItsProfileCategoriesAndArticles() throws Exception {
        CivicScreens.login();
        Activity account = transportBureau();

        assertTrue(shows(account, "Notices"));
        waitForText(account, "Line 12 runs until 23:00 from June");
    }

    @Test
    public void askBarListsTheQuestionsWithTheirAnswers() throws Exception {
        Activity module = home();
        tap(textView(module, ANSWERED));

        Activity askBar = next(POAAskBarActivity.class);
        waitForText(askBar, "From June the last bus of line 12 leaves at 23:00.");
        assertTrue(shows(askBar, ANSWERED));
    }

    @Test
    public void myQuestionsAreSplitIntoAnsweredAndUnanswered() throws Exception {
        CivicScreens.login();
        Activity module = home();
        tap(textView(module, ANSWERED));
        Activity askBar = next(POAAskBarActivity.class);
        askBar.findViewById(R.id.title_right).performClick();

        Activity myQa = next(POAMyQaActivity.class);
        waitForText(myQa, ANSWERED);
        textView(myQa, app().getString(R.string.no_reply)).performClick();
        waitForText(myQa, UNANSWERED);
    }

    @Test
    public void questionDetailShowsTheAnswer() throws Exception {
        Activity module = home();
        tap(textView(module, ANSWERED));
        Activity askBar = next(POAAskBarActivity.class);
        waitForText(askBar, "From June the last bus of line 12 leaves at 23:00.");
        tap(CivicScreens.shownView(askBar, R.id.answer_detail));

        Activity detail = next(POAQaDetailActivity.class);
        waitForText(detail, "From June the last bus of line 12 leaves at 23:00.");
        assertTrue(shows(detail, ANSWERED));
    }

    @Test
    public void askingAnAccountSendsTheQuestionToAwaitItsAnswer() throws Exception {
        CivicScreens.login();
        Activity account = transportBureau();
        account.findViewById(R.id.ll_qa).performClick();
        Activity qaHome = next(POAQaHomeActivity.class);
        waitForText(qaHome, ANSWERED);
        qaHome.findViewById(R.id.tv_ask_question).performClick();
        Activity edit = next(POAQaEditActivity.class);
        ((EditText) edit.findViewById(R.id.qa_edit_question)).setText("Can line 12 stop at the new school?");
        edit.findViewById(R.id.title_right).performClick();
        assertTrue(CivicScreens.until(edit::isFinishing));

        String memberId = AccountUtils.getMemberId(app());
        POADataEntity unanswered = CivicScreens.fetch(subscriber -> CTMediaCloudRequest.getInstance().requestPOAFaqList(
                701, memberId, null, 2, 1, 20, POADataEntity.class, subscriber));
        boolean asked = false;
        for (POAItemEntity question : unanswered.getData()) {
            asked |= "Can line 12 stop at the new school?".equals(question.getQuestion());
        }
        assertTrue(asked);
    }

    @Test
    public void askingAsksAGuestToLogInFirst() throws Exception {
        Activity module = home();
        module.findViewById(R.id.subscribe_more_ll).performClick();
        Activity more = next(POAMoreActivity.class);
        waitForText(more, "Riverside Transport Bureau");
        tapRow(more, "Riverside Transport Bureau");
        Activity account = next(POADetailActivity.class);
        waitForText(account, "Buses, roads, bridges and parking in Riverside.");
        account.findViewById(R.id.ll_qa).performClick();
        Activity qaHome = next(POAQaHomeActivity.class);
        qaHome.findViewById(R.id.tv_ask_question).performClick();

        assertNull(started(POAQaEditActivity.class));
        assertTrue(CivicScreens.dialogTexts().contains(app().getString(R.string.please_login)));
    }
}
