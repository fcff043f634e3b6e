/*
 * Ignores the incoming suggestion Data, even when its list is empty, and returns the LatLng given
 * at construction for every emission.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.SuggestedListData.Data
import com.google.android.gms.maps.model.LatLng

import io.reactivex.rxjava3.functions.Function

class SuggestionLocationMapper(private val latLng: LatLng) : Function<Data, LatLng> {

    override fun apply(t: Data): LatLng =
        latLng
}
