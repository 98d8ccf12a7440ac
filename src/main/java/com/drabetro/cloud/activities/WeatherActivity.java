/*
 * Shows a weather snapshot at once, then replaces it with a fresh one from requestWeather and
 * fills the forecast grid. weatherEntity and cityName are the shared state: initData seeds them
 * from the intent, a successful load overwrites them, onActivityResult changes the city, and
 * finishWithWeather returns whatever they last hold. Only one request is kept in requestHandle; it
 * is cancelled before a new one starts and in onDestroy. loadingView shows the load status and
 * also stops a second load from starting while one runs.
 */
package com.drabetro.cloud.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.drabetro.cloud.adapters.WeatherGridAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.BaseActivity;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.views.LoadingView;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.OpenCmsClient;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The weather of the chosen city: today's weather (the "WeatherEntity" the popup passed) and the
 * days ahead, loaded from the CMS. The city can be changed (ChangeCityActivity, request 502); the
 * new city's weather id is saved under "citycode", as the popup does. Leaving the screen hands the
 * shown weather and the city name back as "WeatherEntity" and "cityName", so the popup shows them.
 */
public class WeatherActivity extends BaseActivity {
    /** The API gives the weather of this many days, numbered from 1 (today). */
    private static final int FORECAST_DAYS = 6;

    /**
     * Replaced as a whole on each successful load; null until then if the intent carried none.
     */
    private WeatherEntity weatherEntity;
    private String cityName;
    /**
     * Weather id of the chosen city; empty when no city has been saved.
     */
    private String cityCode;
    private TextView cityText;
    private TextView dateText;
    private TextView temperatureText;
    private TextView stateText;
    private TextView windText;
    private TextView pmText;
    private TextView iconText;
    private View weatherLayout;
    private LoadingView loadingView;
    private WeatherGridAdapter adapter;
    /**
     * Handle of the request in flight, kept so it can be cancelled.
     */
    private OpenCmsClient requestHandle;

    /**
     * One day of the forecast, as a grid cell shows it.
     */
    public static class WeatherItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private String date;
        private String temperature;
        private String state;
        private String iconCode;
        private String wind;

        public WeatherItem(String date, String temperature, String state, String iconCode, String wind) {
            this.date = date;
            this.temperature = temperature;
            this.state = state;
            this.iconCode = iconCode;
            this.wind = wind;
        }

        public String getDate() {
            return date;
        }

        public String getTemperature() {
            return temperature;
        }

        public String getState() {
            return state;
        }

        public String getIconCode() {
            return iconCode;
        }

        public String getWind() {
            return wind;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_weather;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Null when the caller passed no weather; showToday then hides the today block.
        weatherEntity = (WeatherEntity) getIntent().getSerializableExtra("WeatherEntity");
        if (weatherEntity != null && weatherEntity.getWeather() != null) {
            cityName = weatherEntity.getWeather().getCity();
        }
        // Read from the same key onActivityResult writes, so a city changed here is used on the
        // next start.
        cityCode = XmlUtils.getInstance(this).getKeyStringValue("citycode", "");
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.weather);
        findView(R.id.title_left).setOnClickListener(this);
        findView(R.id.title_right).setVisibility(View.GONE);
        weatherLayout = findView(R.id.weather_today_layout);
        cityText = (TextView) findView(R.id.weather_city);
        cityText.setOnClickListener(this);
        findView(R.id.weather_change_city).setOnClickListener(this);
        dateText = (TextView) findView(R.id.weather_date);
        temperatureText = (TextView) findView(R.id.weather_temperature);
        stateText = (TextView) findView(R.id.weather_state);
        windText = (TextView) findView(R.id.weather_wind);
        pmText = (TextView) findView(R.id.weather_pm);
        iconText = (TextView) findView(R.id.weather_icon);
        GridView gridView = (GridView) findView(R.id.weather_gridview);
        adapter = new WeatherGridAdapter();
        // The grid gets an empty list first, so it has an adapter before the forecast arrives.
        adapter.setItems(this, new ArrayList<WeatherItem>());
        gridView.setAdapter(adapter);
        loadingView = (LoadingView) findView(R.id.loading_view);
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry sends the same request again for the current city.
                loadWeather();
            }
        });
        findView(R.id.weather_root).setBackgroundColor(ActivityUtils.getThemeColor(this));
    }

    @Override
    protected void afterViewInit() {
        // The passed-in weather is shown before the request goes out, so the screen is not empty
        // while it loads.
        showToday();
        loadWeather();
    }

    private void showToday() {
        // The city label is set even when there is no weather to show.
        cityText.setText(cityName == null ? "" : cityName);
        if (weatherEntity == null || weatherEntity.getWeather() == null) {
            // INVISIBLE keeps the block's space in the layout while nothing is shown.
            weatherLayout.setVisibility(View.INVISIBLE);
            return;
        }
        weatherLayout.setVisibility(View.VISIBLE);
        WeatherEntity.Weather weather = weatherEntity.getWeather();
        dateText.setText(weather.getDate() + " " + weather.getWeek1() + " " + weather.getDate_nl());
        temperatureText.setText(weather.getTemp1());
        stateText.setText(weather.getWeather1());
        windText.setText(weather.getWind1());
        pmText.setText("PM2.5  " + weather.getPm25());
        BgTool.setWeatherIcon(this, iconText, R.color.color_ffffff, weather.getCode1());
    }

    /**
     * Asks for the weather of the saved city, or of the device's location when no city is saved
     * (the popup's default city without one). The answer is read as text, because besides today
     * it carries the days ahead (week2, temp2, ... up to day 6), which the WeatherEntity does not
     * hold.
     */
    private void loadWeather() {
        // A load already running is not started twice; onActivityResult hides the loading view
        // first so that a city change gets through.
        if (loadingView.isLoading()) {
            return;
        }
        String coordinates = null;
        String weatherId = cityCode;
        // With a saved city, coordinates stay null and only the id is sent. Without one, the
        // location goes as latitude:longitude, so latitude 21.5 and longitude 110.9 give
        // "21.5:110.9". With no location either, a fixed id is sent.
        if (StringUtils.isEmpty(weatherId)) {
            if (LocationUtils.getInstance().getLocation() == null) {
                weatherId = "CHBJ000000";
            } else {
                coordinates = LocationUtils.getInstance().getLocation().getLatitude() + ":" + LocationUtils.getInstance().getLocation().getLongitude();
            }
        }
        loadingView.showLoading();
        // Cancels the previous request before the new handle replaces it in requestHandle.
        cancelApiRequest(requestHandle);
        requestHandle = CTMediaCloudRequest.getInstance().requestWeather(weatherId, coordinates, String.class, new CmsSubscriber<String>(this) {
            @Override
            public void onSuccess(String body) {
                JSONObject weather = null;
                JSONObject root = JSON.parseObject(body);
                // Each level is checked, so a reply missing data, common or weather is shown as no
                // data.
                if (root != null && root.getJSONObject("data") != null && root.getJSONObject("data").getJSONObject("common") != null) {
                    weather = root.getJSONObject("data").getJSONObject("common").getJSONObject("weather");
                }
                if (weather == null) {
                    loadingView.showNoData();
                    return;
                }
                loadingView.hideLoading();
                weatherEntity = new WeatherEntity();
                // Today's fields are mapped onto WeatherEntity.Weather by turning the JSON object
                // back into text and parsing it as that class.
                weatherEntity.setWeather(JSON.parseObject(weather.toJSONString(), WeatherEntity.Weather.class));
                // A reply without a city name keeps the name already shown.
                if (!StringUtils.isEmpty(weatherEntity.getWeather().getCity())) {
                    cityName = weatherEntity.getWeather().getCity();
                }
                showToday();
                adapter.setItems(WeatherActivity.this, forecast(weather));
            }

            @Override
            public void onFailure(String errStr) {
                loadingView.showLoadFail();
            }
        });
    }

    private List<WeatherItem> forecast(JSONObject weather) {
        List<WeatherItem> items = new ArrayList<WeatherItem>();
        // Reads the numbered keys from 1 up to FORECAST_DAYS and stops at the first day with no
        // temperature; temp1 to temp4 present and temp5 empty give four cells, and day 6 is not
        // read.
        for (int day = 1; day <= FORECAST_DAYS; day++) {
            String temperature = weather.getString("temp" + day);
            if (StringUtils.isEmpty(temperature)) {
                break;
            }
            items.add(new WeatherItem(weather.getString("week" + day), temperature,
                    weather.getString("weather" + day), weather.getString("code" + day), weather.getString("wind" + day)));
        }
        return items;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finishWithWeather();
                break;
            case R.id.weather_city:
            case R.id.weather_change_city:
                // Request code 502 is matched in onActivityResult.
                startActivityForResult(new Intent(this, ChangeCityActivity.class), 502);
                AnimationUtil.setActivityAnimation(this, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK answer that carries a City changes anything; cancelling keeps the city and
        // weather shown.
        if (requestCode == 502 && resultCode == RESULT_OK && data != null) {
            CityEntity.CityGroup.City city = (CityEntity.CityGroup.City) data.getSerializableExtra("City");
            if (city != null) {
                cityName = city.getName();
                cityText.setText(cityName);
                cityCode = city.getWeatherid();
                // Saved at once, so the choice is kept even if the load that follows fails.
                XmlUtils.getInstance(this).saveKey("citycode", cityCode);
                cancelApiRequest(requestHandle);
                // Hidden before loadWeather so that its in-progress check does not skip the new
                // request.
                loadingView.hideLoading();
                loadWeather();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leaves the same way as the title button, so both ways out hand the weather
        // back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithWeather();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** Hands the weather shown and its city back to the caller, then closes. */
    private void finishWithWeather() {
        Intent data = new Intent();
        // This is the passed-in weather, a fresher one from the last successful load, or null if
        // neither exists.
        data.putExtra("WeatherEntity", weatherEntity);
        data.putExtra("cityName", cityName);
        setResult(RESULT_OK, data);
        finishActi(this, 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request still in flight, if any, when the screen goes away.
        cancelApiRequest(requestHandle);
    }
}
