/*
 * Builds the confirmation screen's map padding from a drawer size and a map frame height, as an
 * RxJava Function for use in a map operator.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.DrawerController.DrawerSizeParams
import unnamed.Logger
import unnamed.MapPadding
import io.reactivex.rxjava3.functions.Function

object ConfirmPaddingMapper : Function<Pair<DrawerSizeParams, Int>, MapPadding> {
    override fun apply(paddings: Pair<DrawerSizeParams, Int>): MapPadding = confirmationPadding(paddings)

    private fun confirmationPadding(paddings: Pair<DrawerSizeParams, Int>): MapPadding {
        val (cardViewParams, mapFrameHeight) = paddings
        Logger.debug("mapPadding confirmation ${cardViewParams.fullSizeWithPadding}")
        // The top inset adds the two heights, so a fullSizeWithPadding of 300 and a frame height
        // of 120 give top 420; the other sides keep MapPadding's defaults.
        return MapPadding(
            top = cardViewParams.fullSizeWithPadding + mapFrameHeight
        )
    }
}
