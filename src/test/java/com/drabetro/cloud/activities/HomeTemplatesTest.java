/*
 * Launches the app and checks which home it reaches. The cms.template system property picks the
 * home class by template number, and tests that leave it unset reach the card home. Other tests
 * follow the splash screen through the first-run guide, a launch ad, a start-data cache time kept
 * without the saved start data, a site without a launch poster, and a server that cannot be
 * reached. assertHome launches and polls until the expected texts show; opens taps a menu and
 * waits for a text.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.StartEntity;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/** The launcher reaches the home of the template that the start data names, with the first channel's news. */
@RunWith(RobolectricTestRunner.class)
public class HomeTemplatesTest {
    /** The newest item of the stand-in's first channel. */
    private static final String FIRST_CHANNEL_ITEM = "Morning briefing podcast";

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        // a new install: the request library's singleton holds no cache times of an earlier test
        CTMediaCloudRequest.getInstance().clearCacheTimePrefs();
    }

    @After
    public void tearDown() {
        // Clears the template so that a later test without one reaches the card home, not the home
        // this test picked.
        System.clearProperty("cms.template");
    }

    private Activity assertHome(String template, Class<? extends Activity> home) throws Exception {
        return assertHome(template, home, FIRST_CHANNEL_ITEM);
    }

    /** The home of the template, with the expected texts shown. */
    private Activity assertHome(String template, Class<? extends Activity> home, final String... expected) throws Exception {
        System.setProperty("cms.template", template);
        final Activity shown = AppDriver.launchUntil(new ArrayList<Activity>(), home);
        // Polled by CmsStandIn.waitUntil. Each call runs AppDriver.run(100) first, and passes once
        // every expected text is among the visible ones, in any order.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AppDriver.run(100);
                return AppDriver.visibleTexts(shown).containsAll(Arrays.asList(expected));
            }
        });
        return shown;
    }

    /** The weather entry, which the home adds last to a menu grid, shows an icon as the other entries do. */
    private static void assertWeatherHasItsIcon(Activity home, int gridId, int iconId) {
        GridView grid = (GridView) home.findViewById(gridId);
        // The weather entry is at adapter position count minus one, and is taken here as a child
        // view. So the grid must lay out every entry from the first: with 8 entries, child 7 is
        // the weather entry.
        View weather = grid.getChildAt(grid.getAdapter().getCount() - 1);
        // An entry shown without its icon would have no drawable.
        assertNotNull(((ImageView) weather.findViewById(iconId)).getDrawable());
    }

    /** Taps the menu on the screen; the screen (or the one the tap opens) then shows the text. */
    private static void opens(Activity screen, String menu, String text, Class<? extends Activity> opened) throws Exception {
        CivicScreens.waitForText(screen, menu);
        AppDriver.tap(screen, menu);
        // With no screen class given, the text must appear on the same screen; otherwise it must
        // appear on the screen the tap starts.
        CivicScreens.waitForText(opened == null ? screen : CivicScreens.next(opened), text);
    }

    @Test
    public void tabTemplateOpensTheTabHomeWhoseMenusShowTheirChannels() throws Exception {
        // Template "2" is the tab home, whose Services menu shows the Reports channel on the same
        // screen.
        opens(assertHome("2", HomeAppTabActivity.class), "Services", "Reports", null);
    }

    @Test
    public void gridTemplateOpensTheGridHomeWithTheMenuGridAndTheNewsSlides() throws Exception {
        // Template "3" is the grid home, which must show the News and Video menus and a slide's
        // title.
        Activity home = assertHome("3", HomeAppGridActivity.class, "News", "Video", "New library opens in the old town");
        assertWeatherHasItsIcon(home, R.id.gridview_home, R.id.grid_menu_imame);
        // the banner reports the slide that it shows, and not the one after it
        List<NewItem> slides = CivicScreens.first(home.getWindow().getDecorView(), SlideNewsView.class).getSlideEntity().getLists();
        // Only the first slide, the one on screen, is marked as exposed.
        assertEquals(Arrays.asList(true, false), Arrays.asList(slides.get(0).isExplosured(), slides.get(1).isExplosured()));
        // In the grid home, Services opens FindNewsContainersActivity instead of showing in place.
        opens(home, "Services", "Reports", FindNewsContainersActivity.class);
    }

    @Test
    public void cardTemplateOpensTheCardHomeWhoseMenusShowTheirChannels() throws Exception {
        opens(assertHome("4", HomeAppCardActivity.class), "Services", "Reports", null);
    }

    @Test
    public void fiveTemplateOpensTheFiveHomeWhoseFindTabListsTheOtherMenus() throws Exception {
        // Template "5" must show the City tab name as well as the first channel's item.
        Activity home = assertHome("5", HomeAppFiveActivity.class, FIRST_CHANNEL_ITEM, "City");
        // The find tab lists menus such as "My city" on the same screen.
        opens(home, home.getString(R.string.find), "My city", null);
    }

    @Test
    public void anyOtherTemplateOpensTheSlidingHomeWhoseLeftDrawerListsTheMenus() throws Exception {
        Activity home = assertHome("1", HomeAppSlidingActivity.class);
        // Template "1" is the sliding home, whose right menu grid holds the weather entry.
        assertWeatherHasItsIcon(home, R.id.right_menu_gridview, R.id.item_right_menu_icon);
        // The icon-font text opens the left drawer, and the frames give it time to slide open
        // before the menu is tapped.
        AppDriver.tap(home, home.getString(R.string.txicon_three_24));
        AppDriver.frames(home, 500);
        opens(home, "Services", "Reports", null);
    }

    @Test
    public void cardHomeChannelWithTwoSlidesListsItsItemsAndItsBannerOpensTheSlide() throws Exception {
        // With no template set, AppDriver.home() reaches the card home.
        Activity home = AppDriver.home();
        AppDriver.tap(home, "City");
        ViewPager pager = (ViewPager) CivicScreens.shownView(home, R.id.card_news_container_slideViewPager);
        // The pager keeps one fragment per channel; after the tap, the current one is City.
        View city = ((NewsPageAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
        CivicScreens.waitForText(city, "Night market returns to Harbour Street");
        List<String> texts = AppDriver.visibleTexts(city);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("New library opens in the old town", "Night market returns to Harbour Street")));

        AppDriver.tap(city, "New library opens in the old town");
        DetailNewsItemFourActivity article = CivicScreens.next(DetailNewsItemFourActivity.class);
        // The item opens the four article page, which gets the item with content id 201.
        assertEquals("201", ((NewItem) article.getIntent().getSerializableExtra("newItem")).getContentid());
    }

    @Test
    public void firstRunShowsTheGuideBeforeHome() throws Exception {
        // Built without a launcher intent; on the first run the splash shows the guide pager and
        // starts nothing.
        final Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AppDriver.run(100);
                return splash.findViewById(R.id.vp_startslide).isShown();
            }
        });
        // While the guide shows, no screen has been started.
        assertNull(shadowOf(splash).getNextStartedActivity());

        ViewPager guide = (ViewPager) splash.findViewById(R.id.vp_startslide);
        // The enter button sits on the last guide page.
        guide.setCurrentItem(guide.getAdapter().getCount() - 1);
        AppDriver.run(300);
        splash.findViewById(R.id.btn_enterapp).performClick();
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertNotNull(home);
        assertEquals(HomeAppCardActivity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void aStartCacheTimeKeptWithoutTheSavedStartDataGetsTheWholeStartDataAndTheHomeOpens() throws Exception {
        // the request library kept the start data's cache time, but the start data the app saved is gone
        CivicScreens.<StartEntity>fetch(answer -> CTMediaCloudRequest.getInstance().appStartData("", StartEntity.class, answer));
        // The splash then starts from the launcher and must still reach the card home.
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        AppDriver.follow(splash, new ArrayList<Activity>(), HomeAppCardActivity.class);
    }

    @Test
    public void aSiteWithoutALaunchPosterGoesOnToTheHome() throws Exception {
        // The (?s) flag lets the dot match line breaks, and the lazy .*? stops at the first
        // closing bracket, so "poster": [ ... ] becomes "poster": [].
        CmsStandIn.onEditedData("site.json", site -> site.replaceFirst("(?s)\"poster\": \\[.*?\\]", "\"poster\": []"), () -> {
            Activity splash = Robolectric.buildActivity(SplashActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
            AppDriver.follow(splash, new ArrayList<Activity>(), HomeAppCardActivity.class);
        });
    }

    @Test
    public void launchAdOpensItsArticleAndBackFromItTheSplashGoesOnToTheHome() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        final View ad = splash.findViewById(R.id.splashimage);
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The tap is made only after the ad view has a click listener.
                return ad.hasOnClickListeners();
            }
        });
        ad.performClick();
        // the article is opened for a result, which sends the splash on
        ShadowActivity.IntentForResult opened = shadowOf(splash).getNextStartedActivityForResult();
        // The for-result start also shows as the next started activity, with the same intent.
        assertEquals(opened.intent, shadowOf(splash).getNextStartedActivity());
        assertEquals(DetailNewsItemFourActivity.class.getName(), opened.intent.getComponent().getClassName());
        // The ad opens article 102 in the four article page.
        assertEquals("102", ((NewItem) opened.intent.getSerializableExtra("newItem")).getContentid());
        Activity article = Robolectric.buildActivity(DetailNewsItemFourActivity.class, opened.intent).setup().get();
        AppDriver.run(500);
        article.onBackPressed();
        assertTrue(article.isFinishing());
        // The article's result code and intent are handed back to the splash, as the system would
        // return them after back.
        shadowOf(splash).receiveResult(opened.intent, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
        // Given that result, the splash must go on to the card home.
        AppDriver.follow(splash, new ArrayList<Activity>(), HomeAppCardActivity.class);
    }

    @Test
    public void withTheServerDownTheSplashReportsTheNetworkError() throws Exception {
        int closedPort;
        // try-with-resources closes the socket at once, so the free port it was given has nothing
        // listening on it when it becomes http.proxyPort.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closedPort));
        try {
            Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            CmsStandIn.waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Each poll runs AppDriver.run(1500) before looking for a dialog.
                    AppDriver.run(1500);
                    return ShadowDialog.getLatestDialog() != null;
                }
            });
            Dialog dialog = ShadowDialog.getLatestDialog();
            List<String> texts = AppDriver.visibleTexts(dialog.getWindow().getDecorView());
            // The dialog must show the network error text, and the splash must start no screen.
            assertTrue(texts.toString(), texts.contains(splash.getString(R.string.network_error)));
            assertNull(shadowOf(splash).getNextStartedActivity());
        } finally {
            // Placed in finally, so it runs even when an assertion fails; it is the same call that
            // setUp makes.
            CmsStandIn.start();
        }
    }
}
