// Stand-in for the Tencent map SDK, which is not served here (a map renderer): a marker kept by the
// map view.
package com.tencent.mapsdk.raster.model;

public class Marker {
    private final MarkerOptions options;
    private boolean infoWindowShown;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public void showInfoWindow() {
        infoWindowShown = true;
    }
}
