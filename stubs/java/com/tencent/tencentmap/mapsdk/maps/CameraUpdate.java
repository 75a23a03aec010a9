// Stand-in for the Tencent map SDK (the real one needs Android-only native code): a camera move, worked out against the map.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public final class CameraUpdate {

    interface Move {
        CameraPosition from(TencentMap map);
    }

    private final Move move;

    CameraUpdate(Move move) {
        this.move = move;
    }

    CameraPosition apply(TencentMap map) {
        return move.from(map);
    }
}
