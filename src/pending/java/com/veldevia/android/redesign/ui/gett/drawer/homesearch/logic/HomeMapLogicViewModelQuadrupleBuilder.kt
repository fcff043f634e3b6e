/*
 * Flattens a coordinate paired with a triple of search result state, journey screens and map
 * options into one quadruple, with the coordinate first.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapOptions
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel.HomeMapState.SearchResultState2
import com.google.android.gms.maps.model.LatLng
import io.reactivex.rxjava3.functions.Function as ValueMapper
import unnamed.JourneyScreens

internal object HomeMapLogicViewModelQuadrupleBuilder : ValueMapper<Pair<LatLng,Triple<SearchResultState2,JourneyScreens,HomeMapOptions>>,Quadruple<LatLng,SearchResultState2,JourneyScreens,HomeMapOptions>>{

    /**
     * Example: Pair(p, Triple(s, j, o)) becomes Quadruple(p, s, j, o); no field is checked along
     * the way.
     */
    override fun apply(it: Pair<LatLng, Triple<SearchResultState2, JourneyScreens, HomeMapOptions>>): Quadruple<LatLng, SearchResultState2, JourneyScreens, HomeMapOptions>
            =   Quadruple(it.first,it.second.first,it.second.second,it.second.third)
}
