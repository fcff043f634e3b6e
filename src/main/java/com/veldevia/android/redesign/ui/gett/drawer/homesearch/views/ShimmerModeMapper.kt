/*
 * Converts the home screen UI mode into a flag that is true only when the mode reports isShimmer.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

object ShimmerModeMapper : Function<OrderEnums.HomeScreenUiMode, Boolean> {
    override fun apply(homeScreenUiMode: OrderEnums.HomeScreenUiMode): Boolean {
        return homeScreenUiMode.isShimmer()
    }
}
