package com.drabetro.cloud.activities;

import android.app.Activity;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The service hall (the "Service hall" menu, app 212): its services by kind, and a service entry opening its module. */
@RunWith(RobolectricTestRunner.class)
public class ServiceHallTest {

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    @After
    public void tearDown() {
        System.clearProperty("cms.template");
    }

    @Test
    public void serviceHallListsTheServicesByKindAndAnEntryOpensItsModule() throws Exception {
        Activity home = AppDriver.home();
        AppDriver.tap(home, "Service hall");
        // the recommended ones on top, then each kind with its services
        CivicScreens.waitForText(home, "Bus timetable");
        CivicScreens.waitForText(home, "Media");
        CivicScreens.waitForText(home, "Follow the newsroom's accounts");

        // the entry of a module of the app opens that module on a service page
        AppDriver.tap(home, "TV & Radio");
        Activity service = CivicScreens.next(NewServiceActivity.class);
        CivicScreens.waitForText(service, "City TV 1");
    }

    @Test
    public void serviceHallFromTheGridHomeOpensTheHall() throws Exception {
        System.setProperty("cms.template", "3");
        Activity home = AppDriver.home();
        AppDriver.tap(home, "Service hall");
        Activity hall = CivicScreens.next(NewServiceActivity.class);
        CivicScreens.waitForText(hall, "Service hall");
        CivicScreens.waitForText(hall, "Media");
    }
}
