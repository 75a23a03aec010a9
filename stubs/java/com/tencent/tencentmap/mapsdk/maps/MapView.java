// Stand-in for the Tencent map SDK (the real one needs Android-only native code): a plain view holding a TencentMap stand-in.
package com.tencent.tencentmap.mapsdk.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {

    private TencentMap map;

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TencentMap getMap() {
        if (map == null) map = new TencentMap(this);
        return map;
    }

    // Nothing is rendered, so the lifecycle only matters at the end: a destroyed map drops its
    // overlays and listeners and reports no more camera changes.

    public void onStart() {
    }

    public void onRestart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
        if (map != null) map.destroy();
    }
}
