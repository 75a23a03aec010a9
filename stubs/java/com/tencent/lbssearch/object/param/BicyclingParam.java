// Stand-in for the Tencent LBS search SDK (a web service not reachable here): a cycling route.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class BicyclingParam extends RoutePlanningParam {

    public BicyclingParam(LatLng from, LatLng to) {
        super(from, to);
    }
}
