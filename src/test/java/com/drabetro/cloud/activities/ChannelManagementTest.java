/*
 * Opens the home under Robolectric against a fresh CmsStandIn, then taps the News tab's "+" to
 * reach IndicatorSelectAty. The tests check how tapping, subscribing, deleting and a menu update
 * there change the home's channel pager. setUp first confirms the grid shows the six TABS. Two
 * helpers read each side: grid() returns the manager's cells and tabs() returns the names held by
 * the home pager's NewsPageAdapter, and tests compare the two lists in order. The tall screen
 * qualifier lays out every row, so each row can be found by its visible text.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The channel manager of the home's News tab, opened from its "+" button: its own grid of tabs and
 * what the reader does there reaches the home's channel tabs. A tall screen shows the lists whole.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class ChannelManagementTest {
    /**
     * The home's starting tabs in order; also the grid expected when the manager opens.
     */
    private static final List<String> TABS = Arrays.asList("Headlines", "City", "Local", "For you", "My zone", "Media");
    private Activity home;
    private IndicatorSelectAty manager;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        home = AppDriver.home();
        // The view with this id opens the manager, and CivicScreens.next builds the screen it
        // started.
        CivicScreens.shownView(home, R.id.mfragedragview_layout).performClick();
        manager = CivicScreens.next(IndicatorSelectAty.class);
        assertEquals(TABS, grid());
    }

    private ViewPager pager() {
        // Looked up again on each call because some tests replace home with a relaunched activity.
        return (ViewPager) CivicScreens.shownView(home, R.id.card_news_container_slideViewPager);
    }

    private List<String> tabs() {
        List<String> names = new ArrayList<String>();
        // Names come from the adapter's data and not from drawn views, so tabs scrolled out of
        // view still count.
        for (MenuChildEntity tab : ((NewsPageAdapter) pager().getAdapter()).getMenuChildEntities()) {
            names.add(tab.getName());
        }
        return names;
    }

    /** The channels the manager's grid shows, without its last cell, which folds the manager. */
    private List<String> grid() {
        List<String> cells = AppDriver.visibleTexts(manager.findViewById(R.id.indicator_drag_grid));
        // remove drops only the first cell carrying the folding label.
        cells.remove(manager.getString(R.string.txicon_heavy_snow));
        return cells;
    }

    @Test
    public void tappingAChannelShowsItsTab() throws Exception {
        AppDriver.tap(manager.findViewById(R.id.indicator_drag_grid), "Local");

        assertTrue(manager.isFinishing());
        // "Local" is third in TABS, so the pager must have moved to index 2.
        assertEquals(2, pager().getCurrentItem());
    }

    private List<String> subscribeVideo() throws Exception {
        // Video is subscribed from its row in the group "Channels"
        AppDriver.tap(manager.findViewById(R.id.indicator_type_list), "Channels");
        ListView channels = (ListView) manager.findViewById(R.id.indicator_channel_list);
        // the group offers the channels that are not the home's tabs already
        assertEquals(1, channels.getAdapter().getCount());
        for (int i = 0; i < channels.getChildCount(); i++) {
            if (AppDriver.visibleTexts(channels.getChildAt(i)).contains("Video")) {
                AppDriver.tap(channels.getChildAt(i), manager.getString(R.string.subscribe));
            }
        }
        List<String> expected = new ArrayList<String>(TABS);
        expected.add("Video");
        assertEquals(expected, grid());

        manager.findViewById(R.id.title_left).performClick();
        // Lets the posted work of closing run before finishing is checked.
        AppDriver.run(200);
        assertTrue(manager.isFinishing());
        return expected;
    }

    @Test
    public void subscribedChannelBecomesATab() throws Exception {
        assertEquals(subscribeVideo(), tabs());
    }

    @Test
    public void subscribedChannelStillLoadsWhenTheAppIsOpenedAgain() throws Exception {
        List<String> expected = subscribeVideo();
        // the reader backs out of the home and taps the launcher icon, twice
        for (int launch = 0; launch < 2; launch++) {
            // Each relaunch builds a new home from the launcher, so the tabs must come from saved
            // state; the second pass shows they survive more than one start.
            home.finish();
            home = AppDriver.openFromLauncher(new ArrayList<Activity>(), HomeBaseActivity.class);
            assertEquals(expected, tabs());
        }
        // Video was appended last, so this selects index 6, and its list must load there.
        pager().setCurrentItem(expected.indexOf("Video"));
        CivicScreens.waitForText(home, "Highlights: the city football derby");
    }

    @Test
    public void aNewMenuVersionBringsItsChannelsToEachMenuAlreadyShown() throws Exception {
        AppDriver.tap(home, "Services");
        CmsStandIn.waitUntil(() -> tabs().contains("Reports"));
        // The edited menus data raises the version from 2 to 3 and extends an id list; the home
        // opened while it is served must offer Video among the tabs shown under Services.
        CmsStandIn.onEditedData("menus.json", menus -> menus.replace("\"version\": 2", "\"version\": 3")
                .replace("[9, 10, 11, 12, 13, 14, 15]", "[9, 10, 11, 12, 13, 14, 15, 4]"), () -> {
            home.finish();
            home = AppDriver.openFromLauncher(new ArrayList<Activity>(), HomeBaseActivity.class);
            AppDriver.tap(home, "Services");
            CmsStandIn.waitUntil(() -> tabs().contains("Reports"));
            assertTrue(tabs().toString(), tabs().contains("Video"));
        });
    }

    @Test
    public void channelRemovedWhileEditingLeavesTheGridAndTheHome() throws Exception {
        // title_right puts the grid in edit mode, which gives each cell a delete mark.
        manager.findViewById(R.id.title_right).performClick();
        AppDriver.run(100);
        GridView grid = (GridView) manager.findViewById(R.id.indicator_drag_grid);
        // Child 1 is the second cell, "City".
        grid.getChildAt(1).findViewById(R.id.deleteindicator).performClick();
        AppDriver.run(100);
        List<String> expected = new ArrayList<String>(TABS);
        expected.remove("City");
        assertEquals(expected, grid());

        manager.findViewById(R.id.title_left).performClick();
        AppDriver.run(200);
        assertTrue(manager.isFinishing());
        // The removal reaches the home's pager once the manager closes.
        assertEquals(expected, tabs());
    }
}
