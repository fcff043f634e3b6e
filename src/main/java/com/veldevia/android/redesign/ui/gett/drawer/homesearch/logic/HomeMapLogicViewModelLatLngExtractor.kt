/*
 * Drops the Boolean from a coordinate-and-flag pair and passes on the LatLng alone, without
 * checking the flag.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object HomeMapLogicViewModelLatLngExtractor : ValueMapper<Pair<LatLng,Boolean>,LatLng>{

   override fun apply(it: Pair<LatLng, Boolean>): LatLng = it.first
}
