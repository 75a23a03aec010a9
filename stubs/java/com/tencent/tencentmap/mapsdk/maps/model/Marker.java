// Stand-in for the Tencent map SDK (the real one needs Android-only native code): a marker kept as state.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.View;

public final class Marker {

    private final OverlayHost host;
    private LatLng position;
    private BitmapDescriptor icon;
    private final float anchorU;
    private final float anchorV;
    private final float zIndex;
    private final boolean infoWindowEnable;
    private boolean fixingPointEnable;
    private int fixingPointX;
    private int fixingPointY;
    private Animation animation;
    private boolean infoWindowShown;
    private boolean removed;

    public Marker(OverlayHost host, MarkerOptions options) {
        this.host = host;
        position = options.position;
        icon = options.icon;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
        infoWindowEnable = options.infoWindowEnable;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public boolean isFixingPointEnable() {
        return fixingPointEnable;
    }

    /** A fixing point keeps the marker at one screen point while the map moves under it. */
    public void setFixingPointEnable(boolean enable) {
        fixingPointEnable = enable;
    }

    public void setFixingPoint(int x, int y) {
        fixingPointX = x;
        fixingPointY = y;
    }

    /** Asks the map's info window adapter for the window; a marker with the window disabled shows none. */
    public void showInfoWindow() {
        if (removed || !infoWindowEnable) return;
        View view = host.infoWindowFor(this);
        if (view == null) return;
        host.showInfoWindow(this, view);
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        if (!infoWindowShown) return;
        host.hideInfoWindow(this);
        infoWindowShown = false;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /** Nothing is drawn, so the animation ends at once: the marker stands where the last frame puts it. */
    public void startAnimation() {
        if (animation == null || position == null) return;
        LatLng to = animation.target();
        if (to == null) return;
        float f = animation.endFraction();
        position = new LatLng(position.latitude + (to.latitude - position.latitude) * f,
                position.longitude + (to.longitude - position.longitude) * f);
    }

    public void remove() {
        if (removed) return;
        hideInfoWindow();
        removed = true;
        host.removeOverlay(this);
    }

    @Override
    public String toString() {
        return "Marker{position=" + position + ", icon=" + icon + ", anchor=(" + anchorU + "," + anchorV
                + "), zIndex=" + zIndex + ", fixingPoint=" + (fixingPointEnable ? "(" + fixingPointX + "," + fixingPointY + ")" : "off")
                + ", infoWindowShown=" + infoWindowShown + "}";
    }
}
