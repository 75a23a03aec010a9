// Stand-in for the Tencent LBS search SDK (a web service not reachable here): a route from one point to another.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public abstract class RoutePlanningParam {

    private final LatLng from;
    private final LatLng to;

    protected RoutePlanningParam(LatLng from, LatLng to) {
        this.from = from;
        this.to = to;
    }

    // Read by the stand-in TencentSearch.

    public LatLng getFrom() {
        return from;
    }

    public LatLng getTo() {
        return to;
    }
}
