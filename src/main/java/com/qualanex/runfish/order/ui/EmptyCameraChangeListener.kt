/*
 * Tencent map camera-change listener with empty callbacks, so camera moves and their completion
 * are received and ignored.
 */
package com.qualanex.runfish.order.ui

import com.tencent.tencentmap.mapsdk.maps.TencentMap
import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition

class EmptyCameraChangeListener : TencentMap.OnCameraChangeListener {
    override fun onCameraChange(cameraPosition: CameraPosition) {
    }

    override fun onCameraChangeFinished(cameraPosition: CameraPosition) {
    }
}
