package com.drabetro.cloud.officialaccount;

import static com.drabetro.cloud.CivicScreens.app;
import static com.drabetro.cloud.CivicScreens.next;
import static com.drabetro.cloud.CivicScreens.openModule;
import static com.drabetro.cloud.CivicScreens.sees;
import static com.drabetro.cloud.CivicScreens.started;
import static com.drabetro.cloud.CivicScreens.textView;
import static com.drabetro.cloud.CivicScreens.waitToSee;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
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
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import java.util.concurrent.Callable;
import java.util.function.UnaryOperator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Official accounts (app 308): the home feed, articles, accounts, subscriptions and the questions to the accounts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OfficialAccountJobsTest {
    private static final String ARTICLE = "Water off on River Road on Thursday";
    private static final String ANSWERED = "When will the water supply on River Road be back?";
    private static final String UNANSWERED = "Where is the noodle stall from your last article?";
    private static final String ANSWER = "Repairs end on Friday evening; the supply is back from 20:00.";
    private static final String ASKED = "Is the water on Mill Lane safe to drink?";

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        CivicScreens.logout();
    }

    private Activity home() throws Exception {
        // Seeing ARTICLE means the feed has loaded, so callers can read or tap it straight away.
        Activity module = openModule("Accounts");
        waitToSee(module, ARTICLE);
        return module;
    }

    /** The page of the stand-in's water service, reached through the member's subscriptions. */
    private Activity waterService() throws Exception {
        Activity module = home();
        // This needs a signed-in member who follows City Water Service; every caller logs in
        // first.
        module.findViewById(R.id.my_subscription_ll).performClick();
        Activity mine = next(MySubscriptionActivity.class);
        waitToSee(mine, "City Water Service");
        AppDriver.tap(mine, "City Water Service");
        Activity account = next(PublicPlatformDetailActivity.class);
        waitToSee(account, "Water supply notices and advice for Riverside homes.");
        return account;
    }

    @Test
    public void homeFeedShowsArticlesAnsweredQuestionsAndRecommendedAccounts() throws Exception {
        Activity module = home();

        assertTrue(sees(module, "The best noodle stalls by the river"));
        assertTrue(sees(module, ANSWERED));
        assertTrue(sees(module, "Riverside Food Notes"));
    }

    @Test
    public void openingAnArticleShowsItWithItsAccount() throws Exception {
        Activity module = home();
        AppDriver.tap(module, ARTICLE);

        Activity article = next(PlatformNewsDetailActivity.class);
        waitToSee(article, "City Water Service");
        assertTrue(sees(article, ARTICLE));
    }

    @Test
    public void subscribingToARecommendedAccountAddsItToMySubscriptions() throws Exception {
        CivicScreens.login();
        Activity module = home();
        module.findViewById(R.id.subscribe_more_ll).performClick();
        Activity more = next(PlatformMoreActivity.class);
        waitToSee(more, "Riverside Food Notes");
        // The state label is found from the account's name in the row; before subscribing it must
        // read as the subscribe text.
        TextView state = stateOf(more, "Riverside Food Notes");
        assertEquals(app().getString(R.string.subscribe), state.getText().toString());
        state.performClick();
        // Tapping the state must turn it to the booked text once the request returns, so the label
        // is polled.
        assertTrue(CivicScreens.until(() -> app().getString(R.string.booked).equals(stateOf(more, "Riverside Food Notes").getText().toString())));

        // My subscriptions is opened from the module while the more screen stays below it, so the
        // same row can be tapped again afterwards.
        module.findViewById(R.id.my_subscription_ll).performClick();
        Activity mine = next(MySubscriptionActivity.class);
        waitToSee(mine, "Riverside Food Notes");

        // A second tap must unsubscribe, and the label must go back to the subscribe text.
        stateOf(more, "Riverside Food Notes").performClick();
        assertTrue(CivicScreens.until(() -> app().getString(R.string.subscribe).equals(stateOf(more, "Riverside Food Notes").getText().toString())));
    }

    /**
     * The search field sits under the title above the long list, and the screen's first layout does not start a search.
     * A word with no match shows the no-data view over the rows found before; after Cancel the list pages on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aMemberWithMoreThanAPageOfSubscriptionsSearchesThemAndAfterCancellingPagesOnToTheRest() throws Exception {
        // replaceFirst inserts the clubs just after the opening of the accounts array; $0 keeps
        // the matched text. Each club ends with a comma, so the shipped first account follows as
        // the next element.
        CmsStandIn.onEditedData("media.json", media -> media.replaceFirst("\"accounts\": \\[", "$0" + clubs(3100)), this::searchesMySubscriptions);
    }

    /** 22 more accounts ("Club 1".."Club 22") that member 1 follows, for a copy of the shipped data. */
    public static String clubs(int firstId) {
        StringBuilder clubs = new StringBuilder();
        // The ids run from firstId + 1 to firstId + 22, so 3100 gives 3101 to 3122. "subscribers":
        // [1] makes member 1 follow each club.
        for (int i = 1; i <= 22; i++) {
            clubs.append("{\"accountid\": ").append(firstId + i).append(", \"account_name\": \"Club ").append(i)
                    .append("\", \"subscribers\": [1]},");
        }
        return clubs.toString();
    }

    private void searchesMySubscriptions() throws Exception {
        CivicScreens.login();
        home().findViewById(R.id.my_subscription_ll).performClick();
        searchesAndPagesOn(next(MySubscriptionActivity.class));
    }

    /** My subscriptions with the 22 clubs: "Club 7" finds one row, "Zeppelin" none, and after Cancel the list pages on to all 23. */
    public static void searchesAndPagesOn(Activity mine) throws Exception {
        waitToSee(mine, "Club 1");
        // A true result means the search field lies on screen and has not been scrolled away with
        // the list.
        assertTrue(mine.findViewById(R.id.et_search).getGlobalVisibleRect(new Rect()));

        search(mine, "Club 7");
        // "Club 7" is not contained in "Club 17" or in any other club's name, so exactly one row
        // must match.
        assertTrue(CivicScreens.until(() -> rows(mine) == 1));
        assertEquals("Club 7", ((TextView) CivicScreens.shownView(mine, R.id.platform_news_title)).getText().toString());

        showsNoMatch(mine, "Zeppelin");
        // 23 is the 22 clubs plus the one subscription that the shipped data already gives this
        // member.
        pagesOnAfterCancel(mine, 23);
    }

    /** A word that matches none shows "Nothing to show" whole over the list, and a tap where the last search's row was opens nothing. */
    private static void showsNoMatch(Activity mine, String word) throws Exception {
        ListView list = (ListView) mine.findViewById(R.id.listView);
        int[] row = new int[2];
        // The window position of the first row below any headers is saved before the search, so
        // the later tap lands where that row was.
        list.getChildAt(list.getHeaderViewsCount()).getLocationInWindow(row);
        search(mine, word);
        View noData = mine.findViewById(R.id.loading_view);
        assertTrue(CivicScreens.until(noData::isShown));
        Rect over = new Rect(), rows = new Rect(), message = new Rect();
        noData.getGlobalVisibleRect(over);
        list.getGlobalVisibleRect(rows);
        // The no-data view must cover exactly the list's visible area. The message's visible
        // height must equal its full height, so the message is not clipped.
        assertEquals(rows, over);
        TextView text = textView(mine, app().getString(R.string.load_fail_null));
        assertTrue(text.getGlobalVisibleRect(message) && message.height() == text.getHeight());

        long down = SystemClock.uptimeMillis();
        View window = mine.getWindow().getDecorView();
        // The tap lands 20 px inside the old row's corner. No activity may start, so the earlier
        // search's rows cannot be opened through the no-data view.
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, row[0] + 20, row[1] + 20, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 80, MotionEvent.ACTION_UP, row[0] + 20, row[1] + 20, 0));
        AppDriver.run(500);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static void search(Activity mine, String word) {
        EditText search = (EditText) mine.findViewById(R.id.et_search);
        search.requestFocus();
        search.setText(word);
        // The search is sent with the editor's search action after the text is set and the field
        // has focus.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The rows that my subscriptions list. */
    private static int rows(Activity mine) {
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // Headers and footers are subtracted, so a loading footer or list header never counts as a
        // row.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Cancel brings back the first page of my subscriptions, and its end loads the rest once. */
    private static void pagesOnAfterCancel(Activity mine, int all) throws Exception {
        mine.findViewById(R.id.search_cancel).performClick();
        ListView list = (ListView) mine.findViewById(R.id.listView);
        // After Cancel, the first page holds 20 rows. One scroll to the end loads the other 3 to
        // reach 23; a second scroll must load nothing more and shows the end-of-data text.
        assertEquals(20, rows(mine));
        AppDriver.scrollToEnd(list);
        assertTrue(CivicScreens.until(() -> rows(mine) == all));
        AppDriver.scrollToEnd(list);
        assertEquals(all, rows(mine));
        assertTrue(sees(mine, app().getString(R.string.dataisover)));
    }

    /** A phone's first layout (target SDK 23) focuses the first focusable view: the screen is not to take it for a tap in the search field. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void moreAccountsOpensWithItsListsAndCancellingASearchBringsThemBack() throws Exception {
        Activity module = home();
        module.findViewById(R.id.subscribe_more_ll).performClick();
        Activity more = next(PlatformMoreActivity.class);
        waitToSee(more, "Riverside Food Notes");
        assertTrue(sees(more, app().getString(R.string.platform_recommed)));
        // Focusing the search field must hide the recommended list, and Cancel must bring it back.
        more.findViewById(R.id.et_search).requestFocus();
        AppDriver.run(500);
        assertFalse(sees(more, "Riverside Food Notes"));
        AppDriver.tap(more, app().getString(R.string.cancel));
        waitToSee(more, "Riverside Food Notes");
        assertTrue(sees(more, app().getString(R.string.platform_recommed)));
    }

    private static TextView stateOf(Activity more, String account) {
        // The row is taken as the grandparent of the account's name view, so this depends on the
        // row layout's nesting.
        View row = (View) textView(more, account).getParent().getParent();
        return (TextView) row.findViewById(R.id.platform_indicator_state);
    }

    @Test
    public void accountPageShowsItsProfileCategoriesAndArticles() throws Exception {
        CivicScreens.login();
        Activity account = waterService();

        assertTrue(sees(account, "Tips"));
        waitToSee(account, "Five ways to save water at home");
    }

    @Test
    public void qaHeaderOfAFollowedAccountShowsItFollowed() throws Exception {
        CivicScreens.login();
        Activity account = waterService();
        account.findViewById(R.id.ll_qa).performClick();

        Activity qaHome = next(PlatformQaHomeActivity.class);
        waitToSee(qaHome, "Ask us about the water supply and your bill.");
        assertEquals(app().getString(R.string.attentioned_label), ((TextView) CivicScreens.shownView(qaHome, R.id.tv_attention)).getText().toString());
    }

    @Test
    public void askBarListsTheQuestionsAndOpensOneWithItsAnswer() throws Exception {
        Activity module = home();
        AppDriver.tap(textView(module, ANSWERED));

        Activity askBar = next(PlatformAskBarActivity.class);
        waitToSee(askBar, ANSWER);
        assertTrue(sees(askBar, ANSWERED));
        AppDriver.tap(askBar, ANSWER);
        Activity detail = next(PlatformQaDetailActivity.class);
        waitToSee(detail, ANSWER);
        assertTrue(sees(detail, ANSWERED));
    }

    @Test
    public void myQuestionsAreSplitIntoAnsweredAndUnanswered() throws Exception {
        CivicScreens.login();
        Activity module = home();
        AppDriver.tap(textView(module, ANSWERED));
        Activity askBar = next(PlatformAskBarActivity.class);
        askBar.findViewById(R.id.title_right).performClick();

        Activity myQa = next(PlatformMyQaActivity.class);
        waitToSee(myQa, ANSWERED);
        AppDriver.tap(myQa, app().getString(R.string.platform_no_answer));
        waitToSee(myQa, UNANSWERED);
    }

    /** 24 questions awaiting an answer (on a stand-in of its own, the others' lists stay as shipped): after the last page and a pull refresh, the end loads page 2 again. */
    @Test
    public void afterAPullRefreshTheEndOfMyUnansweredQuestionsLoadsPageTwoAgain() throws Exception {
        CmsStandIn.onEditedData("faqs.json", UnaryOperator.identity(), this::myUnansweredQuestionsPageAgainAfterAPullRefresh);
    }

    private void myUnansweredQuestionsPageAgainAfterAPullRefresh() throws Exception {
        CivicScreens.login();
        for (int i = 1; i <= 24; i++) {
            final String question = "Question " + i;
            // Each question is posted through the app's client to account "301" as the signed-in
            // member, one fetch at a time, before the screens open.
            CivicScreens.<String>fetch(answer -> CTMediaCloudRequest.getInstance().postOAFaq(AccountUtils.getMemberId(app()), "301", question, "", null, String.class, answer));
        }
        Activity module = home();
        AppDriver.tap(textView(module, ANSWERED));
        next(PlatformAskBarActivity.class).findViewById(R.id.title_right).performClick();
        Activity myQa = next(PlatformMyQaActivity.class);
        AppDriver.tap(myQa, app().getString(R.string.platform_no_answer));
        // "Question 24" is the last one posted and is waited for as proof that the first page has
        // loaded.
        waitToSee(myQa, "Question 24");
        final ListView list = (ListView) CivicScreens.shownView(myQa, R.id.no_answer_listview);
        Callable<Integer> rows = () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
        AppDriver.scrollToEnd(list);
        // 25 rows are the 24 posted questions plus UNANSWERED from the data: 20 on the first page
        // and 5 on the second.
        assertTrue(CivicScreens.until(() -> rows.call() == 25));
        AppDriver.scrollToEnd(list);
        assertTrue(sees(myQa, app().getString(R.string.dataisover)));

        AppDriver.scrollToTop(list);
        // Dragging down from near the top of the list makes a pull refresh. The list must fall
        // back to one page of 20, and its end must then load page two again to reach 25.
        AppDriver.drag(list, 10, list.getHeight() - 10); // at the top: a pull refresh
        assertTrue(CivicScreens.until(() -> rows.call() == 20));
        AppDriver.scrollToEnd(list);
        assertTrue(CivicScreens.until(() -> rows.call() == 25));
    }

    @Test
    public void aGuestLogsInToAskAnAccountAndTheQuestionAwaitsItsAnswer() throws Exception {
        Activity module = home();
        AppDriver.tap(textView(module, ANSWERED));
        Activity askBar = next(PlatformAskBarActivity.class);
        waitToSee(askBar, ANSWERED);
        AppDriver.tap(CivicScreens.shownView(askBar, R.id.platform_item_top));
        Activity qaHome = next(PlatformQaHomeActivity.class);
        waitToSee(qaHome, "Ask us where to eat.");
        AppDriver.tap(qaHome, app().getString(R.string.ask_question));
        // A guest's tap on ask opens no edit screen. Instead, a dialog's login button leads to the
        // login screen, and after login the edit screen follows.
        assertNull(started(PlatformQaEditActivity.class));
        CivicScreens.tapInDialog(app().getString(R.string.login));
        MeScreens.logInAtLoginScreen(CivicScreens.MOBILE, CivicScreens.PASSWORD);

        Activity edit = next(PlatformQaEditActivity.class);
        ((EditText) edit.findViewById(R.id.qa_edit_question)).setText(ASKED);
        edit.findViewById(R.id.title_right).performClick();
        assertTrue(CivicScreens.until(edit::isFinishing));
        // Back on the ask bar, the title's right button opens my questions, where the new question
        // must wait among the unanswered ones.
        askBar.findViewById(R.id.title_right).performClick();
        Activity myQa = next(PlatformMyQaActivity.class);
        AppDriver.tap(myQa, app().getString(R.string.platform_no_answer));
        waitToSee(myQa, ASKED);
    }
}
