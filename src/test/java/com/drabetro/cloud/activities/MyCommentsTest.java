package com.drabetro.cloud.activities;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.cmstopcloud.librarys.views.refresh.PullToRefreshListView;
import com.drabetro.maoming.R;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The comments a logged-in member sent, opened from the "me" page. */
@RunWith(RobolectricTestRunner.class)
public class MyCommentsTest {

    @Test
    public void membersCommentsAreListedNewestFirst() throws Exception {
        CmsStandIn.start();
        SessionFixture.login();
        MyCommentListActivity activity = Robolectric.buildActivity(MyCommentListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyCommentListActivity.class)).setup().get();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.pull_to_refresh_listView)).getRefreshableView();
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() > 0;
            }
        });
        AppDriver.run(200);

        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof ReplySendComment) {
                texts.add(((ReplySendComment) item).content);
            }
        }
        int newer = texts.indexOf("Beautiful footage.");
        int older = texts.indexOf("Finally! The detour added twenty minutes to my commute.");
        assertTrue(texts.toString(), newer >= 0 && older > newer);
    }
}
