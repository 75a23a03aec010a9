// Stand-in for the Tencent map SDK (the real one needs Android-only native code): a marker animation.
package com.tencent.tencentmap.mapsdk.maps.model;

import android.view.animation.Interpolator;

public abstract class Animation {

    private long duration;
    private Interpolator interpolator;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    /** Where the animation heads, or null when it does not move the marker. */
    abstract LatLng target();

    /** How far toward the target the last frame stands (the interpolator at the end). */
    float endFraction() {
        return interpolator == null ? 1f : interpolator.getInterpolation(1f);
    }
}
