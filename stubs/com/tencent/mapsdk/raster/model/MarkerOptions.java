// Stand-in for the Tencent map SDK, which is not served here (a map renderer): what a marker shows.
package com.tencent.mapsdk.raster.model;

public class MarkerOptions {
    LatLng position;
    String title;
    String icon;
    boolean draggable;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions icon(String icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
