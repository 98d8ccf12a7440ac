/*
 * Shows a location-based news list, fetched through NewsDataManager.getLocalNewsList with a city
 * name and coordinates and held in newsAdapter. The city comes from a city picked in
 * ChangeLocalCityActivity; the coordinates come from the Tencent location SDK. refreshIfStale is
 * the gate. While no city and no coordinates are known, it asks for the fine location permission
 * and requests a fix instead of refreshing. Once onLocationChanged or onActivityResult fills those
 * fields, it forces a refresh through the base class. onMenuLoaded fills the city button and
 * weather header from the response, a vertical swipe in onTouch shows or hides that header, and
 * EventBus read events mark items as read.
 */
package com.drabetro.cloud.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetro.cloud.activities.ChangeLocalCityActivity;
import com.drabetro.cloud.adapters.NewsItemAdapter;
import com.drabetro.cloud.base.BaseFragment;
import com.drabetro.cloud.base.ImageOptionsUtils;
import com.drabetro.cloud.base.ReadedItemUtils;
import com.drabetro.cloud.entities.LocationEntity;
import com.drabetro.cloud.entities.MenuListEntity;
import com.drabetro.cloud.entities.NewItem;
import com.drabetro.cloud.entities.NewReadedItem;
import com.drabetro.cloud.listener.ItemReadEvent;
import com.drabetro.cloud.statusbar.NewsDataManager;
import com.drabetro.cloud.text.ReadStateUtils;
import com.drabetro.cloud.views.BaseSlideNewsView;
import com.drabetro.cloud.views.SlideNewsView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.ToastUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 同城Fragment基类
 */
public abstract class BaseLocalFragment<T extends View> extends BaseNewsItemFragment<T> implements TencentLocationListener {
    /**
     * The base class initData joins this prefix with menuId to form the preference key that stores
     * the last refresh time in seconds.
     */
    public static String refreshKeyPrefix = "lbs_list_refresh_";
    /**
     * Joined with menuId to name the file cache of the last response; for example, menu id 12
     * gives "lbs_list_file_12".
     */
    public static String fileKeyPrefix = "lbs_list_file_";
    protected NewsItemAdapter newsAdapter;

    private RelativeLayout locationLayout;
    private TextView cityButton, degreesView, weatherIcon;
    private ImageView weatherImage;
    /**
     * All three stay null until a fix or a city pick arrives. Coordinates are kept as the strings
     * of the doubles, in the form passed to the list request.
     */
    private String cityName, longitude, latitude;

    /**
     * Raw screen position of the last ACTION_DOWN, compared against ACTION_UP in onTouch.
     */
    private float downX, downY;

    private TencentLocationManager locationManager;
    private TencentLocationRequest locationRequest;

    private BaseFragment.PermissionCallback permissionCallback = new BaseFragment.PermissionCallback() {
        @Override
        public void noPermission(List<String> ungranted) {
            // An empty ungranted list means every permission was granted, so a pull refresh starts
            // after 500 ms and a location fix is asked for. Otherwise the empty view is shown,
            // because a location-based list cannot be loaded.
            if (ungranted.size() == 0) {
                refreshView.doPullRefreshing(true, 500);
                requestLocation();
            } else {
                loadingView.showNoData();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_local;
    }

    @Override
    protected void afterViewInit() {
        super.afterViewInit();
        // Registration makes onEventMainThread receive ItemReadEvent; onDestroy unregisters to
        // match.
        EventBus.getDefault().register(this);
        // Installs the callback above, whose empty-ungranted branch starts both a refresh and a
        // location request.
        setPermissionCallback(permissionCallback);
    }

    /*获取刷新时间key*/
    @Override
    public String getRefreshKeyPrefix() {
        return refreshKeyPrefix;
    }

    /*获取频道缓存key*/
    @Override
    protected String getFileKeyPrefix() {
        return fileKeyPrefix;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_city:
            case R.id.city_switch_layout:
                // The intent carries the menu id and the current coordinates, under the key
                // "longitue" exactly as written. Request code 100 is the one onActivityResult
                // checks.
                Intent intent = new Intent(currentActivity, ChangeLocalCityActivity.class);
                intent.putExtra("strCatID", menuId);
                intent.putExtra("longitue", longitude);
                intent.putExtra("latitude", latitude);
                startActivityForResult(intent, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initView(View rootView) {
        super.initView(rootView);
        locationLayout = findView(R.id.location_layout);
        weatherImage = findView(R.id.weather_image);
        degreesView = findView(R.id.degrees);
        weatherIcon = findView(R.id.weather_icon);
        cityButton = findView(R.id.btn_city);
        cityButton.setOnClickListener(this);
        findView(R.id.city_switch_layout).setOnClickListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                // Only a mostly vertical move counts. For example, down at y=300 and up at y=420
                // with a 30 px sideways shift gives 120 > 30, so the header is shown; an upward
                // move of the same size hides it. The event still goes to super either way.
                float x = event.getRawX() - downX;
                float y = event.getRawY() - downY;
                if (Math.abs(y) > Math.abs(x)) {
                    locationLayout.setVisibility(y > 0 ? View.VISIBLE : View.GONE);
                }
                break;
        }
        return super.onTouch(v, event);
    }

    @Override
    protected void refreshIfStale(boolean force) {
        // Location is requested only when all three are unknown. After a city pick alone, cityName
        // is set, so the call falls through to the normal staleness check.
        if (longitude == null && latitude == null && TextUtils.isEmpty(cityName)) {
            // The location request is made here only when checkPerms returns true.
            if (checkPerms(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION
            })) {
                requestLocation();
            }
        } else {
            super.refreshIfStale(force);
        }
    }

    private void requestLocation() {
        // The admin-area request kept in locationRequest is what onLocationChanged refers to.
        // Updates themselves come from a separate request that allows a cached fix, repeats every
        // 5000 ms and reports back to this fragment.
        locationManager = TencentLocationManager.getInstance(currentActivity);
        locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA);
        locationManager.requestLocationUpdates(TencentLocationRequest.create().setAllowCache(true).setInterval(5000).setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA), this);
    }

    /*销毁*/
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    public void onEventMainThread(ItemReadEvent event) {
        // event.position indexes the adapter list directly. The read state is saved and the list
        // redrawn only when the content id is not already in the read set, so repeated events do
        // not write duplicates.
        NewItem newItem = newsAdapter.getItems().get(event.position);
        if (!ReadedItemUtils.getInstance().getAllReadStrings(currentActivity).contains(newItem.getContentid())) {
            NewReadedItem readedItem = new NewReadedItem(newItem.getContentid(), 1);
            ReadStateUtils.saveReadedItem(currentActivity, readedItem);
            newItem.setIsReaded(1);
            newsAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void loadNewsList(NewsDataManager.NewsDataListener listener) {
        // page is 1 here, because the base refresh resets it before calling this method.
        NewsDataManager.getInstance().getLocalNewsList(currentActivity, menuChild, page, pageSize, cityName, longitude, latitude, listener);
    }

    @Override
    protected void onMenuLoaded(MenuListEntity menuListEntity) {
        super.onMenuLoaded(menuListEntity);
        final LocationEntity locationEntity = menuListEntity.getLocation();
        if (locationEntity != null && !TextUtils.isEmpty(locationEntity.getAreaname())) {
            cityButton.setText(locationEntity.getAreaname());
        }
        // Missing weather and degree values are set to "" so that text from an earlier response
        // does not linger. The weather image, by contrast, is left unchanged when there is no
        // thumb.
        weatherIcon.setText(locationEntity == null || TextUtils.isEmpty(locationEntity.getWeather()) ? "" : locationEntity.getWeather());
        degreesView.setText(locationEntity == null || TextUtils.isEmpty(locationEntity.getDegrees()) ? "" : locationEntity.getDegrees());
        if (locationEntity != null && !TextUtils.isEmpty(locationEntity.getThumb())) {
            imageLoader.displayImage(locationEntity.getThumb(), weatherImage, ImageOptionsUtils.getListOptions(9));
        }
    }

    @Override
    protected NewItem getItem(int position) {
        return newsAdapter.getItem(position);
    }

    @Override
    protected void setItems(List<NewItem> newItemList) {
        // addItems appends. onMenuLoaded clears the adapter through notifyDataChanged first, so a
        // refresh replaces the list while load-more pages add to it.
        newsAdapter.addItems(newItemList);
    }

    @Override
    protected int getItemCount() {
        return newsAdapter.getCount();
    }

    @Override
    protected List<NewItem> getItems() {
        return newsAdapter.getItems();
    }

    @Override
    protected void notifyDataChanged() {
        // In this fragment, notifyDataChanged empties the adapter rather than only redrawing it.
        newsAdapter.clear();
    }

    @Override
    protected BaseSlideNewsView createSlideView() {
        return new SlideNewsView(currentActivity);
    }

    @Override
    protected void loadMoreNewsList(NewsDataManager.NewsDataListener listener) {
        // This is the same request as loadNewsList; only page differs, since handleLoadMoreResult
        // has advanced it.
        NewsDataManager.getInstance().getLocalNewsList(currentActivity, menuChild, page, pageSize, cityName, longitude, latitude, listener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Only a non-empty city forces a refresh. The coordinates are left as they were, so
            // the request sends the picked city together with any earlier fix.
            cityName = data.getStringExtra("cityName");
            if (!TextUtils.isEmpty(cityName)) {
                refreshIfStale(true);
            }
        }
    }

    @Override
    public void onLocationChanged(TencentLocation location, int error, String reason) {
        if (error == TencentLocation.ERROR_OK) {
            longitude = Double.toString(location.getLongitude());
            latitude = Double.toString(location.getLatitude());
            if (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
                TencentLocationRequest.copy(locationRequest, locationRequest);
            } else {
                // Now that longitude and latitude are set, refreshIfStale skips the location
                // branch and forces the list request.
                loadingView.hideLoading();
                refreshIfStale(true);
            }
            // Updates are removed after a successful fix or at destroy, so location is taken once. On
            // ERROR_NETWORK a toast is shown and updates stay registered until destroy.
            locationManager.removeUpdates(this);
        } else if (error == TencentLocation.ERROR_NETWORK) {
            ToastUtils.show(currentActivity, currentActivity.getString(R.string.network_error));
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {

    }
}
