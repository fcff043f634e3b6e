package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.gett.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

/**
 * Maps a HomeScreenUiMode to whether it equals SHIMMER. Every other mode gives false.
 */
object IsShimmerMode : Function<OrderEnums.HomeScreenUiMode, Boolean> {
    override fun apply(t: OrderEnums.HomeScreenUiMode): Boolean = isShimmer(t)

    private fun isShimmer(mode: OrderEnums.HomeScreenUiMode): Boolean = mode == OrderEnums.HomeScreenUiMode.SHIMMER
}
