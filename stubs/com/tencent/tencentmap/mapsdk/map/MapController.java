// Stand-in for the Tencent map SDK, which is not served here (a map renderer): keeps the centre and zoom.
package com.tencent.tencentmap.mapsdk.map;

import com.tencent.mapsdk.raster.model.GeoPoint;

public class MapController {
    private GeoPoint center;
    private int zoom;

    public void setZoom(int zoom) {
        this.zoom = zoom;
    }

    public void setCenter(GeoPoint center) {
        this.center = center;
    }

    public void animateTo(GeoPoint point) {
        this.center = point;
    }
}
