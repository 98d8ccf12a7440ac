// Stand-in for the Tencent location SDK, which is not served here (a location device). A request is
// answered on the main thread with the fix that the system property "location.fix" gives, as
// "latitude,longitude,province,city,district,street,streetNo"; without it the listener gets an error.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> listeners = new HashSet<>();

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    /**
     * The request's level, cache flag and interval are ignored here, and the listener gets one
     * answer only, not the repeated updates at the set interval that the Tencent SDK sends.
     */
    public int requestLocationUpdates(TencentLocationRequest request, final TencentLocationListener listener) {
        listeners.add(listener);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.contains(listener)) {
                    return;
                }
                TencentLocation fix = readFix();
                if (fix == null) {
                    listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location fix");
                } else {
                    listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
                }
            }
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    private static TencentLocation readFix() {
        String setting = System.getProperty("location.fix");
        if (setting == null || setting.trim().isEmpty()) {
            return null;
        }
        String[] parts = setting.split(",", -1);
        try {
            return new TencentLocation(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    part(parts, 2), part(parts, 3), part(parts, 4), part(parts, 5), part(parts, 6));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String part(String[] parts, int i) {
        return i < parts.length ? parts[i].trim() : "Unknown";
    }
}
