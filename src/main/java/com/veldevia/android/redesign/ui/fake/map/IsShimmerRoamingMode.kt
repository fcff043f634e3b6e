/*
 * Maps a ConfirmationUiMode to true only for SHIMMER_ROAMING, and to false for any other
 * confirmation mode.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.orderflow.enums.OrderEnums
import io.reactivex.rxjava3.functions.Function

object IsShimmerRoamingMode : Function<OrderEnums.ConfirmationUiMode, Boolean> {
    override fun apply(t: OrderEnums.ConfirmationUiMode): Boolean = isShimmerRoaming(t)

    private fun isShimmerRoaming(mode: OrderEnums.ConfirmationUiMode): Boolean = mode == OrderEnums.ConfirmationUiMode.SHIMMER_ROAMING
}
