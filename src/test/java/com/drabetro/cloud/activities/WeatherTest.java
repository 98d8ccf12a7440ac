/*
 * Drives the weather screen from both home layouts under Robolectric. Each test opens a home
 * activity and takes the intent it started for a result, then builds WeatherActivity from that
 * intent. picksGuangzhou then runs the city-picker round trip on that screen. Robolectric only
 * records what an activity started and the result it set, so each result is handed back by hand
 * with receiveResult, matched by the original intent. The process-wide cms.template property is
 * paired with the home class each test waits for: setUp sets 2 for the tab home, the sliding test
 * sets 1, and tearDown clears it.
 */
package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.CivicScreens;
import com.drabetro.maoming.R;
import com.drabetro.testing.AppDriver;
import com.drabetro.testing.CmsStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

/** The weather screen, opened from the tab home's weather popup or the sliding home's right menu, and the city changed there. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {

    @Before
    public void setUp() {
        CmsStandIn.start();
        AppDriver.grantPermissions();
        // Template 2 goes with HomeAppTabActivity, which the first test waits for; the second test
        // overrides it before launching.
        System.setProperty("cms.template", "2");
    }

    @After
    public void tearDown() {
        // System properties last for the whole JVM, so clearing here stops the value reaching
        // tests in other classes.
        System.clearProperty("cms.template");
    }

    /**
     * Casts the found view to TextView, so an id of any other view type fails with a
     * ClassCastException rather than a false assertion.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void cityPickedOnTheWeatherScreenIsShownThereAndHandedBackToThePopup() throws Exception {
        Activity home = AppDriver.launchUntil(new ArrayList<Activity>(), HomeAppTabActivity.class);
        home.findViewById(R.id.header_right).performClick();
        // The weather card is in a popup window, not in the activity's view tree, so it is reached
        // through the application shadow's latest popup.
        final View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        final View card = popup.findViewById(R.id.pop_view_weather);
        // The card is waited for until visible; assertTrue fails the test if until returns false.
        assertTrue(CivicScreens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return card.getVisibility() == View.VISIBLE;
            }
        }));
        // The popup must not show Guangzhou yet, or the check after the city change would prove
        // nothing.
        assertFalse(AppDriver.visibleTexts(popup).contains("Guangzhou"));
        card.performClick();

        // The same recorded intent builds the weather screen here and routes its result back to
        // the home at the end.
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        final WeatherActivity weather = CivicScreens.open(WeatherActivity.class, opened.intent);
        picksGuangzhou(weather);
        GridView days = (GridView) weather.findViewById(R.id.weather_gridview);
        assertEquals("Guangzhou", text(weather, R.id.weather_city));
        assertEquals("24℃~31℃", text(weather, R.id.weather_temperature));
        // Six days fill the grid; item 4 is the fifth of them.
        assertEquals(6, days.getAdapter().getCount());
        assertEquals("Moderate rain", ((WeatherActivity.WeatherItem) days.getAdapter().getItem(4)).getState());

        weather.findViewById(R.id.title_left).performClick();
        assertTrue(weather.isFinishing());
        // Feeds the weather screen's result code and intent into the home as the answer to the
        // intent that opened it.
        shadowOf(home).receiveResult(opened.intent, shadowOf(weather).getResultCode(), shadowOf(weather).getResultIntent());
        // The visible texts go in as the failure message, so a failed run shows what the popup did
        // show.
        assertTrue(AppDriver.visibleTexts(popup).toString(), AppDriver.visibleTexts(popup).contains("Guangzhou"));
        // Showers is the state picksGuangzhou waited for on the weather screen, so finding it here
        // ties the popup to the city picked there.
        assertTrue(AppDriver.visibleTexts(popup).contains("Showers"));
    }

    /** Once the first weather shows, changes the weather screen's city to Guangzhou from its city list; the screen then shows that city's weather. */
    private static void picksGuangzhou(final WeatherActivity weather) throws Exception {
        final GridView days = (GridView) weather.findViewById(R.id.weather_gridview);
        // The city is changed only after the first forecast has filled the grid, so the first
        // city's load cannot land after the change.
        assertTrue(CivicScreens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getAdapter() != null && days.getAdapter().getCount() > 0;
            }
        }));
        weather.findViewById(R.id.weather_change_city).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(weather).getNextStartedActivityForResult();
        Activity cities = CivicScreens.open(ChangeCityActivity.class, picker.intent);
        // The city list fills in after the screen opens, so the tap waits for the row to show.
        CivicScreens.waitForText(cities, "Guangzhou");
        AppDriver.tap(cities, "Guangzhou");
        // Tapping a city must finish the list, which is what sets the result handed back on the
        // next line.
        assertTrue(cities.isFinishing());
        shadowOf(weather).receiveResult(picker.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
        // weather_state reaching Showers is the sign that the weather screen loaded Guangzhou's
        // weather after the result came back.
        assertTrue(CivicScreens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Showers".equals(text(weather, R.id.weather_state));
            }
        }));
    }

    @Test
    public void weatherFromTheSlidingHomesRightMenuWithTheCityChangedReturnsToTheHome() throws Exception {
        // Overrides the 2 from setUp so the sliding home launches; tearDown still clears it.
        System.setProperty("cms.template", "1");
        Activity home = AppDriver.launchUntil(new ArrayList<Activity>(), HomeAppSlidingActivity.class);
        home.findViewById(R.id.header_right).performClick();
        // Lets the right menu open before its grid is searched for the weather entry.
        AppDriver.frames(home, 500);
        // The grid item is found by the app's own weather label, not by a fixed text.
        AppDriver.tap(home.findViewById(R.id.right_menu_gridview), home.getString(R.string.weather));
        ShadowActivity.IntentForResult opened = shadowOf(home).getNextStartedActivityForResult();
        WeatherActivity weather = CivicScreens.open(WeatherActivity.class, opened.intent);
        picksGuangzhou(weather);
        weather.findViewById(R.id.title_left).performClick();
        assertTrue(weather.isFinishing());
        shadowOf(home).receiveResult(opened.intent, shadowOf(weather).getResultCode(), shadowOf(weather).getResultIntent());
        // Receiving the weather screen's result must leave the sliding home running.
        assertFalse(home.isFinishing());
    }
}
