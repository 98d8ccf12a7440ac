package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.PersonalServiceItemEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The news lists beside the channels, reached from the home: important (pushed) news, local news
 * and its city list, the personal page, the customised zone, the media column, the Find tab. A
 * tall screen shows each list whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class NewsListJobsTest {
    /**
     * A location.fix value of comma-separated fields; the city the Local page shows for it,
     * Riverside, is one of them.
     */
    private static final String FIX = "21.70,110.90,Guangdong,Riverside,Old Town,Harbour Street,1";

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    @After
    public void tearDown() {
        // Cleared after every test so a position set by one test cannot reach the next; tests that
        // never set it start without one.
        System.clearProperty("location.fix");
    }

    /** The home with the News tab's channel of that name shown; its page's view. */
    private static View channel(Activity home, String name) throws Exception {
        AppDriver.tap(home, name);
        // After the tap the pager's current item is that channel, so the fragment's view scopes
        // later waits and reads to that page alone.
        ViewPager pager = (ViewPager) CivicScreens.shownView(home, R.id.card_news_container_slideViewPager);
        return ((NewsPageAdapter) pager.getAdapter()).getFragment(pager.getCurrentItem()).getView();
    }

    @Test
    public void importantNewsListsThePushedArticlesNewestFirstByDay() throws Exception {
        ImportantNewsActivity activity = Robolectric.buildActivity(ImportantNewsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ImportantNewsActivity.class)).setup().get();
        final LoadingView loading = (LoadingView) activity.findViewById(R.id.loading_view);
        // Polls until the loading view stops loading, after which the list's adapter is read.
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isLoading();
            }
        });

        ExpandableListView days = (ExpandableListView) activity.findViewById(R.id.importantnews_listview);
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        assertEquals(4, days.getExpandableListAdapter().getChildrenCount(0));
        List<String> texts = SearchAndCollectTest.texts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.past)));
        // Newest first: the library story must come above the night market story.
        assertTrue(texts.indexOf("New library opens in the old town") < texts.indexOf("Night market returns to Harbour Street"));
    }

    @Test
    public void localNewsFollowsTheLocationFixThenTheCityPickedInTheCityList() throws Exception {
        System.setProperty("location.fix", FIX);
        Activity home = AppDriver.home();
        View local = channel(home, "Local");
        CivicScreens.waitForText(local, "Water works on Elm Road this weekend");
        // Both the city from location.fix and its temperature range must show.
        assertTrue(AppDriver.visibleTexts(local).containsAll(Arrays.asList("Riverside", "25℃~32℃")));

        // the city name opens the city list: the area of the fix on top, then the areas
        AppDriver.tap(local, "Riverside");
        // The city list is started for a result; its request is captured so the result can be
        // delivered back by hand.
        ShadowActivity.IntentForResult picker = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ChangeLocalCityActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is built from that same intent, as Robolectric records the start and does not
        // carry it out.
        Activity cities = CivicScreens.open(ChangeLocalCityActivity.class, picker.intent);
        CivicScreens.waitForText(cities, "Guangzhou");
        List<String> texts = AppDriver.visibleTexts(cities);
        // The area of the position comes above the other areas, so Riverside's index is the
        // smaller one.
        assertTrue(texts.toString(), texts.indexOf("Riverside") < texts.indexOf("Guangzhou"));
        AppDriver.tap(cities, "Guangzhou");
        assertTrue(cities.isFinishing());
        // Robolectric does not route results by itself, so the picker's code and intent are handed
        // to the home here as its result.
        shadowOf(home).receiveResult(picker.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        CivicScreens.waitForText(local, "Harbour festival fireworks");
        // The picked city's list replaces the first one.
        assertFalse(AppDriver.visibleTexts(local).contains("Water works on Elm Road this weekend"));

        // with no fix on the next start, the page shows the list it kept
        System.clearProperty("location.fix");
        // A new home is built with no position set, so showing Guangzhou's list proves the pick
        // was stored.
        CivicScreens.waitForText(channel(AppDriver.home(), "Local"), "Harbour festival fireworks");
    }

    @Test
    public void localNewsRefusedAtTheSplashShowsTheSiteAreaOnceAllowedOnTheLocalPage() throws Exception {
        // No location.fix is set, so once allowed the page falls back to the site's area,
        // Riverside.
        View local = localPageAllowedAfterRefusalAtTheSplash();
        CivicScreens.waitForText(local, "Water works on Elm Road this weekend");
        assertTrue(AppDriver.visibleTexts(local).containsAll(Arrays.asList("Riverside", "25℃~32℃")));
    }

    @Test
    public void localNewsRefusedAtTheSplashFollowsTheFixOnceAllowedOnTheLocalPage() throws Exception {
        // A position in Guangzhou, which the page must follow once location is allowed instead of
        // showing the site's area.
        System.setProperty("location.fix", "23.13,113.26,Guangdong,Guangzhou,Yuexiu,Beijing Road,1");
        View local = localPageAllowedAfterRefusalAtTheSplash();
        CivicScreens.waitForText(local, "Harbour festival fireworks");
        assertTrue(AppDriver.visibleTexts(local).contains("Guangzhou"));
    }

    /** From the launcher: location refused at the splash, then allowed when the Local page asks. */
    private static View localPageAllowedAfterRefusalAtTheSplash() throws Exception {
        // Fine location is denied first so that the splash has to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Activity> seen = new ArrayList<Activity>();
        // seen collects the screens that are launched; follow below reuses it to reach the home.
        Activity splash = AppDriver.launchUntil(SplashActivity.class, seen);
        // The next button on the splash's dialog leads to the permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.next).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        shadowOf(splash).getNextStartedActivity(); // the system's request, answered here
        // The refusal is delivered by calling the callback directly with the request code the
        // splash used.
        splash.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // Either home class is accepted, whichever the site starts.
        Activity home = AppDriver.follow(splash, seen, HomeBaseActivity.class, HomeAppGridActivity.class);
        View local = channel(home, "Local");

        asked = shadowOf(home).getLastRequestedPermission();
        // The Local page must ask for exactly fine location.
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION), Arrays.asList(asked.requestedPermissions));
        // The permission is granted in the shadow before the callback, so permission checks run
        // inside it see it granted.
        AppDriver.grantPermissions();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        return local;
    }

    @Test
    public void personalPageLoadsOnItsFirstVisitAndTakesSubscribedServices() throws Exception {
        Activity home = AppDriver.home();
        View page = channel(home, "For you");
        CivicScreens.waitForText(page, "Riverside bridge reopens after repairs");
        List<String> texts = AppDriver.visibleTexts(page);
        // The Headlines header comes above the first article.
        assertTrue(texts.toString(), texts.indexOf("Headlines") < texts.indexOf("Riverside bridge reopens after repairs"));

        // one grid page holds the recommended service, six more and the "more" cell
        GridView grid = CivicScreens.first(page, GridView.class);
        // Seven services are shown; shownServices leaves out the "more" cell that ends the grid.
        assertEquals(Arrays.asList("Bus routes", "Water and power", "Library hours", "Parking", "Hospitals", "Schools",
                "Rubbish collection"), shownServices(grid));
        AppDriver.tap(page, home.getString(R.string.more));
        PersonalMoreActivity moreScreen = CivicScreens.next(PersonalMoreActivity.class);
        CivicScreens.waitForText(moreScreen, "Ferry times");
        assertTrue(AppDriver.visibleTexts(moreScreen).containsAll(Arrays.asList("Getting around", "At home")));

        // subscribing: a hidden service taken into the page replaces the last one shown
        moreScreen.findViewById(R.id.title_right).performClick();
        SubscrberServiceActivity subscription = CivicScreens.next(SubscrberServiceActivity.class);
        GridView hidden = (GridView) subscription.findViewById(R.id.gv_add);
        // Two services are hidden and can be subscribed to.
        assertEquals(2, hidden.getAdapter().getCount());
        // Tapping position 0 picks the first hidden service; no row view is needed for the click.
        hidden.performItemClick(null, 0, 0);
        subscription.findViewById(R.id.title_right).performClick();
        // Saving must finish the subscription screen.
        assertTrue(subscription.isFinishing());
        // Lets the page refresh its grid after the screen closes.
        AppDriver.run(300);
        // Ferry times replaces Rubbish collection, the last one shown, so the grid stays at seven
        // services.
        assertEquals(Arrays.asList("Bus routes", "Water and power", "Library hours", "Parking", "Hospitals", "Schools",
                "Ferry times"), shownServices(CivicScreens.first(page, GridView.class)));
    }

    /** The services in the page's grid, without its "more" cell. */
    private static List<String> shownServices(GridView grid) {
        List<String> names = new ArrayList<String>();
        // getCount() - 1 leaves out the last cell, the "more" one; on an empty adapter the bound
        // is -1 and the loop does not run.
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            names.add(((PersonalServiceItemEntity) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    @Test
    public void customisedZoneShowsItsSlidesServicesAndNewsAndOpensAnItem() throws Exception {
        Activity home = AppDriver.home();
        View zone = channel(home, "My zone");
        CivicScreens.waitForText(zone, "From the city desk");
        List<String> texts = AppDriver.visibleTexts(zone);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Bus routes", "Library hours", "Harbour festival fireworks")));
        // The group title must come above its news.
        assertTrue(texts.indexOf("From the city desk") < texts.indexOf("Night market returns to Harbour Street"));

        AppDriver.tap(zone, "Night market returns to Harbour Street");
        DetailNewsItemFourActivity article = CivicScreens.next(DetailNewsItemFourActivity.class);
        // The tapped item's content id travels in the newItem extra as the string "202".
        assertEquals("202", ((com.drabetro.cloud.entities.NewItem) article.getIntent().getSerializableExtra("newItem")).getContentid());
    }

    @Test
    public void customisedZoneShowsItsNewsPastAGroupWithNothingInIt() throws Exception {
        // Inserts an empty group titled Coming soon ahead of the city desk group, for the lambda's
        // duration only.
        CmsStandIn.onEditedData("menus.json", menus -> menus.replace("{\"title\": \"From the city desk\"",
                "{\"title\": \"Coming soon\"}, {\"title\": \"From the city desk\""), () -> {
            // The night market story, from the group after the empty one, must still show.
            CivicScreens.waitForText(channel(AppDriver.home(), "My zone"), "Night market returns to Harbour Street");
            // the five home's zone builds its rows apart
            Activity five = NewsDetailTest.home("5");
            AppDriver.tap(five, "My zone");
            CivicScreens.waitForText(five, "From the city desk");
        });
    }

    @Test
    public void mediaColumnShowsItsGroupsAndTheWholeGroupOnMore() throws Exception {
        Activity home = AppDriver.home();
        View media = channel(home, "Media");
        CivicScreens.waitForText(media, "Latest videos");
        List<String> texts = AppDriver.visibleTexts(media);
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Drone view of the river delta",
                "Highlights: the city football derby", "New library opens in the old town")));
        // The noodles item appears only in the full group, not in the column's preview.
        assertFalse(texts.toString(), texts.contains("A cook's guide to harbour noodles"));

        AppDriver.tap(media, home.getString(R.string.more));
        Activity group = CivicScreens.next(ReadmeVideoNewsActvity.class);
        CivicScreens.waitForText(group, "A cook's guide to harbour noodles");
        // The group screen shows the group's title.
        assertTrue(CivicScreens.shows(group, "Latest videos"));
    }

    @Test
    public void findTabListsTheMenusBeyondTheFirstThreeAndOpensThem() throws Exception {
        // A position is set so the My city screen has local news to show.
        System.setProperty("location.fix", FIX);
        Activity home = AppDriver.home();
        AppDriver.tap(home, home.getString(R.string.find));
        List<String> texts = AppDriver.visibleTexts(home);
        // Video and My city are menus past the first three, which the Find tab lists.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("Video", "My city")));

        AppDriver.tap(home, "My city");
        ServerActivity city = CivicScreens.next(ServerActivity.class);
        // The tapped menu travels to the screen in the MenuEntity extra.
        assertEquals("My city", ((MenuEntity) city.getIntent().getSerializableExtra("MenuEntity")).getName());
        CivicScreens.waitForText(city, "Water works on Elm Road this weekend");
    }
}
