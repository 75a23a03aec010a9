// Stand-in for the Tencent map SDK (the real one needs Android-only native code): moves a marker toward a point.
package com.tencent.tencentmap.mapsdk.maps.model;

public class TranslateAnimation extends Animation {

    private final LatLng target;

    public TranslateAnimation(LatLng target) {
        this.target = target;
    }

    @Override
    LatLng target() {
        return target;
    }
}
