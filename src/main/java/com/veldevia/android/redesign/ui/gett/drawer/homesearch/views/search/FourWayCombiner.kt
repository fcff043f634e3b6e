/*
 * Flattens the media and settings bundle, the focus type and the pickup state into one Quadruple,
 * so EntranceParamsMapper can destructure four values. Media and settings are pulled out of the
 * first element, and the other two pass through in order.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search

import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import kotlin.Triple
import unnamed.DrawerRepository
import io.reactivex.rxjava3.functions.Function
import unnamed.HomeSearchState
import unnamed.GeocodeData
import unnamed.SearchSettings

object FourWayCombiner :
    Function<Triple<DrawerRepository.MediaAndSetting, OrderEnums.SearchFocusTypes, GeocodeData>, Quadruple<HomeSearchState, SearchSettings, OrderEnums.SearchFocusTypes, GeocodeData>> {
    override fun apply(it: Triple<DrawerRepository.MediaAndSetting, OrderEnums.SearchFocusTypes, GeocodeData>): Quadruple<HomeSearchState, SearchSettings, OrderEnums.SearchFocusTypes, GeocodeData> {
        return Quadruple(
            it.first.media(),
            it.first.settings(),
            it.second,
            it.third
        )
    }
}
