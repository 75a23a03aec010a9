// Stand-in for the Tencent location SDK (the real one needs Android-only native code): reports the location that the setting runfish.location names.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.lbssearch.PlaceList;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The device's location comes from the Java system property {@value #SETTING}:
 * <ul>
 * <li>"lat,lng[,city[,address]]": that point; a city or address left out is taken from the
 * stand-in place list (the nearest listed city and place);</li>
 * <li>"off": every request fails with {@link TencentLocation#ERROR_UNKNOWN}, as with no signal;</li>
 * <li>unset: the first place of the place list (stubs/resources/stub/places.json).</li>
 * </ul>
 * Each requestLocationUpdates call reports one fix on the looper it names, unless the listener
 * is removed first; periodic updates are not modelled.
 */
public final class TencentLocationManager {

    public static final String SETTING = "runfish.location";

    private static TencentLocationManager instance;
    private static boolean userAgreedPrivacy;

    private final Set<TencentLocationListener> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) instance = new TencentLocationManager();
        return instance;
    }

    /** The user's consent to the privacy policy; without it no location is given. */
    public static void setUserAgreePrivacy(boolean agreed) {
        userAgreedPrivacy = agreed;
    }

    /** Returns 0, the SDK's "request accepted". The fix is taken from the setting now and reported later. */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        synchronized (listeners) {
            listeners.add(listener);
        }
        Fix fix = !userAgreedPrivacy ? Fix.failed("privacy policy not agreed")
                : currentFix(request == null ? TencentLocationRequest.REQUEST_LEVEL_GEO : request.requestLevel);
        new Handler(looper == null ? Looper.getMainLooper() : looper).post(() -> {
            synchronized (listeners) {
                if (!listeners.contains(listener)) return;
            }
            listener.onLocationChanged(fix, fix.error, fix.reason);
        });
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
        }
    }

    /** No foreground service is started here, so there is none to stop. */
    public void disableForegroundLocation(boolean removeNotification) {
    }

    private static Fix currentFix(int level) {
        String setting = System.getProperty(SETTING, "").trim();
        if (setting.equals("off")) {
            return Fix.failed("location is off (" + SETTING + "=off)");
        }
        Fix fix;
        if (setting.isEmpty()) {
            PlaceList.Place place = PlaceList.get().defaultPlace();
            fix = new Fix(place.latLng.latitude, place.latLng.longitude, place.city.name, place.address());
        } else {
            String[] parts = setting.split(",", 4);
            try {
                LatLng point = new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
                String city = parts.length > 2 ? parts[2].trim() : null;
                String address = parts.length > 3 ? parts[3].trim() : null;
                PlaceList.City known = PlaceList.get().cityAt(point);
                if (city == null) city = known == null ? "" : known.name;
                if (address == null) {
                    address = known == null ? "" : known.places.isEmpty() ? known.prefix()
                            : PlaceList.nearest(known, point).get(0).address();
                }
                fix = new Fix(point.latitude, point.longitude, city, address);
            } catch (RuntimeException e) {
                return Fix.failed("bad " + SETTING + " \"" + setting + "\": lat,lng[,city[,address]] or off");
            }
        }
        if (level < TencentLocationRequest.REQUEST_LEVEL_ADMIN_AREA) fix.city = "";
        if (level < TencentLocationRequest.REQUEST_LEVEL_NAME) fix.address = "";
        return fix;
    }

    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        String city;
        String address;
        int error = ERROR_OK;
        String reason = "OK";

        Fix(double latitude, double longitude, String city, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.city = city;
            this.address = address;
        }

        static Fix failed(String reason) {
            Fix fix = new Fix(0, 0, "", "");
            fix.error = ERROR_UNKNOWN;
            fix.reason = reason;
            return fix;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return "TencentLocation{" + latitude + "," + longitude + ", " + city + ", " + address + "}";
        }
    }
}
