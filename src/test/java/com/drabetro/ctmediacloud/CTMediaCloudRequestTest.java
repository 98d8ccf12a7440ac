package com.drabetro.ctmediacloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.drabetro.cloud.entities.AccountEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.Callable;

/** The CMS client as the application configures it, against the in-process CMS stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CTMediaCloudRequestTest {
    private Application app;
    /**
     * JUnit makes a new instance for each test method, so both fields start null in every test;
     * answered depends on that.
     */
    private Object result;
    private String failure;

    @Before
    public void setUp() {
        CmsStandIn.start();
        app = RuntimeEnvironment.getApplication();
    }

    private <T> CmsSubscriber<T> recorder() {
        return new CmsSubscriber<T>(app) {
            @Override
            public void onSuccess(T t) {
                result = t;
            }

            @Override
            public void onFailure(String errStr) {
                failure = errStr;
            }
        };
    }

    private final Callable<Boolean> answered = new Callable<Boolean>() {
        @Override
        public Boolean call() {
            return result != null || failure != null;
        }
    };

    @Test
    public void channelListArrivesParsedAndPaged() throws Exception {
        // The test expects exactly two rows back and a total above two, meaning the channel has
        // more items than this page holds.
        CTMediaCloudRequest.getInstance().requestNewsListData("3", 1, 2, "10001", null, null, null, null,
                MenuListEntity.class, this.<MenuListEntity>recorder());
        CmsStandIn.waitUntil(answered);

        assertNull(failure);
        List<NewItem> items = ((MenuListEntity) result).getList().getLists();
        assertEquals(2, items.size());
        assertTrue(((MenuListEntity) result).getList().getTotal() > 2);
        // The published values are compared as strings: a result of zero or more means the first
        // row is not older than the second.
        assertTrue(items.get(0).getPublished().compareTo(items.get(1).getPublished()) >= 0);
    }

    @Test
    public void refusedLoginReachesFailureWithTheServersMessage() throws Exception {
        CTMediaCloudRequest.getInstance().memberLogin("13800000001", "not-the-password",
                AccountEntity.class, this.<AccountEntity>recorder());
        CmsStandIn.waitUntil(answered);

        assertNull(result);
        // The server's refusal text must reach onFailure unchanged, while onSuccess is never
        // called.
        assertEquals("Wrong password", failure);
    }

    @Test
    public void cancelledRequestDeliversNothing() throws Exception {
        OpenCmsClient client = CTMediaCloudRequest.getInstance().requestNewsListData("3", 1, 2, "10001", null,
                null, null, null, MenuListEntity.class, this.<MenuListEntity>recorder());
        client.cancelRequests();
        // waitUntil cannot be used here, because the condition should never become true. Instead
        // the main looper is idled for a fixed 1.5 s of wall time, so any late delivery would land
        // before the asserts run.
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(result);
        assertNull(failure);
    }
}
