// Stand-in for the Tencent map SDK (the real one needs Android-only native code): a circle kept as state.
package com.tencent.tencentmap.mapsdk.maps.model;

/**
 * setCenter and setRadius only change what the getters and toString give; nothing is drawn, unlike
 * the SDK.
 */
public final class Circle {

    private final OverlayHost host;
    private volatile LatLng center;
    private volatile double radius;
    private final int fillColor;
    private final int strokeColor;
    private final float strokeWidth;

    public Circle(OverlayHost host, CircleOptions options) {
        this.host = host;
        center = options.center;
        radius = options.radius;
        fillColor = options.fillColor;
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }

    public LatLng getCenter() {
        return center;
    }

    public void setCenter(LatLng center) {
        this.center = center;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public void remove() {
        host.removeOverlay(this);
    }

    @Override
    public String toString() {
        return "Circle{center=" + center + ", radius=" + radius + ", fill=#" + Integer.toHexString(fillColor)
                + ", stroke=#" + Integer.toHexString(strokeColor) + "/" + strokeWidth + "}";
    }
}
