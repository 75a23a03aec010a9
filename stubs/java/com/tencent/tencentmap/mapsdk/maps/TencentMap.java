// Stand-in for the Tencent map SDK (the real one needs Android-only native code): a map that draws nothing and keeps its camera, overlays, info window and listeners as state.
package com.tencent.tencentmap.mapsdk.maps;

import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.maps.model.OverlayHost;
import com.tencent.tencentmap.mapsdk.maps.model.Polyline;
import com.tencent.tencentmap.mapsdk.maps.model.PolylineOptions;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TencentMap {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 3f;
    static final float MAX_ZOOM = 20f;

    private final MapView view;
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Object> overlays = new CopyOnWriteArrayList<>();
    private final OverlayHost host = new Host();

    /** A new map looks at Beijing until the code moves the camera. */
    private CameraPosition camera = new CameraPosition(new LatLng(39.908692, 116.397477), 10f, 0f, 0f);
    /** Where on the view (as fractions of its size) the camera target stands. */
    float centerX = 0.5f;
    float centerY = 0.5f;

    private OnCameraChangeListener cameraChangeListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;
    private boolean cameraChangePending;
    private boolean destroyed;

    /** Like the SDK once the map has loaded, the first camera is reported as a finished move. */
    TencentMap(MapView view) {
        this.view = view;
        reportCamera();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return projection;
    }

    public CameraPosition getCameraPosition() {
        return new CameraPosition(camera.target, camera.zoom, camera.tilt, camera.bearing);
    }

    public void moveCamera(CameraUpdate update) {
        setCamera(update.apply(this));
    }

    /** Nothing is drawn, so the animation has no frames: the camera lands at once, the listeners hear of it later. */
    public void animateCamera(CameraUpdate update) {
        setCamera(update.apply(this));
    }

    /** Places the camera target at (x, y) fractions of the view; the scale is not modelled. */
    public void setMapCenterAndScale(float x, float y, float scale) {
        centerX = x;
        centerY = y;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(host, options);
        overlays.add(marker);
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(host, options);
        overlays.add(circle);
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        overlays.add(polyline);
        return polyline;
    }

    public void clearAllOverlays() {
        if (infoWindowMarker != null) infoWindowMarker.hideInfoWindow();
        overlays.clear();
    }

    @Override
    public String toString() {
        return "TencentMap{camera=" + camera + ", overlays=" + overlays + "}";
    }

    /**
     * The camera changes at once; like the SDK's render loop, the map then tells its listener on
     * the main thread, once for all the moves made before it gets there, with the camera as it then stands.
     */
    private void setCamera(CameraPosition next) {
        if (next.target == null) next.target = camera.target;
        next.zoom = clampZoom(next.zoom);
        camera = next;
        reportCamera();
    }

    private void reportCamera() {
        if (cameraChangePending || destroyed) return;
        cameraChangePending = true;
        mainHandler.post(() -> {
            cameraChangePending = false;
            OnCameraChangeListener listener = cameraChangeListener;
            if (destroyed || listener == null) return;
            listener.onCameraChange(getCameraPosition());
            listener.onCameraChangeFinished(getCameraPosition());
        });
    }

    static float clampZoom(float zoom) {
        if (Float.isNaN(zoom)) return MIN_ZOOM;
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    int screenWidth() {
        int width = view.getWidth();
        return width > 0 ? width : displayMetrics().widthPixels;
    }

    int screenHeight() {
        int height = view.getHeight();
        return height > 0 ? height : displayMetrics().heightPixels;
    }

    float density() {
        return displayMetrics().density;
    }

    private DisplayMetrics displayMetrics() {
        return view.getResources().getDisplayMetrics();
    }

    void destroy() {
        clearAllOverlays();
        destroyed = true;
        cameraChangeListener = null;
        infoWindowAdapter = null;
    }

    private final class Host implements OverlayHost {

        @Override
        public View infoWindowFor(Marker marker) {
            InfoWindowAdapter adapter = infoWindowAdapter;
            if (adapter == null || !overlays.contains(marker)) return null;
            View window = adapter.getInfoWindow(marker);
            return window != null ? window : adapter.getInfoContents(marker);
        }

        /** The window view is laid over the map view, where the screen's views can find it. */
        @Override
        public void showInfoWindow(Marker marker, View window) {
            if (infoWindowMarker != null && infoWindowMarker != marker) infoWindowMarker.hideInfoWindow();
            if (infoWindowView != null && infoWindowView != window) view.removeView(infoWindowView);
            if (window.getParent() != view) {
                if (window.getParent() instanceof ViewGroup) ((ViewGroup) window.getParent()).removeView(window);
                view.addView(window, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            infoWindowMarker = marker;
            infoWindowView = window;
        }

        @Override
        public void hideInfoWindow(Marker marker) {
            if (marker != infoWindowMarker) return;
            if (infoWindowView != null) view.removeView(infoWindowView);
            infoWindowMarker = null;
            infoWindowView = null;
        }

        @Override
        public void removeOverlay(Object overlay) {
            overlays.remove(overlay);
        }
    }
}
