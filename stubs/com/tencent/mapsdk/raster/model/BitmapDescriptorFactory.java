// Stand-in for the Tencent map SDK, which is not served here (a map renderer): marker icons.
package com.tencent.mapsdk.raster.model;

public class BitmapDescriptorFactory {
    public static final String DEFAULT_MARKER = "default";

    public static String defaultMarker() {
        return DEFAULT_MARKER;
    }
}
