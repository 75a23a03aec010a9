// Stand-in for the Tencent map SDK (the real one needs Android-only native code): Web Mercator between the camera and the view's pixels.
package com.tencent.tencentmap.mapsdk.maps;

import android.graphics.Point;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.LatLngBounds;

public final class Projection {

    private static final double MAX_LATITUDE = 85.05112878;

    private final TencentMap map;

    Projection(TencentMap map) {
        this.map = map;
    }

    /**
     * This stub ignores the camera's tilt and bearing, so it converts points as if the map were
     * flat and north-up. The SDK projects the map as it is drawn, so on a rotated or tilted map
     * its results differ.
     */
    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldPixels(camera.zoom);
        double x = map.screenWidth() * map.centerX + (worldX(latLng) - worldX(camera.target)) * scale;
        double y = map.screenHeight() * map.centerY + (worldY(latLng) - worldY(camera.target)) * scale;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double scale = worldPixels(camera.zoom);
        double x = worldX(camera.target) + (point.x - map.screenWidth() * map.centerX) / scale;
        double y = worldY(camera.target) + (point.y - map.screenHeight() * map.centerY) / scale;
        return fromWorld(x, y);
    }

    /** The camera that centres the box and zooms so it fills the view less the padding. */
    CameraPosition fit(LatLngBounds bounds, int padding) {
        CameraPosition camera = map.getCameraPosition();
        double west = worldX(bounds.southwest), east = worldX(bounds.northeast);
        double north = worldY(bounds.northeast), south = worldY(bounds.southwest);
        LatLng centre = fromWorld((west + east) / 2, (north + south) / 2);
        double width = map.screenWidth() - 2.0 * padding, height = map.screenHeight() - 2.0 * padding;
        if (width <= 0 || height <= 0) {
            width = map.screenWidth();
            height = map.screenHeight();
        }
        float zoom = camera.zoom;
        double spanX = east - west, spanY = south - north;
        if (spanX > 0 || spanY > 0) {
            double fit = Math.min(spanX > 0 ? width / spanX : Double.MAX_VALUE, spanY > 0 ? height / spanY : Double.MAX_VALUE);
            zoom = (float) (Math.log(fit / (256 * map.density())) / Math.log(2));
        }
        return new CameraPosition(centre, TencentMap.clampZoom(zoom), camera.tilt, camera.bearing);
    }

    private double worldPixels(float zoom) {
        return 256 * map.density() * Math.pow(2, zoom);
    }

    private static double worldX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double worldY(LatLng p) {
        double sin = Math.sin(Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng fromWorld(double x, double y) {
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
        return new LatLng(lat, x * 360 - 180);
    }
}
