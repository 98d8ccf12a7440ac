/*
 * Lets the reporter pick where a report happened. It starts from the last fix held by the shared
 * LocationUtils instance, and without one it asks for location permission and a fresh fix. Every
 * fix, old or new, goes through showLocation, which centres the map, adds a marker and writes a
 * readable address into the editable field. Done returns the last fix's coordinates as text
 * together with the field's trimmed text. The MapView gets its lifecycle calls forwarded from the
 * activity's own callbacks.
 */
package com.drabetro.cloud.broken.activities;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseMapActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.util.List;

/**
 * Picks the place of a report: the map centres on the device's position with a marker, and the
 * address of that position fills the address field, which the reporter may correct. "Locate"
 * asks for a new fix. Done returns "lng", "lat" (empty without a fix) and "address".
 */
public class NewsBrokeMapActivity extends BaseMapActivity implements LocationUtils.LocationChangedListener {
    private MapView mapView;
    private EditText addressView;
    /**
     * This is the last fix known to the screen. It stays null until one arrives, and in that case
     * Done returns empty "lng" and "lat".
     */
    private TencentLocation location;

    @Override
    protected int getLayoutId() {
        return R.layout.aty_news_broke_map;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        location = LocationUtils.getInstance().getLocation();
    }

    @Override
    protected void initView() {
        TitleView titleView = findView(R.id.title_view);
        titleView.setTitleResId(R.string.location);
        titleView.setRightTextViewVisibility(View.VISIBLE);
        TextView doneView = findView(R.id.title_right);
        doneView.setTypeface(null);
        doneView.setText(R.string.broke_map_done);
        doneView.setOnClickListener(this);
        mapView = findView(R.id.news_broke_map_mapview);
        addressView = findView(R.id.news_broke_map_address);
        findView(R.id.news_broke_map_locate).setOnClickListener(this);
        // An empty denied list is taken as every permission granted, so a fix is requested. Any
        // denial only shows a toast and leaves the map as it is.
        setPermissionCallback(new PermissionCallback() {
            @Override
            public void noPermission(List<String> deniedPerms) {
                if (deniedPerms.isEmpty()) {
                    requestFix();
                } else {
                    showToast(R.string.location_perm_dialog_msg);
                }
            }
        });
    }

    @Override
    protected void afterViewInit() {
        // Zoom is set once here. showLocation only moves the centre and adds markers, so it never
        // resets the zoom level.
        mapView.getController().setZoom(15);
        if (location != null) {
            showLocation(location);
        } else {
            locate();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.news_broke_map_locate:
                locate();
                break;
            case R.id.title_right:
                returnPlace();
                break;
        }
    }

    /**
     * When checkPerms returns false, no fix is requested from this method. The permission callback
     * set in initView is the other place that calls requestFix.
     */
    private void locate() {
        if (checkPerms(new String[]{Manifest.permission.ACCESS_FINE_LOCATION})) {
            requestFix();
        }
    }

    /**
     * The listener is registered before location starts, so the fix reaches locationChanged.
     * onDestroy clears it again.
     */
    private void requestFix() {
        LocationUtils.getInstance().setOnLocationChangedListener(this);
        LocationUtils.getInstance().location(this);
    }

    @Override
    public void locationChanged(TencentLocation fix) {
        location = fix;
        showLocation(fix);
    }

    /**
     * GeoPoint takes whole microdegrees: a latitude of 23.5 becomes 23500000, and the int cast
     * truncates any remaining fraction. Each call adds a new marker without removing earlier ones.
     */
    private void showLocation(TencentLocation fix) {
        String address = addressOf(fix);
        GeoPoint point = new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
        mapView.getController().setCenter(point);
        mapView.getController().animateTo(point);
        mapView.addMarker(new MarkerOptions()
                .position(new LatLng(fix.getLatitude(), fix.getLongitude()))
                .title(address)
                .icon(BitmapDescriptorFactory.defaultMarker()))
                .showInfoWindow();
        mapView.invalidate();
        addressView.setText(address);
        // The cursor is put after the last character, so any typing continues after the filled-in
        // address.
        addressView.setSelection(address.length());
    }

    /** Province to street number, separated by spaces, leaving out the parts the location service marks "Unknown". */
    private String addressOf(TencentLocation fix) {
        StringBuilder address = new StringBuilder();
        for (String part : new String[]{fix.getProvince(), fix.getCity(), fix.getDistrict(), fix.getStreet(), fix.getStreetNo()}) {
            if (!TextUtils.isEmpty(part) && !"Unknown".equals(part)) {
                // A space goes in only when something is already in the builder. For example,
                // parts "P", "C", "Unknown", "S" and "" give "P C S", and all parts missing give
                // "", which also clears the field.
                address.append(address.length() > 0 ? " " : "").append(part);
            }
        }
        return address.toString();
    }

    /**
     * Coordinates are sent as decimal strings from the doubles, not as the microdegree ints used
     * for the map. The address is whatever the field holds, trimmed, even if the reporter emptied
     * it.
     */
    private void returnPlace() {
        Intent data = new Intent();
        data.putExtra("lng", location == null ? "" : String.valueOf(location.getLongitude()));
        data.putExtra("lat", location == null ? "" : String.valueOf(location.getLatitude()));
        data.putExtra("address", addressView.getText().toString().trim());
        setResult(RESULT_OK, data);
        finishActi(this, 1);
    }

    /**
     * Each forward to the MapView runs before the base class's own step, so the map follows the
     * activity's resume, pause and stop.
     */
    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The shared location client keeps running for the other screens; only this listener goes.
        LocationUtils.getInstance().setOnLocationChangedListener(null);
        mapView.onDestroy();
        super.onDestroy();
    }
}
