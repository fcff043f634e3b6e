/*
 * Builds the home screen's map padding from a drawer size and a map frame height, as an RxJava
 * Function.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.DrawerController.DrawerSizeParams
import unnamed.Logger
import unnamed.MapPadding
import io.reactivex.rxjava3.functions.Function

object HomePaddingMapper : Function<Pair<DrawerSizeParams, Int>, MapPadding> {
    override fun apply(drawerSizeParams: Pair<DrawerSizeParams, Int>): MapPadding = homePadding(drawerSizeParams)

    private fun homePadding(drawerSizeParams: Pair<DrawerSizeParams, Int>): MapPadding {
        val (cardViewParams, mapFrameHeight) = drawerSizeParams
        Logger.debug("mapPadding home ${cardViewParams.fullSizeWithPadding}")
        // The top inset stacks both heights, so 250 plus 100 gives top 350. Only the top is set
        // here.
        return MapPadding(
            top = cardViewParams.fullSizeWithPadding + mapFrameHeight
        )
    }
}
