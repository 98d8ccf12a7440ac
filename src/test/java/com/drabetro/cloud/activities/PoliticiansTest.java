/*
 * Drives the politicians module through Robolectric on a 360 by 640 dp screen, against the CMS
 * served by CmsStandIn. Each test opens the module's home list with openModule, waits for an entry
 * with waitToSee, taps it, and takes the screen that tap starts with next. One test follows a list
 * entry to its detail page. The other opens the area picker from the location label, picks another
 * area and checks that the home list swaps its politicians.
 */
package com.drabetro.cloud.activities;

import static com.drabetro.cloud.CivicScreens.next;
import static com.drabetro.cloud.CivicScreens.openModule;
import static com.drabetro.cloud.CivicScreens.sees;
import static com.drabetro.cloud.CivicScreens.waitToSee;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The politician library (app 400): its channel lists the politicians of an area, each with a page. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PoliticiansTest {
    /**
     * The exact entry texts the list shows for the area shown first and for Harbour District; tap,
     * waitToSee and sees all match on these whole strings.
     */
    private static final String OLD_TOWN_MAYOR = "Anna Berg, mayor of Old Town";
    private static final String HARBOUR_HEAD = "Lena Frost, head of Harbour District";

    @Before
    public void setUp() {
        // The CMS is started before permissions and before any screen, since the screens here load
        // their lists from it.
        CmsStandIn.start();
        AppDriver.grantPermissions();
    }

    @Test
    public void aPoliticianOfTheListOpensTheirPage() throws Exception {
        Activity home = openModule("Politicians");
        waitToSee(home, OLD_TOWN_MAYOR);
        AppDriver.tap(home, OLD_TOWN_MAYOR);

        Activity page = next(DetailNewsItemFourActivity.class);
        DetailPages.waitForPage(page, "Anna Berg has been mayor of Old Town since 2021.");
    }

    @Test
    public void thePickedAreaListsItsPoliticians() throws Exception {
        Activity home = openModule("Politicians");
        waitToSee(home, OLD_TOWN_MAYOR);
        AppDriver.tap(home, CivicScreens.app().getString(R.string.location));

        Activity areas = next(PoliticianLocationListActivity.class);
        waitToSee(areas, "Hill County");
        AppDriver.tap(areas, "Harbour District");
        // Picking an area closes the picker itself, and the same home activity is checked
        // afterwards, not a new one.
        assertTrue(areas.isFinishing());
        waitToSee(home, HARBOUR_HEAD);
        // until polls because the old area's entry can stay on screen until the list reloads, so a
        // single sees check could fail.
        assertTrue(CivicScreens.until(() -> !sees(home, OLD_TOWN_MAYOR)));
    }
}
