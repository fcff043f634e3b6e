package com.veldevia.android.redesign.ui.gett.views

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import unnamed.Mapper

object ShimmerModePromoFlagMapper : Mapper<HomeScreenUiMode, Boolean> {
    override fun apply(homeScreenUiMode: HomeScreenUiMode): Boolean {
        // Shimmer is included so the row keeps its reserved height while the screen loads.
        return homeScreenUiMode.isPromotionRawMode || homeScreenUiMode == HomeScreenUiMode.SHIMMER
    }
}
