package com.drabetro.cloud.wechatandweibo;

import static com.drabetro.cloud.CivicScreens.next;
import static com.drabetro.cloud.CivicScreens.openModule;
import static com.drabetro.cloud.CivicScreens.shows;
import static com.drabetro.cloud.CivicScreens.waitForText;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.wechatandweibo.activity.WeChatActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboDetailActivity;
import com.drabetro.cloud.wechatandweibo.activity.WeiboPublicIDActivity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The WeChat and Weibo column (app 10018): the accounts with their latest articles, an article, an account, the Weibo posts and a post in full. */
@RunWith(RobolectricTestRunner.class)
public class TwoWeiJobsTest {
    /**
     * column() waits for this title to be drawn, so no test reads the list before the feed's
     * answer has arrived and been shown.
     */
    private static final String LATEST = "Night market opens on the river bank";
    private static final String POST = "Road works on the east bridge tonight from 22:00 to 05:00; please use the west bridge.";

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    private Activity column() throws Exception {
        Activity module = openModule("WeChat & Weibo");
        waitForText(module, LATEST);
        return module;
    }

    private Activity weibo() throws Exception {
        Activity module = column();
        // The tab switch stays in the same activity, so the caller keeps the module activity and
        // waits on it for the post.
        module.findViewById(R.id.two_wei_tab_weibo).performClick();
        waitForText(module, POST);
        return module;
    }

    @Test
    public void weChatAccountsShowTheirLatestArticles() throws Exception {
        Activity module = column();

        assertTrue(shows(module, "Riverside Daily"));
        assertTrue(shows(module, "Spring flower show in the old park"));
        // The column shows only each account's latest article; this older one must appear only on
        // the account page, as the test below checks.
        assertTrue(!shows(module, "How the city library came to be"));
    }

    @Test
    public void openingAWeChatArticleShowsItUnderItsTitle() throws Exception {
        Activity module = column();
        AppDriver.tap(module, LATEST);

        // The tap must have started a WeChatActivity, and seeing LATEST there proves it opened the
        // article that was tapped.
        Activity article = next(WeChatActivity.class);
        waitForText(article, LATEST);
    }

    @Test
    public void weChatAccountPageListsAllItsArticles() throws Exception {
        Activity module = column();
        AppDriver.tap(module, "Riverside Daily");

        Activity account = next(WeiboPublicIDActivity.class);
        waitForText(account, "How the city library came to be");
    }

    @Test
    public void weiboTabShowsTheNewestPostsOfAllAccounts() throws Exception {
        Activity module = weibo();

        assertTrue(shows(module, "Sunny today, 18 to 26 degrees, light wind from the south."));
        assertTrue(shows(module, "Riverside Weather"));
    }

    @Test
    public void weiboAccountPageListsItsPosts() throws Exception {
        Activity module = weibo();
        AppDriver.tap(module, "Riverside Weather");

        // Weibo accounts open the same account activity class as WeChat accounts.
        Activity account = next(WeiboPublicIDActivity.class);
        waitForText(account, "Sunny today, 18 to 26 degrees, light wind from the south.");
    }

    @Test
    public void tappingAWeiboPostOpensItsWholeText() throws Exception {
        Activity module = weibo();
        // tap(View) climbs from the text to the nearest list row or clickable view, clicks it,
        // then runs the main looper for 500 virtual ms.
        AppDriver.tap(CivicScreens.textView(module, POST));

        Activity post = next(WeiboDetailActivity.class);
        assertTrue(shows(post, POST));
    }
}
