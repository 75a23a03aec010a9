// Stand-in for the Tencent location SDK (the real one needs Android-only native code): one location fix.
package com.tencent.map.geolocation;

public interface TencentLocation {

    int ERROR_OK = 0;
    int ERROR_UNKNOWN = 404;

    double getLatitude();

    double getLongitude();

    /** Empty below request level REQUEST_LEVEL_ADMIN_AREA. */
    String getCity();

    /** Empty below request level REQUEST_LEVEL_NAME. */
    String getAddress();
}
