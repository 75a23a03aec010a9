// Stand-in for the Tencent map SDK (the real one needs Android-only native code): a line kept as state.
package com.tencent.tencentmap.mapsdk.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline {

    private final List<LatLng> points;
    private final int color;
    private final float width;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        color = options.color;
        width = options.width;
    }

    @Override
    public String toString() {
        return "Polyline{" + points.size() + " points, color=#" + Integer.toHexString(color) + ", width=" + width + "}";
    }
}
