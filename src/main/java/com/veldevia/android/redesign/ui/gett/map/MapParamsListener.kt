/*
 * Forwards each camera parameter change reported through the map callback to the view model's
 * mapState as it arrives.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import unnamed.MapCallback

internal class MapParamsListener(private val model: GettMapViewModel) : MapCallback {

    override fun onParamsChanged(params: CameraUpdate2) {
        model.mapState.onCameraUpdate(params)
    }
}
