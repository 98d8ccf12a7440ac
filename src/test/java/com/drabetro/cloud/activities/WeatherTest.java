package com.drabetro.cloud.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.drabetro.testing.CmsStandIn;
import com.cmstopcloud.librarys.utils.XmlUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

/** The weather screen, opened from the home's weather popup with the weather the popup shows. */
@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
    private WeatherEntity popupWeather;

    @Before
    public void setUp() throws Exception {
        CmsStandIn.start();
        // The popup has shown the weather of the city saved under "citycode".
        XmlUtils.getInstance(RuntimeEnvironment.getApplication()).saveKey("citycode", "CHGD010000");
        CTMediaCloudRequest.getInstance().requestWeather("CHGD010000", null, WeatherEntity.class,
                new CmsSubscriber<WeatherEntity>(RuntimeEnvironment.getApplication()) {
                    @Override
                    public void onSuccess(WeatherEntity weatherEntity) {
                        popupWeather = weatherEntity;
                    }

                    @Override
                    public void onFailure(String errStr) {
                        throw new AssertionError(errStr);
                    }
                });
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popupWeather != null;
            }
        });
    }

    private ActivityController<WeatherActivity> openFromPopup() throws Exception {
        Intent weatherIntent = new Intent(RuntimeEnvironment.getApplication(), WeatherActivity.class);
        weatherIntent.putExtra("WeatherEntity", popupWeather);
        ActivityController<WeatherActivity> controller = Robolectric.buildActivity(WeatherActivity.class, weatherIntent).setup();
        final GridView days = (GridView) controller.get().findViewById(R.id.weather_gridview);
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return days.getAdapter().getCount() > 0;
            }
        });
        return controller;
    }

    @Test
    public void showsTodayAndTheDaysAheadOfTheCity() throws Exception {
        WeatherActivity activity = openFromPopup().get();

        assertEquals("Guangzhou", ((TextView) activity.findViewById(R.id.weather_city)).getText().toString());
        assertEquals("24℃~31℃", ((TextView) activity.findViewById(R.id.weather_temperature)).getText().toString());
        assertEquals("Showers", ((TextView) activity.findViewById(R.id.weather_state)).getText().toString());
        GridView days = (GridView) activity.findViewById(R.id.weather_gridview);
        assertEquals(6, days.getAdapter().getCount());
        assertEquals("Moderate rain", ((WeatherActivity.WeatherItem) days.getAdapter().getItem(4)).getState());
    }

    @Test
    public void changedCityIsShownSavedAndHandedBackToThePopup() throws Exception {
        final WeatherActivity activity = openFromPopup().get();
        activity.findViewById(R.id.weather_change_city).performClick();
        ShadowActivity screen = shadowOf(activity);
        Intent changeCity = screen.getNextStartedActivityForResult().intent;
        assertEquals(ChangeCityActivity.class.getName(), changeCity.getComponent().getClassName());

        CityEntity.CityGroup.City beijing = new CityEntity.CityGroup.City();
        beijing.setName("Beijing");
        beijing.setWeatherid("CHBJ000000");
        screen.receiveResult(changeCity, Activity.RESULT_OK, new Intent().putExtra("City", beijing));
        CmsStandIn.waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "Sunny".equals(((TextView) activity.findViewById(R.id.weather_state)).getText().toString());
            }
        });
        assertEquals("CHBJ000000", XmlUtils.getInstance(activity).getKeyStringValue("citycode", ""));

        activity.findViewById(R.id.title_left).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, screen.getResultCode());
        Intent answer = screen.getResultIntent();
        assertEquals("Beijing", answer.getStringExtra("cityName"));
        WeatherEntity handedBack = (WeatherEntity) answer.getSerializableExtra("WeatherEntity");
        assertEquals("12℃~25℃", handedBack.getWeather().getTemp1());
    }
}
