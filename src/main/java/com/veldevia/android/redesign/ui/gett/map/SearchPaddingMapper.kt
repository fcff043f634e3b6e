/*
 * Builds the map padding for choosing a point on the map from a drawer size alone.
 */
package com.veldevia.android.redesign.ui.gett.map

import com.veldevia.android.redesign.ui.base.DrawerController.DrawerSizeParams
import unnamed.Logger
import unnamed.MapPadding
import io.reactivex.rxjava3.functions.Function

object SearchPaddingMapper : Function<DrawerSizeParams, MapPadding> {
    override fun apply(peekParams: DrawerSizeParams): MapPadding = searchPadding(peekParams)

    private fun searchPadding(peekParams: DrawerSizeParams): MapPadding {
        Logger.debug("mapPadding searchOnMap ${peekParams.fullSizeWithPadding }")
        // Unlike the home and confirmation padding, no map frame height is added here, so only the
        // drawer sets the top inset.
        return MapPadding(top = peekParams.fullSizeWithPadding)
    }
}
