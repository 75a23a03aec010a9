// Stand-in for the Tencent map SDK (the real one needs Android-only native code): a marker image, kept as its resource id.
package com.tencent.tencentmap.mapsdk.maps.model;

public final class BitmapDescriptor {

    /** The drawable resource, or 0 for the SDK's default marker. */
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    @Override
    public String toString() {
        return "BitmapDescriptor{" + resourceId + "}";
    }
}
