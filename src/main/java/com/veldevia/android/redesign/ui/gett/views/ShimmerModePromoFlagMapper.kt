/*
 * True when isPromotionRawApi() holds or the mode is SHIMMER; init in HomePromotionRowViewModel
 * uses it to choose which height goes to the search drawer.
 */
package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import io.reactivex.rxjava3.functions.Function as Mapper

object ShimmerModePromoFlagMapper : Mapper<HomeScreenUiMode, Boolean> {
    override fun apply(homeScreenUiMode: HomeScreenUiMode): Boolean {
        return homeScreenUiMode.isPromotionRawApi() || homeScreenUiMode == HomeScreenUiMode.SHIMMER
    }
}
