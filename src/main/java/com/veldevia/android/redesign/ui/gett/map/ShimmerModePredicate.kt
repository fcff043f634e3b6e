/*
 * Maps a home screen UI mode to true only for SHIMMER; as a Function it emits for every value.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums.HomeScreenUiMode
import io.reactivex.rxjava3.functions.Function

object ShimmerModePredicate : Function<HomeScreenUiMode, Boolean> {
    override fun apply(homeScreenUiMode: HomeScreenUiMode): Boolean {
        return homeScreenUiMode == HomeScreenUiMode.SHIMMER
    }
}
