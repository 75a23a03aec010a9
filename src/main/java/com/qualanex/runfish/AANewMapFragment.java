/*
 * Shows a Tencent map centered on a fixed point, with an animated orange circle growing from that
 * point, and a button that stops or restarts the animation. initViews wires up the map and the
 * button once the layout has been inflated, then calls startPulse, which adds one circle and grows
 * its radius on a Timer every 50 ms. startRipple, called from the location listener, instead adds
 * a new circle on each tick and removes older ones. Both share step, timer, timerTask and circles,
 * and stopAnimation resets all four; the MapView lifecycle is forwarded from the fragment's own.
 */
package com.qualanex.runfish;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory;
import com.tencent.tencentmap.mapsdk.maps.MapView;
import com.tencent.tencentmap.mapsdk.maps.TencentMap;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptor;
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory;
import com.tencent.tencentmap.mapsdk.maps.model.Circle;
import com.tencent.tencentmap.mapsdk.maps.model.CircleOptions;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;
import com.tencent.tencentmap.mapsdk.maps.model.Marker;
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AANewMapFragment extends Fragment {

    private MapView mapView;
    private Button locationButton;
    private TencentMap map;
    private TencentLocationManager locationManager;
    /**
     * Center of the marker and of every circle; set in initViews and again on each successful
     * location fix.
     */
    private LatLng currentLocation;
    private Marker marker;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * On a successful fix, centers the camera at zoom 18, adds a marker at the new position and
     * starts the ripple animation.
     */
    private TencentLocationListener locationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int err, String reason) {
            //定位结果
            if (err == TencentLocation.ERROR_OK) {
                currentLocation = new LatLng(tencentLocation.getLatitude(), tencentLocation.getLongitude());
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 18));
                BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher);
                marker = map.addMarker(new MarkerOptions(currentLocation).icon(bd).flat(true).level(2));
                startRipple();
            }
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {
        }
    };
    /**
     * Tick counter shared by both animations; the radius is step times radiusStep, so with 0.5 and
     * 100 steps a circle grows to 0.5 × 100 = 50 before the counter resets.
     */
    private int step = 0;

    /**
     * Timers are cancelled before the circles are cleared, so no further tick adds or resizes a
     * circle afterwards; resetting step makes the next start begin at radius 0.
     */
    private void stopAnimation() {
        cancelTimers();
        clearCircles();
        step = 0;
    }

    private void clearCircles() {
        // Each circle is removed from the map before the list is emptied; clearing the list alone
        // would leave the circles drawn.
        for (int i = 0; i < circles.size(); i++) {
            circles.get(i).remove();
        }
        circles.clear();
    }

    private double radiusStep = 0.5;
    private int maxSteps = 100;
    private ArrayList<Circle> circles = new ArrayList<>();

    /**
     * Adds one circle at the current step's radius and schedules a task that keeps resizing that
     * same circle.
     */
    private void startPulse() {
        // Alpha 21 of 255 gives a fill at roughly 8% opacity.
        int alpha = 21;
        final int fillColor = Color.argb(alpha, 255, 118, 0);
        final Circle circle = map.addCircle(new CircleOptions().
                center(currentLocation).
                radius(radiusStep * step).
                fillColor(fillColor).strokeWidth(0.5f)
                .strokeColor(0x33ff7600)
                .clickable(false)
                .level(1));
        circles.add(circle);

        // The timer is created lazily, and the button treats a non-null timer as meaning the
        // animation is running.
        if (timer == null) {
            timer = new Timer();
        }

        if (timerTask == null) {
            // The task grows only the circle captured above; when it reaches maxSteps it snaps
            // back to radius 0.5 and step 0, so the pulse repeats.
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    step++;
                    circle.setRadius(step * radiusStep);
                    if (maxSteps == step) {
                        circle.setRadius(radiusStep * 1);
                        step = 0;
                    }
                }
            };
        }

        // No initial delay and a 50 ms period, so a full 100-step cycle takes about 5 seconds.
        timer.schedule(timerTask, 0, 50);

    }

    private void startRipple() {
        if (timer == null) {
            timer = new Timer();
        }
        if (timerTask == null) {
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    step++;
                    int alpha = 21;
                    int fillColor = Color.argb(alpha, 255, 118, 0);

                    // A new circle with no stroke is added on every tick, one step larger than the
                    // one before.
                    Circle circle = map.addCircle(new CircleOptions().
                            center(currentLocation).
                            radius(radiusStep * step).
                            fillColor(fillColor).
                            strokeWidth(0f).
                            strokeColor(0)
                            .clickable(false)
                            .level(1));

                    // Together with the loop below, this leaves only the two newest circles on the
                    // map. Removed circles stay in the list until clearCircles runs at maxSteps.
                    for (int i = 0; i < circles.size() - 1; i++) {
                        circles.get(i).remove();
                    }
                    circles.add(circle);

                    for (int i = 0; i < circles.size() - 2; i++) {
                        circles.get(i).remove();
                    }
                    Log.d("examplecorp", "circles.size = " + circles.size());
                    // After 100 ticks every circle is removed and the ripple starts again from
                    // radius 0.
                    if (maxSteps == step) {
                        clearCircles();
                        step = 0;
                    }
                }
            };
        }

        timer.schedule(timerTask, 0, 50);
    }

    /**
     * Both fields are set to null because a cancelled Timer cannot schedule again and a cancelled
     * TimerTask cannot be rescheduled, so the next start must create new ones.
     */
    private void cancelTimers() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelTimers();
        if (mapView != null) {
            mapView.onDestroy();
            mapView = null;
        }
    }

    @Override
    public void onStart() {
        // The MapView needs the fragment's lifecycle calls forwarded to it; mapView is already set
        // here because onViewCreated runs before onStart.
        mapView.onStart();
        super.onStart();
    }

    @Override
    public void onResume() {
        mapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mapView.onStop();
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.aa_fragment_map_test, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    public void initViews(View view) {
        mapView = view.findViewById(R.id.mapview);
        locationButton = view.findViewById(R.id.btnLocation);

        map = mapView.getMap();
        locationManager = TencentLocationManager.getInstance(getContext());

        map.getUiSettings().setTiltGesturesEnabled(false);//设置俯视手势
        map.getUiSettings().setRotateGesturesEnabled(false);//设置旋转手势

        locationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null timer means an animation is running, and stopAnimation sets it back
                // to null, so the next click restarts the pulse.
                if (timer != null) {
                    stopAnimation();
                    locationButton.setText("启动");
                } else {
                    startPulse();
                    locationButton.setText("暂停");
                }

            }
        });
        // Fixed coordinates are used as the center until a location fix replaces them.
        currentLocation = new LatLng(35.101398, 118.351883);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(currentLocation, 18));
        BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.mipmap.ic_launcher);
        startPulse();
    }
}
