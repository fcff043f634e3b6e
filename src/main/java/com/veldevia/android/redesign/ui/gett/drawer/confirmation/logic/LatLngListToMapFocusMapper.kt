/*
 * Picks a map camera move for a list of points. Several points get a bounds fit around all of
 * them, and one point gets an animated centre at the default zoom.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

object LatLngListToMapFocusMapper : Function<List<LatLng>, CameraUpdate2> {
    override fun apply(latLngList: List<LatLng>): CameraUpdate2 {
        return if (latLngList.size > 1) {
            // The bounds fit uses a padding of 45, and its callback ignores both finish and
            // cancel.
            CameraUpdate2.Bound(
                latLngBoundList = latLngList,
                padding = 45,
                callback = NoOpMultiRouteCancelCallback()
            )
        } else {
            // An empty list falls back to LatLng(0.0, 0.0), so the camera still animates to that
            // point.
            val latLng = latLngList.firstOrNull() ?: LatLng(0.0, 0.0)
            CameraUpdate2.MoveWithDefaultZoom(latLng = latLng, isAnimation = true, callback = NoOpSingleLocationCancelCallback())
        }
    }
}
