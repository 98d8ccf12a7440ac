/*
 * Exercises ActivityUtils.startNewsDetailActivity from a bare Robolectric activity and reads back
 * the intent it started. Each check looks at the target class and at the newItem, entity,
 * contentid and pageSource extras. The screen chosen depends on the item's app id and on the start
 * configuration held by AppData. useTemplate therefore stores a StartEntity carrying only a home
 * template key and a detail nav key before any routing check. tearDown stores null again so one
 * test's template never reaches the next.
 */
package com.drabetro.cloud.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.drabetro.cloud.activities.DetailLinkItemActivity;
import com.drabetro.cloud.activities.DetailLiveActivity;
import com.drabetro.cloud.activities.DetailNNFNewsItemActivity;
import com.drabetro.cloud.activities.DetailNNFNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFiveActivity;
import com.drabetro.cloud.activities.DetailNewsAudioFourActivity;
import com.drabetro.cloud.activities.DetailNewsItemActivity;
import com.drabetro.cloud.activities.DetailNewsItemFiveActivity;
import com.drabetro.cloud.activities.DetailNewsItemFourActivity;
import com.drabetro.cloud.activities.DetailNewsVideoActivity;
import com.drabetro.cloud.activities.DetailNewsVideoFiveActivity;
import com.drabetro.cloud.activities.DetailPicItemActivity;
import com.drabetro.cloud.activities.DetailPicItemFiveActivity;
import com.drabetro.cloud.activities.SpecialItemActivity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewsItemEntity;
import com.drabetro.cloud.entities.SplashStartEntity;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.officialaccount.activity.PlatformNewsDetailActivity;
import com.drabetro.cloud.politicalofficialaccount.activity.POANewsDetailActivity;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The router's choice of detail screen for an item, and the extras it hands that screen, called
 * the way the lists, the banners and the splash ad call it.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {
    /**
     * The plain activity whose shadow queues every intent started from it; next() takes them off
     * in order.
     */
    private Activity caller;

    @Before
    public void setUp() {
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        AppData.getInstance().setStartEntity(null, caller);
    }

    @Test
    public void classicTemplateOpensTheScreenOfEachAppId() {
        // Template 3 with nav 2 is the classic layout; app ids 3, 8, 12 and 13 all share
        // DetailLinkItemActivity.
        useTemplate(3, 2);
        assertOpens(DetailNewsItemActivity.class, 1);
        assertOpens(DetailPicItemActivity.class, 2);
        assertOpens(DetailLinkItemActivity.class, 3);
        assertOpens(DetailNewsVideoActivity.class, 4);
        assertOpens(DetailNewsAudioActivity.class, 5);
        assertOpens(DetailLinkItemActivity.class, 8);
        assertOpens(SpecialItemActivity.class, 10);
        assertOpens(DetailLiveActivity.class, 11);
        assertOpens(DetailLinkItemActivity.class, 12);
        assertOpens(DetailLinkItemActivity.class, 13);
    }

    @Test
    public void accountArticlesOpenTheirAccountScreenByContentId() {
        useTemplate(3, 2);
        // 308 expects the platform account screen and 700 the POA screen; both must get the
        // content id as "contentid" and the page source unchanged.
        for (int appId : new int[]{308, 700}) {
            NewItem item = item(appId, "c" + appId);
            item.setPageSource("Home/Accounts");
            Intent started = open(item);
            assertEquals(appId == 308 ? PlatformNewsDetailActivity.class.getName() : POANewsDetailActivity.class.getName(),
                    started.getComponent().getClassName());
            assertEquals("c" + appId, started.getStringExtra("contentid"));
            assertEquals("Home/Accounts", started.getStringExtra("pageSource"));
        }
    }

    @Test
    public void fiveNavOpensTheFiveScreens() {
        // App id 3 still opens DetailLinkItemActivity under template 5, as it does under template
        // 3.
        useTemplate(5, 5);
        assertOpens(DetailNewsItemFiveActivity.class, 1);
        assertOpens(DetailPicItemFiveActivity.class, 2);
        assertOpens(DetailLinkItemActivity.class, 3);
        assertOpens(DetailNewsVideoFiveActivity.class, 4);
        assertOpens(DetailNewsAudioFiveActivity.class, 5);
    }

    @Test
    public void cardTemplateAndCardListsOpenTheFourScreens() {
        // Under template 4, app ids 1 and 5 get the Four screens while video, app id 4, opens the
        // classic DetailNewsVideoActivity.
        useTemplate(4, 4);
        assertOpens(DetailNewsItemFourActivity.class, 1);
        assertOpens(DetailNewsAudioFourActivity.class, 5);
        assertOpens(DetailNewsVideoActivity.class, 4);

        // The card search list passes news type 6 whatever the template.
        useTemplate(3, 2);
        NewItem item = item(1, "card");
        // Passing 6 as the news type picks the Four screen even though the classic template 3 is
        // stored.
        ActivityUtils.startNewsDetailActivity(caller, new Intent(), new Bundle(), item, 6, 0);
        assertEquals(DetailNewsItemFourActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void youLiaoItemsOpenTheFeedScreens() {
        NewItem item = item(1, "nnf");
        // With NNFNewsInfo set, the same app id 1 item opens the NNF screens; only the template
        // decides between the classic and Five variant.
        item.setNnfNewsInfo(new NNFNewsInfo());
        useTemplate(3, 2);
        assertEquals(DetailNNFNewsItemActivity.class.getName(), open(item).getComponent().getClassName());
        useTemplate(5, 5);
        assertEquals(DetailNNFNewsItemFiveActivity.class.getName(), open(item).getComponent().getClassName());
    }

    @Test
    public void aListOpensThePickedItemWithTheListAroundIt() {
        useTemplate(3, 2);
        NewItem a = item(1, "a");
        NewItem b = item(1, "b");
        NewItem c = item(1, "c");

        // Opens position 1 of a three-item list, so b is the item picked.
        ActivityUtils.startNewsDetailActivity(caller, 1, Arrays.asList(a, b, c));

        Intent started = next();
        NewsItemEntity entity = (NewsItemEntity) started.getSerializableExtra("entity");
        assertEquals(DetailNewsItemActivity.class.getName(), started.getComponent().getClassName());
        // The entity carries the whole list with the picked position, and newItem is that item
        // alone.
        assertEquals(3, entity.getLists().size());
        assertEquals(1, entity.getPosition());
        assertEquals("b", ((NewItem) started.getSerializableExtra("newItem")).getContentid());
    }

    /** Opens a lone item of the app id and checks the screen and the item it reads (list or extra). */
    private void assertOpens(Class<? extends Activity> screen, int appId) {
        // Content ids are "id" plus the app id, e.g. "id10" for app id 10, so a wrong item is
        // caught by id.
        Intent started = open(item(appId, "id" + appId));
        assertEquals("app id " + appId, screen.getName(), started.getComponent().getClassName());
        assertEquals("id" + appId, ((NewItem) started.getSerializableExtra("newItem")).getContentid());
        NewsItemEntity entity = (NewsItemEntity) started.getSerializableExtra("entity");
        // The item at the entity's position must be the opened one, whether the screen reads the
        // list or the single extra.
        assertEquals("id" + appId, entity.getLists().get(entity.getPosition()).getContentid());
    }

    private Intent open(NewItem item) {
        // This overload gets a fresh Intent and Bundle on each call, so no extras carry over
        // between items.
        ActivityUtils.startNewsDetailActivity(caller, new Intent(), new Bundle(), item, true);
        return next();
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns and gives null when none is queued,
        // so a missing start fails at getComponent with a NullPointerException.
        return shadowOf(caller).getNextStartedActivity();
    }

    private static NewItem item(int appId, String contentId) {
        NewItem item = new NewItem();
        // Only appid and contentid vary; siteid and the title follow fixed patterns for every
        // item.
        item.setAppid(appId);
        item.setContentid(contentId);
        item.setSiteid("10001");
        item.setTitle("Title " + contentId);
        return item;
    }

    /** The start configuration's home template and detail nav type, as the splash stores it. */
    private void useTemplate(int template, int nav) {
        // The configuration is built from the inside out: the nav key goes into the layout and the
        // template key into the style, both into a display, then a SplashStartEntity and a
        // StartEntity; every other field stays unset.
        SplashStartEntity.Display.Key navKey = new SplashStartEntity.Display.Key();
        navKey.setKey(nav);
        SplashStartEntity.Display.Layout layout = new SplashStartEntity.Display.Layout();
        layout.setNav(navKey);
        SplashStartEntity.Display.Style.Templates templates = new SplashStartEntity.Display.Style.Templates();
        templates.setKey(template);
        SplashStartEntity.Display.Style style = new SplashStartEntity.Display.Style();
        style.setTemplates(templates);
        SplashStartEntity.Display display = new SplashStartEntity.Display();
        display.setLayout(layout);
        display.setStyle(style);
        SplashStartEntity start = new SplashStartEntity();
        start.setDisplay(display);
        StartEntity entity = new StartEntity();
        entity.setStart(start);
        // The caller is passed as the Context for storing it.
        AppData.getInstance().setStartEntity(entity, caller);
    }
}
