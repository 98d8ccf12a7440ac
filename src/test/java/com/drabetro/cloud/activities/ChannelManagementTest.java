package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.drabetro.cloud.adapters.NewsPageAdapter;
import com.drabetro.cloud.base.AppData;
import com.drabetro.cloud.entities.IndicatorEntity;
import com.drabetro.cloud.entities.MenuChildEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The channel manager of a menu with channels, opened from the channel screen's drag button; what
 * the reader does there reaches the channel tabs of that screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelManagementTest {
    private FindNewsContainersActivity channels;
    private IndicatorSelectAty manager;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        SessionFixture.splash();
        MenuEntity news = null;
        for (MenuEntity menu : AppData.getInstance().getStartEntity(RuntimeEnvironment.getApplication()).getMenu()) {
            if (menu.isHaschild()) {
                news = menu;
            }
        }
        channels = Robolectric.buildActivity(FindNewsContainersActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), FindNewsContainersActivity.class).putExtra("MenuEntity", news))
                .setup().get();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs().size() == 2;
            }
        });
        channels.findViewById(R.id.mfragedragview_layout).performClick();
        Intent open = shadowOf(channels).getNextStartedActivity();
        manager = Robolectric.buildActivity(IndicatorSelectAty.class, open).setup().get();
        AppDriver.run(300);
    }

    private ViewPager pager() {
        return (ViewPager) channels.findViewById(R.id.card_news_container_slideViewPager);
    }

    private List<String> tabs() {
        List<String> names = new ArrayList<String>();
        NewsPageAdapter adapter = (NewsPageAdapter) pager().getAdapter();
        for (MenuChildEntity tab : adapter.getMenuChildEntities()) {
            names.add(tab.getName());
        }
        return names;
    }

    @Test
    public void tappingAChannelShowsItsTab() throws Exception {
        GridView grid = (GridView) manager.findViewById(R.id.indicator_drag_grid);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        AppDriver.run(200);

        assertTrue(manager.isFinishing());
        assertEquals(1, pager().getCurrentItem());
    }

    @Test
    public void subscribedChannelBecomesATab() throws Exception {
        ListView groups = (ListView) manager.findViewById(R.id.indicator_type_list);
        for (int i = 0; i < groups.getAdapter().getCount(); i++) {
            if ("Channels".equals(((IndicatorEntity.Indicator) groups.getAdapter().getItem(i)).getName())) {
                groups.performItemClick(groups.getChildAt(i), i, i);
            }
        }
        AppDriver.run(200);
        ListView channelList = (ListView) manager.findViewById(R.id.indicator_channel_list);
        for (int i = 0; i < channelList.getAdapter().getCount(); i++) {
            if ("Video".equals(((MenuChildEntity) channelList.getAdapter().getItem(i)).getName())) {
                channelList.setSelection(i);
                AppDriver.run(100);
                View row = channelList.getChildAt(i - channelList.getFirstVisiblePosition());
                row.findViewById(R.id.rl_indicator_state).performClick();
            }
        }
        manager.findViewById(R.id.title_left).performClick();
        AppDriver.run(200);

        assertTrue(manager.isFinishing());
        List<String> expected = new ArrayList<String>();
        expected.add("Headlines");
        expected.add("City");
        expected.add("Video");
        assertEquals(expected, tabs());
    }

    @Test
    public void tabRemovedWhileEditingLeavesTheChannelScreen() throws Exception {
        manager.findViewById(R.id.title_right).performClick();
        AppDriver.run(100);
        GridView grid = (GridView) manager.findViewById(R.id.indicator_drag_grid);
        grid.getChildAt(1).findViewById(R.id.deleteindicator).performClick();
        manager.findViewById(R.id.title_left).performClick();
        AppDriver.run(200);

        assertTrue(manager.isFinishing());
        List<String> expected = new ArrayList<String>();
        expected.add("Headlines");
        assertEquals(expected, tabs());
    }
}
