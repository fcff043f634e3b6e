/*
 * RxJava mapper that returns each LatLng unchanged, as the same instance, without checking it.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxjava3.functions.Function

object IdentityLatLngMapper : Function<LatLng, LatLng> {
    override fun apply(it: LatLng): LatLng = it
}
