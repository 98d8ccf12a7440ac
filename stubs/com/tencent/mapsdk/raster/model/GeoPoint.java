// Stand-in for the Tencent map SDK, which is not served here (a map renderer): a point in microdegrees.
package com.tencent.mapsdk.raster.model;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
