// Stand-in for the Tencent map SDK: the map side that the stand-in overlays talk to (no such type in the SDK).
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.View;

public interface OverlayHost {

    /** The view the map's info window adapter gives for the marker, or null. */
    View infoWindowFor(Marker marker);

    /** Shows the view as the map's one info window; the marker's window replaces any other. */
    void showInfoWindow(Marker marker, View view);

    void hideInfoWindow(Marker marker);

    void removeOverlay(Object overlay);
}
