/*
 * Shows one destination on a Tencent map and hands navigation off to an external map app. initData
 * reads the address and coordinates from the launching intent, and initView binds the map and the
 * nav button. afterViewInit then uses those coordinates to centre the map and place a titled
 * marker. Tapping the button opens a two-option dialog. Each option first checks for the app's
 * data directory, then launches it with a URI built from the stored address, and one option also
 * uses the device's current location. The MapView receives pause, resume, stop and destroy events.
 */
package com.drabetro.cloud.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.drabetro.cloud.base.BaseMapActivity;
import com.drabetro.cloud.views.TitleView;
import com.drabetro.maoming.R;
import com.cmstopcloud.librarys.utils.DialogUtils;
import com.cmstopcloud.librarys.utils.LocationUtils;
import com.cmstopcloud.librarys.utils.Logger;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.mapsdk.raster.model.BitmapDescriptorFactory;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.mapsdk.raster.model.Marker;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapController;
import com.tencent.tencentmap.mapsdk.map.MapView;

import java.io.File;
import java.net.URISyntaxException;

public class NavMapActivity extends BaseMapActivity {
    /**
     * Destination label, used as the marker title and as the destination name in both navigation
     * URIs.
     */
    private String address;
    private double longitude;
    private double latitude;

    private MapController mapController;
    private MapView mapView;
    private Marker marker;
    private TextView navView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.navmap_nav:
                startNavigation();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.aty_navmap;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        address = getIntent().getStringExtra("address");
        // Both coordinates are in decimal degrees and default to 0 when the intent lacks them,
        // which puts the map and marker at latitude 0, longitude 0.
        longitude = getIntent().getDoubleExtra("longitude", 0D);
        latitude = getIntent().getDoubleExtra("latitude", 0D);
    }

    @Override
    protected void onDestroy() {
        // Each lifecycle override passes the event to the MapView so the SDK can pause or release
        // its map. mapView is assigned in initView, so these calls depend on initView having run.
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    protected void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    protected void initView() {
        ((TitleView) findView(R.id.title_view)).setTitleResId(R.string.location);
        mapView = (MapView) findView(R.id.navmap_mapview);
        navView = (TextView) findView(R.id.navmap_nav);
        navView.setOnClickListener(this);
    }

    @Override
    protected void afterViewInit() {
        // Zoom is set first. The controller is fetched again on the next line and kept in a field
        // for the centring steps.
        mapView.getController().setZoom(15);

        mapController = mapView.getController();
        // GeoPoint takes integer microdegrees, so latitude 21.5 becomes 21500000. The cast drops
        // any digits past the sixth decimal place.
        GeoPoint geoPoint = new GeoPoint((int) (latitude * 1E6), (int) (longitude * 1E6));
        // setCenter jumps straight to the point, and animateTo then runs the controller's
        // animation toward the same point.
        mapController.setCenter(geoPoint);
        mapView.invalidate();
        mapController.animateTo(geoPoint);

        // The marker takes LatLng in plain degrees, unlike the GeoPoint above. Its info window is
        // shown at once, so the address is visible without a tap.
        marker = mapView.addMarker(new MarkerOptions()
                .position(new LatLng(latitude, longitude))
                .title(address)
                .icon(BitmapDescriptorFactory.defaultMarker())
                .draggable(true));
        marker.showInfoWindow();
    }

    /**
     * 启动导航
     */
    private void startNavigation() {
        // Option position 0 maps to the first string and position 1 to the second. Any other
        // position does nothing.
        DialogUtils.getInstance(this)
                .showAlertDialogOption(getString(R.string.open_nav_baidu), getString(R.string.open_nav_gaode),
                        true, new DialogUtils.OnAlertDialogOptionListener() {
                            @Override
                            public void onClickOption(int position) {
                                switch (position) {
                                    case 0:
                                        navigateWithBaidu();
                                        break;
                                    case 1:
                                        navigateWithGaode();
                                        break;
                                }
                            }
                        });
    }

    /**
     * 使用百度导航
     */
    private void navigateWithBaidu() {
        // This path needs the device's current location from LocationUtils. Without one it shows a
        // toast and stops.
        boolean isInstalled = isPackageInstalled("com.baidu.BaiduMap");
        if (isInstalled) {
            TencentLocation location = LocationUtils.getInstance().getLocation();
            if (location == null) {
                showToast(R.string.location_fail);
                return;
            }
            // The origin name concatenates the location fields from nation down to street number.
            // The destination is given only by name, not by coordinates, and the route mode is
            // fixed to driving.
            String param = "intent://map/direction?" +
                    "origin=name:" + location.getNation() + location.getProvince() + location.getCity()
                    + location.getDistrict() + location.getTown() + location.getVillage() + location.getStreet() + location.getStreetNo() + "&" +
                    "destination=name:" + address + "&" +
                    "mode=driving&" +
                    "src=" + getString(com.drabetro.maoming.R.string.app_name) + "" +
                    "#Intent;" +
                    "scheme=bdapp;" +
                    "package=com.baidu.BaiduMap;" +
                    "end";
            Logger.i(param);
            try {
                Intent intent = Intent.getIntent(param);
                startActivity(intent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else {
            showToast(R.string.no_baidu_app);
        }
    }

    /**
     * 使用高德导航
     */
    private void navigateWithGaode() {
        // Unlike the other path, this URI carries the stored latitude and longitude, with the
        // address as the point name. It is built and logged even when the app turns out not to be
        // installed.
        String url = "androidamap://navi?sourceApplication=" + getString(com.drabetro.maoming.R.string.app_name) + "&poiname=" + address + "&lat=" + latitude + "&lon=" + longitude + "&dev=1&style=2";
        Logger.i(url);
        boolean isInstalled = isPackageInstalled("com.autonavi.minimap");
        if (isInstalled) {
            // setPackage restricts the VIEW intent to that one package, so no other handler is
            // offered.
            Intent i = new Intent("android.intent.action.VIEW", Uri.parse(url));
            i.setPackage("com.autonavi.minimap");
            startActivity(i);
        } else {
            showToast(R.string.no_gaode_app);
        }
    }

    /**
     * Treats a package as installed when a directory with its name exists under /data/data.
     */
    @SuppressLint("SdCardPath")
    private boolean isPackageInstalled(String packagename) {
        File file = new File("/data/data/" + packagename);
        return file.exists();
    }
}
