package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger
import unnamed.MapPaddingParams

/**
 * Search on map pads only the bottom, by exactly the drawer peek size.
 */
object MapPaddingSearchMapper : Function<DrawerEvents.PeekSizeParams, MapPaddingParams.Padding> {

    override fun apply(peekParams: DrawerEvents.PeekSizeParams): MapPaddingParams.Padding {
        Logger.log("mapPadding searchOnMap ${peekParams.peekSize}")
        return MapPaddingParams.Padding(bottom = peekParams.peekSize)
    }
}
