package com.drabetro.cloud.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.MeScreens;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

/**
 * My feedback, opened from the feedback screen of the home's "Me" tab: the member's feedback from
 * the CMS stand-in, 15 a page, newest first; pull-down refresh and load-more at the end of the list. Each test signs up a new member who has sent 16
 * feedbacks ("Feedback 1" .. "Feedback 16"), so the list has two pages.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFeedbackActivityTest {
    private static final String PASSWORD = "secret1";
    private Application app;
    private Activity activity;
    private String mobile;
    private String memberId;
    private PullToRefreshListView refreshView;
    private ListView listView;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        app = RuntimeEnvironment.getApplication();
        CivicScreens.logout();
        mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
        memberId = CivicScreens.registeredMember(mobile, PASSWORD).getMemberid();
        for (int i = 1; i <= 16; i++) {
            sendFeedback("Feedback " + i);
        }
    }

    @Test
    public void showsFirstPageOfTheMembersFeedbackNewestFirstAndAnUnansweredOneWithoutAReply() throws Exception {
        open();

        assertRows(15, "Feedback 16", "Feedback 2");
        assertTrue(AppDriver.visibleTexts(activity).contains("Feedback 16"));
        AppDriver.tap(activity, "Feedback 16");
        Activity detail = CivicScreens.next(FeedbackDetailActivity.class);
        assertTrue(AppDriver.visibleTexts(detail).contains("Feedback 16"));
        assertFalse(AppDriver.visibleTexts(detail).contains(app.getString(R.string.me_feedback_reply)));
    }

    @Test
    public void afterAPullDownRefreshTheEndOfTheListLoadsTheNextPageAgain() throws Exception {
        open();
        AppDriver.scrollToEnd(listView);
        assertTrue(CivicScreens.until(new Callable<Boolean>() {
            public Boolean call() {
                return listView.getAdapter().getCount() == 16;
            }
        }));
        AppDriver.scrollToEnd(listView);
        AppDriver.run(500);
        AppDriver.scrollToTop(listView);
        sendFeedback("Feedback 17");

        AppDriver.drag(refreshView, 40, 640);
        assertTrue(CivicScreens.until(new Callable<Boolean>() {
            public Boolean call() {
                return "Feedback 17".equals(row(0));
            }
        }));
        // page 1 again, replacing the two pages: the newest 15
        assertRows(15, "Feedback 17", "Feedback 3");
        assertFalse(refreshView.isPullRefreshing());

        // the server has a page 2 again, and the end of the list asks for it
        AppDriver.scrollToEnd(listView);
        assertTrue(CivicScreens.until(new Callable<Boolean>() {
            public Boolean call() {
                return listView.getAdapter().getCount() == 17;
            }
        }));
        assertRows(17, "Feedback 17", "Feedback 1");
    }

    @Test
    public void reachingTheEndAppendsTheNextPageUntilTheServerHasNoMore() throws Exception {
        open();

        AppDriver.scrollToEnd(listView);
        assertTrue(CivicScreens.until(new Callable<Boolean>() {
            public Boolean call() {
                return listView.getAdapter().getCount() == 16;
            }
        }));
        assertRows(16, "Feedback 16", "Feedback 1");

        // page 2 said nextpage false: the next end of the list asks for nothing more
        AppDriver.scrollToEnd(listView);
        AppDriver.drag(listView, listView.getHeight() - 10, 10);
        AppDriver.run(1000);
        assertFalse(refreshView.isPullLoading());
        assertEquals(16, listView.getAdapter().getCount());
    }

    // ---- the screen

    /**
     * The member logs in on the login screen that the "Me" tab's feedback row opens, taps the row
     * again and then "My feedback" on the feedback screen; waits for the first page.
     */
    private void open() throws Exception {
        Activity feedback = MeScreens.rowAfterLogin(MeScreens.meTab(), R.string.feedback, FeedBackHomeActivity.class, mobile, PASSWORD);
        AppDriver.tap(feedback, app.getString(R.string.my_feedback));
        activity = CivicScreens.next(MyFeedbackActivity.class);
        refreshView = (PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listView);
        listView = refreshView.getRefreshableView();
        assertTrue(CivicScreens.until(new Callable<Boolean>() {
            public Boolean call() {
                return listView.getAdapter().getCount() > 0;
            }
        }));
    }

    private String row(int position) {
        return ((MyFeedbackAdapter) listView.getAdapter()).getItem(position).getContent();
    }

    private void assertRows(int count, String first, String last) {
        assertEquals(count, listView.getAdapter().getCount());
        assertEquals(first, row(0));
        assertEquals(last, row(count - 1));
    }

    // ---- the stand-in, through the app's own client

    private void sendFeedback(final String content) throws Exception {
        CivicScreens.fetch(new CivicScreens.Request<Object>() {
            public void send(CmsSubscriber<Object> s) {
                CTMediaCloudRequest.getInstance().requestFeedback("", content, "", 4, memberId, "", s);
            }
        });
    }
}
