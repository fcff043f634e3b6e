/*
 * Lets a coordinate-and-flag pair through only when its Boolean is true; the coordinate itself is
 * not checked.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Predicate

internal object HomeMapLogicViewModelLatLngFlagFilter : Predicate<Pair<LatLng,Boolean>>{

    override fun test(it: Pair<LatLng, Boolean>): Boolean = it.second
}
