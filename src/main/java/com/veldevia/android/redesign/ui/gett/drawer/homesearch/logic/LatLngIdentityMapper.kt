/*
 * Returns the incoming LatLng unchanged, as the same instance.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxjava3.functions.Function

object LatLngIdentityMapper : Function<LatLng, LatLng> {

    override fun apply(t: LatLng) = t
}
