/*
 * Shows a full-screen weather popup with a grid of menu shortcuts below it. The constructor reads
 * a saved city code under the "citycode" key, builds the views and starts the weather request
 * before the PopupWindow exists, so the window is ready once the constructor returns. While a
 * request runs, the weather area is hidden behind the loading view. Success fills the fields
 * through updateWeather, and failure shows a load-failed state whose retry sends the request
 * again. Tapping the weather area or the location text opens WeatherActivity with the loaded
 * entity, and onCitySelected saves a new city, reloads and reopens the popup.
 */
package com.drabetro.cloud.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.WeatherActivity;
import com.drabetro.cloud.adapters.MenuGridAdapter;
import com.drabetro.cloud.base.ActivityUtils;
import com.drabetro.cloud.base.TemplateManager;
import com.drabetro.cloud.entities.CityEntity;
import com.drabetro.cloud.entities.MenuEntity;
import com.drabetro.cloud.entities.WeatherEntity;
import com.drabetro.cloud.utils.ScreenUtils;
import com.drabetro.ctmediacloud.CTMediaCloudRequest;
import com.drabetro.ctmediacloud.base.CmsSubscriber;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.AnimationUtil;
import com.cmstopcloud.librarys.utils.BgTool;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.StringUtils;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.cmstopcloud.librarys.utils.XmlUtils;

import java.util.List;

public class WeatherPopup implements View.OnClickListener, AdapterView.OnItemClickListener {

    private TextView cityText;
    private TextView sizeText;
    private TextView temperatureDiffText;
    private TextView dateText;
    private TextView pmText;
    private TextView stateText;
    private TextView windText;
    private TextView locationText;
    private TextView iconText;
    private GridView gridView;
    private List<MenuEntity> menuList;
    private MenuGridAdapter adapter;
    private Activity activity;
    private LoadingView loadingView;
    private RelativeLayout weatherView;
    private PopupWindow popupWindow;
    /**
     * True from the start of a request until its response; retry taps are ignored while it is set
     * so that a second request is not started.
     */
    private boolean loadingInProgress;
    /**
     * Empty until a city is saved or the default is applied; while it is empty, coordinates are
     * sent instead.
     */
    private String cityCode;
    /**
     * "latitude:longitude" text, set only when there is no city code and a location is known.
     */
    private String coordinates;
    private WeatherEntity weatherEntity;
    private View anchorView;

    /**
     * Call only after construction; initView creates popupWindow inside the constructor.
     */
    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    public WeatherPopup(Activity activity) {
        this.activity = activity;
        cityCode = XmlUtils.getInstance(activity).getKeyStringValue("citycode", "");
        initView();
    }

    private void initView() {
        View headersView = LayoutInflater.from(activity).inflate(R.layout.ppw_weather, null);
        // A tap anywhere on the root view closes the popup.
        headersView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        cityText = (TextView) headersView.findViewById(R.id.pop_weather_c);
        cityText.setTextColor(ActivityUtils.getThemeColor(activity));
        sizeText = (TextView) headersView.findViewById(R.id.pop_weather_size);
        sizeText.setTextColor(ActivityUtils.getThemeColor(activity));
        temperatureDiffText = (TextView) headersView.findViewById(R.id.pop_weather_temperature_difference);
        dateText = (TextView) headersView.findViewById(R.id.pop_weather_date);
        pmText = (TextView) headersView.findViewById(R.id.pop_weather_pm);
        stateText = (TextView) headersView.findViewById(R.id.pop_weather_state);
        windText = (TextView) headersView.findViewById(R.id.pop_weather_wind);
        locationText = (TextView) headersView.findViewById(R.id.pop_weather_location);
        locationText.setOnClickListener(this);
        iconText = (TextView) headersView.findViewById(R.id.pop_weather_icon);
        gridView = (GridView) headersView.findViewById(R.id.pop_weather_gridview);
        weatherView = (RelativeLayout) headersView.findViewById(R.id.pop_view_weather);
        weatherView.setOnClickListener(this);
        loadingView = ((LoadingView) headersView.findViewById(R.id.loading_view));
        loadingView.setFailedClickListener(new LoadingView.OnRetryListener() {
            @Override
            public void onRetry() {
                if (!loadingInProgress) {
                    requestWeather2();
                }
            }
        });


        // The response handlers touch only the views found above, not popupWindow, so the request
        // can start before the window is created.
        requestWeather2();

        initAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        // The width is the screen width and the height fills the parent, so the popup covers the
        // screen.
        popupWindow = new PopupWindow(headersView, ScreenUtils.getScreenWidth(activity), ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void initAdapter() {
        menuList = TemplateManager.getKitConfiguration(activity);
        adapter = new MenuGridAdapter(activity, menuList);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Grid positions index menuList, the same list that was handed to the adapter.
        ActivityUtils.startActivityForMenu(activity, menuList.get(position).getMenuid());
    }

    public void show(View anchor) {
        // Stored even when the popup is already showing, so onCitySelected can reopen it at the
        // last anchor.
        anchorView = anchor;
        if (popupWindow != null && !popupWindow.isShowing()) {
            popupWindow.update();
            popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
        }
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShowing() {
        // False before the window exists.
        return popupWindow != null ? popupWindow.isShowing() : false;
    }

    private void requestWeather2() {
        loadingInProgress = true;
        weatherView.setVisibility(View.INVISIBLE);
        loadingView.showLoading();
        // Example: with an empty code and no location, the default code is used and coordinates
        // stay null. With a location at 23.1, 110.9, coordinates become "23.1:110.9" and the code
        // stays empty. The default is only held in the field, not saved, but it makes later
        // requests skip the location.
        if (StringUtils.isEmpty(cityCode)) {
            if (LocationUtils.getInstance().getLocation() == null) {
                // 无定位时使用默认城市
                cityCode = "CHBJ000000";
            } else {
                coordinates = LocationUtils.getInstance().getLocation().getLatitude() + ":" + LocationUtils.getInstance().getLocation().getLongitude();
            }
        }

        CTMediaCloudRequest.getInstance().requestWeather(cityCode, coordinates, WeatherEntity.class,
                new CmsSubscriber<WeatherEntity>(activity) {
                    @Override
                    public void onSuccess(WeatherEntity weatherEntity) {
                        handleWeather(weatherEntity);
                    }

                    public void handleWeather(WeatherEntity weatherEntity) {
                        loadingInProgress = false;
                        if (weatherEntity != null) {
                            // A missing weather block gives an empty city name, which leaves the
                            // location text as it was.
                            updateWeather(weatherEntity, weatherEntity.getWeather() != null ? weatherEntity.getWeather().getCity() : "");
                        }
                    }

                    @Override
                    public void onFailure(String errStr) {
                        ToastUtils.show(activity, activity.getString(R.string.dataisfail));
                        loadingInProgress = false;
                        // Keeps the weather area hidden; the load-failed view's retry calls
                        // requestWeather2 again.
                        weatherView.setVisibility(View.INVISIBLE);
                        loadingView.showLoadFail();
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.pop_view_weather:
                // The weather area becomes visible only when updateWeather gets an entity, so the
                // activity only opens with loaded data.
                if (weatherView.getVisibility() == View.VISIBLE) {
                    Intent weatherIntent = new Intent(activity, WeatherActivity.class);
                    weatherIntent.putExtra("WeatherEntity", weatherEntity);
                    // Request code 600 marks this result in the activity's onActivityResult.
                    activity.startActivityForResult(weatherIntent, 600);
                    AnimationUtil.setActivityAnimation(activity, 0);
                }
                break;
            case R.id.pop_weather_location:
                if (weatherView.getVisibility() == View.VISIBLE) {
                    Intent weatherIntent = new Intent(activity, WeatherActivity.class);
                    weatherIntent.putExtra("WeatherEntity", weatherEntity);
                    activity.startActivityForResult(weatherIntent, 600);
                    AnimationUtil.setActivityAnimation(activity, 0);
                } else {
                    // While data is still loading, tapping the location text only shows a loading
                    // toast.
                    ToastUtils.show(activity, activity.getString(R.string.loading));
                }
                break;
            default:
                break;
        }
    }

    public void onCitySelected(CityEntity.CityGroup.City cityEntity) {
        // The new name shows at once, before the response arrives.
        locationText.setText(cityEntity.getName());
        cityCode = cityEntity.getWeatherid();
        // Saved so that the next WeatherPopup starts with this city.
        XmlUtils.getInstance(activity).saveKey("citycode", cityCode);
        requestWeather2();
        if (!popupWindow.isShowing()) {
            // Reopens at the anchor from the last show call.
            show(anchorView);
        }
    }

    /**
     * 更新天气信息
     *
     * @param weatherEntity 天气实体类
     */
    public void updateWeather(WeatherEntity weatherEntity, String cityName) {
        this.weatherEntity = weatherEntity;
        // An empty name keeps the current location text.
        if (!StringUtils.isEmpty(cityName)) {
            locationText.setText(cityName);
        }
        if (weatherEntity != null) {
            loadingView.hideLoading();
            weatherView.setVisibility(View.VISIBLE);
            WeatherEntity.Weather weather = weatherEntity.getWeather();
            if (weather != null) {
                // Three date fields joined with single spaces.
                dateText.setText(weather.getDate() + " " + weather.getWeek1() + " " + weather.getDate_nl());

                // sizeText gets temp1 without the ℃ sign, so "28℃" becomes "28"; the full string
                // goes into temperatureDiffText, which is then hidden.
                sizeText.setText(weather.getTemp1().replace("℃", ""));
                temperatureDiffText.setText(weather.getTemp1());
                temperatureDiffText.setVisibility(View.INVISIBLE);
                stateText.setText(weather.getWeather1());
                windText.setText(weather.getWind1());
                BgTool.setWeatherIcon(activity, iconText, R.color.color_262626, weather.getCode1());
                pmText.setText("PM2.5  " + weather.getPm25());
            }
        } else {
            // A null entity replaces the weather area with the no-data state.
            weatherView.setVisibility(View.INVISIBLE);
            loadingView.showNoData();
        }
    }
}
