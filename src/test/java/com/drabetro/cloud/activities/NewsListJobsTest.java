package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;

import com.drabetro.cloud.views.LoadingView;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** The news lists beside the channels: important (pushed) news, local news, the personal page, the Find tab. */
@RunWith(RobolectricTestRunner.class)
public class NewsListJobsTest {

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    private static <T extends Activity> T open(Class<T> cls) throws Exception {
        T activity = Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
        final LoadingView loading = (LoadingView) activity.findViewById(R.id.loading_view);
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !loading.isLoading();
            }
        });
        return activity;
    }

    private static void waitForText(final Activity activity, final String text) throws Exception {
        // the lists refresh through delayed posts: let virtual time pass
        long end = System.currentTimeMillis() + 10000;
        while (!SearchAndCollectTest.texts(activity).contains(text)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("'" + text + "' not shown: " + SearchAndCollectTest.texts(activity));
            }
            AppDriver.run(100);
        }
    }

    @Test
    public void importantNewsListsThePushedArticlesNewestFirstByDay() throws Exception {
        ImportantNewsActivity activity = open(ImportantNewsActivity.class);

        ExpandableListView days = (ExpandableListView) activity.findViewById(R.id.importantnews_listview);
        assertEquals(1, days.getExpandableListAdapter().getGroupCount());
        assertEquals(4, days.getExpandableListAdapter().getChildrenCount(0));
        List<String> texts = SearchAndCollectTest.texts(activity);
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.past)));
        assertTrue(texts.indexOf("New library opens in the old town") < texts.indexOf("Night market returns to Harbour Street"));
    }

    @Test
    public void localNewsFollowsTheLocationFixThenTheChosenCity() throws Exception {
        System.setProperty("location.fix", "21.70,110.90,Guangdong,Riverside,Old Town,Harbour Street,1");
        try {
            com.drabetro.cloud.entities.MenuEntity lbs = new com.drabetro.cloud.entities.MenuEntity();
            lbs.setMenuid(3);
            lbs.setName("Local");
            lbs.setTitle("Local");
            lbs.setType("lbs");
            // a Find-tab menu of type lbs opens like this
            Activity find = Robolectric.buildActivity(Activity.class).setup().get();
            com.drabetro.cloud.base.ActivityUtils.startActivity(find, lbs);
            Intent started = org.robolectric.Shadows.shadowOf(find).getNextStartedActivity();
            final ServerActivity activity = Robolectric.buildActivity(ServerActivity.class, started).setup().get();
            waitForText(activity, "Water works on Elm Road this weekend");
            List<String> texts = SearchAndCollectTest.texts(activity);
            assertTrue(texts.toString(), texts.contains("Riverside"));
            assertTrue(texts.toString(), texts.contains("25℃~32℃"));

            // the city picker hands back another city
            android.support.v4.app.Fragment local = activity.getSupportFragmentManager().findFragmentById(R.id.setting_frame);
            local.onActivityResult(100, Activity.RESULT_OK, new Intent().putExtra("cityName", "Guangzhou"));
            waitForText(activity, "Harbour festival fireworks");
            texts = SearchAndCollectTest.texts(activity);
            assertTrue(texts.toString(), texts.contains("Guangzhou"));
            assertTrue(texts.toString(), !texts.contains("Water works on Elm Road this weekend"));
        } finally {
            System.clearProperty("location.fix");
        }
    }

    @Test
    public void personalPageShowsServicesAndNewsAndTakesSubscribedServices() throws Exception {
        // an "individualization" channel of the news containers, as NewsPageAdapter builds it
        com.drabetro.cloud.entities.MenuChildEntity column = new com.drabetro.cloud.entities.MenuChildEntity();
        column.setMenuid(60);
        column.setName("For you");
        column.setType("individualization");
        android.os.Bundle args = new android.os.Bundle();
        args.putSerializable("entity", column);
        args.putString("pageSource", "For you");
        com.drabetro.cloud.fragments.PersonalFragment page = new com.drabetro.cloud.fragments.PersonalFragment();
        page.setArguments(args);
        final android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        page.reloadData();

        waitForText(host, "Riverside bridge reopens after repairs");
        List<String> texts = SearchAndCollectTest.texts(host);
        assertTrue(texts.toString(), texts.contains("Headlines"));
        assertTrue(texts.toString(), texts.contains("Bus routes"));
        assertTrue(texts.toString(), texts.contains("Water and power"));
        assertTrue(texts.indexOf("Headlines") < texts.indexOf("Riverside bridge reopens after repairs"));

        // the cell after the services opens all the services the page can offer
        android.widget.GridView grid = find(host.getWindow().getDecorView(), android.widget.GridView.class);
        // one page holds the recommended service, six more and the "more" cell
        assertEquals(java.util.Arrays.asList("Bus routes", "Water and power", "Library hours", "Parking", "Hospitals", "Schools",
                "Rubbish collection"), shownServices(grid));
        grid.performItemClick(null, 7, 7);
        Intent more = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(PersonalMoreActivity.class.getName(), more.getComponent().getClassName());
        final PersonalMoreActivity moreScreen = Robolectric.buildActivity(PersonalMoreActivity.class, more).setup().get();
        waitForText(moreScreen, "Ferry times");
        texts = SearchAndCollectTest.texts(moreScreen);
        assertTrue(texts.toString(), texts.contains("Getting around"));
        assertTrue(texts.toString(), texts.contains("At home"));

        // subscribing: a hidden service taken into the page replaces the last one shown
        moreScreen.findViewById(R.id.title_right).performClick();
        Intent subscribe = org.robolectric.Shadows.shadowOf(moreScreen).getNextStartedActivity();
        SubscrberServiceActivity subscription = Robolectric.buildActivity(SubscrberServiceActivity.class, subscribe).setup().get();
        android.widget.GridView hidden = (android.widget.GridView) subscription.findViewById(R.id.gv_add);
        assertEquals(2, hidden.getAdapter().getCount());
        hidden.performItemClick(null, 0, 0);
        subscription.findViewById(R.id.title_right).performClick();
        assertTrue(subscription.isFinishing());
        AppDriver.run(300);
        grid = find(host.getWindow().getDecorView(), android.widget.GridView.class);
        assertEquals(java.util.Arrays.asList("Bus routes", "Water and power", "Library hours", "Parking", "Hospitals", "Schools",
                "Ferry times"), shownServices(grid));
    }

    /** The services in the page's grid, without its "more" cell. */
    private static List<String> shownServices(android.widget.GridView grid) {
        List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount() - 1; i++) {
            names.add(((com.drabetro.cloud.entities.PersonalServiceItemEntity) grid.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    private static <V> V find(android.view.View view, Class<V> cls) {
        if (cls.isInstance(view) && view.isShown()) {
            return cls.cast(view);
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void findTabListsTheMenusBeyondTheFirstThreeAndOpensThem() throws Exception {
        // a site with six menus: the home shows three as tabs, the Find tab the rest
        SessionFixture.startData();
        com.drabetro.cloud.entities.StartEntity start = com.drabetro.cloud.base.AppData.getInstance().getStartEntity(RuntimeEnvironment.getApplication());
        List<com.drabetro.cloud.entities.MenuEntity> menus = start.getMenu();
        String[][] more = {{"Sports", "news"}, {"Local", "lbs"}, {"Guide", "news"}, {"Events", "news"}};
        for (int i = 0; menus.size() < 6; i++) {
            com.drabetro.cloud.entities.MenuEntity menu = new com.drabetro.cloud.entities.MenuEntity();
            menu.setMenuid(70 + i);
            menu.setName(more[i][0]);
            menu.setTitle(more[i][0]);
            menu.setType(more[i][1]);
            menus.add(menu);
        }
        com.drabetro.cloud.base.AppData.getInstance().setStartEntity(start, RuntimeEnvironment.getApplication());
        try {
            openLocalFromFind(menus);
        } finally {
            SessionFixture.startData();
        }
    }

    private static void openLocalFromFind(List<com.drabetro.cloud.entities.MenuEntity> menus) throws Exception {
        final android.support.v4.app.FragmentActivity host = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new com.drabetro.cloud.fragments.FindFragment()).commitNow();
        List<String> texts = SearchAndCollectTest.texts(host);
        for (int i = 0; i < menus.size(); i++) {
            assertEquals(texts.toString(), i >= 3, texts.contains(menus.get(i).getName()));
        }

        android.view.View row = findText(host.getWindow().getDecorView(), "Local");
        while (!row.hasOnClickListeners()) {
            row = (android.view.View) row.getParent();
        }
        row.performClick();
        Intent opened = org.robolectric.Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Local", ((com.drabetro.cloud.entities.MenuEntity) opened.getSerializableExtra("MenuEntity")).getName());
    }

    private static android.view.View findText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                android.view.View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
