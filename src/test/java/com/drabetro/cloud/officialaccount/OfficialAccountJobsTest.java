package com.drabetro.cloud.officialaccount;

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
import com.drabetro.cloud.officialaccount.activity.MySubscriptionActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformAskBarActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMoreActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformMyQaActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaDetailActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaEditActivity;
import com.drabetro.cloud.officialaccount.activity.PlatformQaHomeActivity;
import com.drabetro.cloud.officialaccount.activity.PublicPlatformDetailActivity;
import com.drabetro.cloud.officialaccount.entity.PlatformAskBarEntity;
import com.drabetro.cloud.officialaccount.entity.PlatformQAEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Official accounts (app 308): the home feed, articles, accounts, subscriptions and the questions to the accounts. */
@RunWith(RobolectricTestRunner.class)
public class OfficialAccountJobsTest {
    private static final String ARTICLE = "Water off on River Road on Thursday";
    private static final String ANSWERED = "When will the water supply on River Road be back?";
    private static final String UNANSWERED = "Where is the noodle stall from your last article?";

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        CivicScreens.logout();
    }

    private Activity home() throws Exception {
        Activity module = openModule("Accounts");
        waitForText(module, ARTICLE);
        return module;
    }

    /** The page of the stand-in's water service, reached through the member's subscriptions. */
    private Activity waterService() throws Exception {
        Activity module = home();
        module.findViewById(R.id.my_subscription_ll).performClick();
        Activity mine = next(MySubscriptionActivity.class);
        waitForText(mine, "City Water Service");
        tapRow(mine, "City Water Service");
        Activity account = next(PublicPlatformDetailActivity.class);
        waitForText(account, "Water supply notices and advice for Riverside homes.");
        return account;
    }

    @Test
    public void homeFeedShowsArticlesAnsweredQuestionsAndRecommendedAccounts() throws Exception {
        Activity module = home();

        assertTrue(shows(module, "The best noodle stalls by the river"));
        assertTrue(shows(module, ANSWERED));
        assertTrue(shows(module, "Riverside Food Notes"));
    }

    @Test
    public void openingAnArticleShowsItWithItsAccount() throws Exception {
        Activity module = home();
        tapRow(module, ARTICLE);

        Activity article = next(PlatformNewsDetailActivity.class);
        waitForText(article, "City Water Service");
        assertTrue(shows(article, ARTICLE));
    }

    @Test
    public void subscribingToARecommendedAccountAddsItToMySubscriptions() throws Exception {
        CivicScreens.login();
        Activity module = home();
        module.findViewById(R.id.subscribe_more_ll).performClick();
        Activity more = next(PlatformMoreActivity.class);
        waitForText(more, "Riverside Food Notes");
        TextView state = stateOf(more, "Riverside Food Notes");
        assertEquals(app().getString(R.string.subscribe), state.getText().toString());
        state.performClick();
        assertTrue(CivicScreens.until(() -> app().getString(R.string.booked).equals(stateOf(more, "Riverside Food Notes").getText().toString())));

        module.findViewById(R.id.my_subscription_ll).performClick();
        Activity mine = next(MySubscriptionActivity.class);
        waitForText(mine, "Riverside Food Notes");

        stateOf(more, "Riverside Food Notes").performClick();
        assertTrue(CivicScreens.until(() -> app().getString(R.string.subscribe).equals(stateOf(more, "Riverside Food Notes").getText().toString())));
    }

    private static TextView stateOf(Activity more, String account) {
        View row = (View) textView(more, account).getParent().getParent();
        return (TextView) row.findViewById(R.id.platform_indicator_state);
    }

    @Test
    public void accountPageShowsItsProfileCategoriesAndArticles() throws Exception {
        CivicScreens.login();
        Activity account = waterService();

        assertTrue(shows(account, "Tips"));
        waitForText(account, "Five ways to save water at home");
    }

    @Test
    public void askBarListsTheQuestionsWithTheirAnswers() throws Exception {
        Activity module = home();
        tap(textView(module, ANSWERED));

        Activity askBar = next(PlatformAskBarActivity.class);
        waitForText(askBar, "Repairs end on Friday evening; the supply is back from 20:00.");
        assertTrue(shows(askBar, ANSWERED));
    }

    @Test
    public void myQuestionsAreSplitIntoAnsweredAndUnanswered() throws Exception {
        CivicScreens.login();
        Activity module = home();
        tap(textView(module, ANSWERED));
        Activity askBar = next(PlatformAskBarActivity.class);
        askBar.findViewById(R.id.title_right).performClick();

        Activity myQa = next(PlatformMyQaActivity.class);
        waitForText(myQa, ANSWERED);
        textView(myQa, app().getString(R.string.platform_no_answer)).performClick();
        waitForText(myQa, UNANSWERED);
    }

    @Test
    public void questionDetailShowsTheAnswer() throws Exception {
        Activity module = home();
        tap(textView(module, ANSWERED));
        Activity askBar = next(PlatformAskBarActivity.class);
        waitForText(askBar, "Repairs end on Friday evening; the supply is back from 20:00.");
        tapRow(askBar, "Repairs end on Friday evening; the supply is back from 20:00.");

        Activity detail = next(PlatformQaDetailActivity.class);
        waitForText(detail, "Repairs end on Friday evening; the supply is back from 20:00.");
        assertTrue(shows(detail, ANSWERED));
    }

    @Test
    public void askingAnAccountSendsTheQuestionToAwaitItsAnswer() throws Exception {
        CivicScreens.login();
        Activity account = waterService();
        account.findViewById(R.id.ll_qa).performClick();
        Activity qaHome = next(PlatformQaHomeActivity.class);
        waitForText(qaHome, ANSWERED);
        qaHome.findViewById(R.id.tv_ask_question).performClick();
        Activity edit = next(PlatformQaEditActivity.class);
        ((EditText) edit.findViewById(R.id.qa_edit_question)).setText("Is the water on Mill Lane safe to drink?");
        edit.findViewById(R.id.title_right).performClick();
        assertTrue(CivicScreens.until(edit::isFinishing));

        String memberId = AccountUtils.getMemberId(app());
        PlatformAskBarEntity unanswered = CivicScreens.fetch(subscriber -> CTMediaCloudRequest.getInstance().requestOAFaqList(
                "301", memberId, null, 2, 1, 20, PlatformAskBarEntity.class, subscriber));
        boolean asked = false;
        for (PlatformQAEntity question : unanswered.getData()) {
            asked |= "Is the water on Mill Lane safe to drink?".equals(question.getQuestion());
        }
        assertTrue(asked);
    }

    @Test
    public void askingAsksAGuestToLogInFirst() throws Exception {
        Activity module = home();
        tap(textView(module, ANSWERED));
        Activity askBar = next(PlatformAskBarActivity.class);
        waitForText(askBar, ANSWERED);
        tap(CivicScreens.shownView(askBar, R.id.platform_item_top));
        Activity qaHome = next(PlatformQaHomeActivity.class);
        qaHome.findViewById(R.id.tv_ask_question).performClick();

        assertNull(started(PlatformQaEditActivity.class));
        assertTrue(CivicScreens.dialogTexts().contains(app().getString(R.string.please_login)));
    }
}
