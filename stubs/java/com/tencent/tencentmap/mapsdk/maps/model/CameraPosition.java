// Stand-in for the Tencent map SDK (the real one needs Android-only native code): where the camera looks.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class CameraPosition {

    public LatLng target;
    public float zoom;
    public float tilt;
    public float bearing;

    public CameraPosition(LatLng target, float zoom, float tilt, float bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public String toString() {
        return "CameraPosition{target=" + target + ", zoom=" + zoom + ", tilt=" + tilt + ", bearing=" + bearing + "}";
    }
}
