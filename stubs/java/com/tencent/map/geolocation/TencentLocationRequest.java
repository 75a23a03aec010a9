// Stand-in for the Tencent location SDK (the real one needs Android-only native code).
package com.tencent.map.geolocation;

public final class TencentLocationRequest {

    /** Coordinates only. */
    public static final int REQUEST_LEVEL_GEO = 0;
    /** Coordinates, place name and address. */
    public static final int REQUEST_LEVEL_NAME = 1;
    /** Coordinates, name, address and the administrative areas (city). */
    public static final int REQUEST_LEVEL_ADMIN_AREA = 3;

    int requestLevel = REQUEST_LEVEL_GEO;

    private TencentLocationRequest() {
    }

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }
}
