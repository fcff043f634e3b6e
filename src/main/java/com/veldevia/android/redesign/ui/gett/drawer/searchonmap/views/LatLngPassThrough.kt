/*
 * Identity mapping that returns the same LatLng instance it receives, unchanged.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views

import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function

object LatLngPassThrough : Function<LatLng, LatLng> {
    override fun apply(it: LatLng): LatLng = it
}
