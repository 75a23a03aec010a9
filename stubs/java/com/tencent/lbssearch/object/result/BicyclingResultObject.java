// Stand-in for the Tencent LBS search SDK (a web service not reachable here): cycling routes.
package com.tencent.lbssearch.object.result;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.List;

public class BicyclingResultObject extends RoutePlanningObject {

    public BicyclingResult result;

    public static class BicyclingResult {
        public List<Route> routes;
    }

    public static class Route {
        /** Metres. */
        public float distance;
        /** Minutes. */
        public float duration;
        public List<LatLng> polyline;
    }
}
