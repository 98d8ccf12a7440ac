package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import androidx.test.platform.app.InstrumentationRegistry;
import android.view.KeyEvent;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.ctmediacloud.util.DeviceUtils;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import cmsserver.CmsServer;

/** Log reporting: the behaviour records the app queues reach its log host. */
@RunWith(RobolectricTestRunner.class)
public class LogReportingTest {

    @Test
    public void leavingTheHomeSendsTheQueuedRecordsToTheLogHost() throws Exception {
        final CmsServer server = CmsStandIn.start();
        AppDriver.grantPermissions();
        final int before = server.logRecords().size();
        Activity home = AppDriver.home();
        // back twice leaves the app; the system then ends the finished home
        for (int i = 0; i < 2; i++) {
            home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        }
        assertTrue(home.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(home);

        // this app's start, among the records received since (earlier starts of other installs may come with it)
        final String device = DeviceUtils.getDeviceId(home);
        assertTrue(CivicScreens.until(() -> started(server.logRecords(), before, device) != null));
        assertEquals("10001", started(server.logRecords(), before, device).get("site_id"));
    }

    /** The record of the device's app start among those received after the first ones, or null. */
    private static Map<String, Object> started(List<Map<String, Object>> records, int from, String device) {
        for (Map<String, Object> record : records.subList(from, records.size())) {
            if ("start".equals(record.get("action")) && device.equals(record.get("device_id"))) {
                return record;
            }
        }
        return null;
    }
}
