// Stand-in for the Tencent location SDK, which is not served here: the options of a location request.
package com.tencent.map.geolocation;

/**
 * The options are only stored; the manager in this stub reads none of them.
 */
public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_GEO = 0;
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    private int requestLevel = REQUEST_LEVEL_GEO;
    private boolean allowCache;
    private long interval = 10000;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public static TencentLocationRequest copy(TencentLocationRequest to, TencentLocationRequest from) {
        to.requestLevel = from.requestLevel;
        to.allowCache = from.allowCache;
        to.interval = from.interval;
        return to;
    }

    public TencentLocationRequest setRequestLevel(int requestLevel) {
        this.requestLevel = requestLevel;
        return this;
    }

    public TencentLocationRequest setAllowCache(boolean allowCache) {
        this.allowCache = allowCache;
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
