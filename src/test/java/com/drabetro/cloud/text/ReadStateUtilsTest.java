/*
 * Checks that the read mark given to a list item survives a simulated restart. An item is marked
 * read through ReadStateUtils.markRead, startNewProcess drops the in-memory singletons and the
 * open database helper, and the app is launched again through SplashActivity. Once the new launch
 * has put the content id back in ReadedItemUtils' read set, rows bound from fresh NewItem objects
 * through NewsItemAdapter show the read title colour for that id and the normal colour for
 * another.
 */
package com.drabetro.cloud.text;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;

import com.drabetro.cloud.activities.SplashActivity;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.database.DbHelper;
import com.drabetro.cloud.database.DbManager;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.views.NewsItemTopView;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

/** The read state of list items: an opened item stays greyed in the lists after the app restarts. */
@RunWith(RobolectricTestRunner.class)
public class ReadStateUtilsTest {

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        // Resetting here as well as mid-test means a singleton left by an earlier test cannot
        // supply the read set.
        startNewProcess();
    }

    @Test
    public void anOpenedItemShowsReadAfterARestart() throws Exception {
        Activity list = launchApp();
        NewsItemTopView row = new NewsItemTopView(list);
        NewItem opened = item("read-1");
        row.bindNewsItem(opened);

        // The list marks the tapped item read before it opens the detail screen.
        ReadStateUtils.markRead(list, row, opened);
        // color_999999 is the greyed title colour of a read item.
        assertEquals(list.getResources().getColor(R.color.color_999999), titleColour(row));

        startNewProcess();
        list = launchApp();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The set as the start screen filled it, without loading it here.
                return ReadedItemUtils.getInstance().getAllReadStrings(null).contains("read-1");
            }
        });

        // The same items arrive fresh from the server, unmarked.
        NewsItemAdapter adapter = new NewsItemAdapter(list, new ArrayList<>(Arrays.asList(item("read-1"), item("unread-2"))), null);
        // The adapter's items are new objects without a read mark, so the grey on readRow comes
        // from the read set restored after the restart, while unread-2 keeps color_333333.
        NewsItemTopView readRow = new NewsItemTopView(list);
        readRow.bindNewsItem(adapter.getItem(0));
        NewsItemTopView unreadRow = new NewsItemTopView(list);
        unreadRow.bindNewsItem(adapter.getItem(1));
        assertEquals(list.getResources().getColor(R.color.color_999999), titleColour(readRow));
        assertEquals(list.getResources().getColor(R.color.color_333333), titleColour(unreadRow));
    }

    private static Activity launchApp() {
        // Launching SplashActivity with a MAIN/LAUNCHER intent starts the app the way the launcher
        // does.
        return Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
    }

    private static int titleColour(NewsItemTopView row) {
        return ((android.widget.TextView) row.findViewById(R.id.news_item_title)).getCurrentTextColor();
    }

    private static NewItem item(String contentId) {
        NewItem item = new NewItem();
        item.setAppid(1);
        // The content id is the key kept in the read set, as the wait on read-1 shows.
        item.setContentid(contentId);
        item.setTitle("Title " + contentId);
        return item;
    }

    /** What a new process has: no read set in memory and no open database; the files stay. */
    private static void startNewProcess() throws Exception {
        // The helper is read before its field is cleared so an open database can be closed. The
        // three static fields are then nulled, leaving no instance from before.
        SQLiteOpenHelper helper = (SQLiteOpenHelper) staticField(DbHelper.class, "openHelper").get(null);
        if (helper != null) {
            helper.close();
        }
        staticField(DbHelper.class, "openHelper").set(null, null);
        staticField(DbManager.class, "instance").set(null, null);
        staticField(ReadedItemUtils.class, "instance").set(null, null);
    }

    /**
     * setAccessible lets the test read and write private static fields; a renamed field fails with
     * NoSuchFieldException.
     */
    private static Field staticField(Class<?> cls, String name) throws NoSuchFieldException {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }
}
