// Replacement for the vendor utility library (not served here), written from its callers:
// one shared location client on the Tencent location SDK. It keeps the latest fix, reports each
// new fix to one listener, and gives the region of the fix as the "areas" parameter of the
// content requests ("province,city,district", "" before the first fix).
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

public class LocationUtils implements TencentLocationListener {
    /** Minimum time between two fixes, in milliseconds. */
    private static final long INTERVAL = 60 * 1000L;
    private static LocationUtils instance;

    public interface LocationChangedListener {
        void locationChanged(TencentLocation location);
    }

    private TencentLocationManager manager;
    private TencentLocation location;
    private LocationChangedListener listener;

    private LocationUtils() {
    }

    public static synchronized LocationUtils getInstance() {
        if (instance == null) {
            instance = new LocationUtils();
        }
        return instance;
    }

    /** Starts asking for fixes at the administrative-area level (province, city, district). */
    public void location(Context context) {
        manager = TencentLocationManager.getInstance(context.getApplicationContext());
        TencentLocationRequest request = TencentLocationRequest.create()
                .setRequestLevel(TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA)
                .setInterval(INTERVAL);
        manager.requestLocationUpdates(request, this);
    }

    /** Stops the fixes and forgets the listener; the last fix stays available. */
    public void removeUpdates() {
        if (manager != null) {
            manager.removeUpdates(this);
        }
        listener = null;
    }

    public void setOnLocationChangedListener(LocationChangedListener listener) {
        this.listener = listener;
    }

    /** The latest fix, or null before the first one. */
    public TencentLocation getLocation() {
        return location;
    }

    public String getAreas() {
        if (location == null) {
            return "";
        }
        StringBuilder areas = new StringBuilder();
        for (String part : new String[]{location.getProvince(), location.getCity(), location.getDistrict()}) {
            if (!TextUtils.isEmpty(part)) {
                if (areas.length() > 0) {
                    areas.append(',');
                }
                areas.append(part);
            }
        }
        return areas.toString();
    }

    @Override
    public void onLocationChanged(TencentLocation fix, int error, String reason) {
        if (error != TencentLocation.ERROR_OK || fix == null) {
            return;
        }
        location = fix;
        if (listener != null) {
            listener.locationChanged(fix);
        }
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }
}
