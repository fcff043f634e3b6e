/*
 * RxJava predicate that drops empty LatLng lists, so an empty route never reaches later steps.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic

import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxjava3.functions.Predicate

object NonEmptyLatLngFilter : Predicate<List<LatLng>> {
    override fun test(it: List<LatLng>): Boolean = it.isNotEmpty()
}
