package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger
import unnamed.MapNotifier

/**
 * Search on map pads only the bottom, by exactly the drawer peek size.
 */
object MapPaddingSearchMapper : Function<DrawerEvents.PeekSizeParams, MapNotifier.MapPaddingParams> {

    override fun apply(peekParams: DrawerEvents.PeekSizeParams): MapNotifier.MapPaddingParams {
        Logger.log("mapPadding searchOnMap ${peekParams.peekSize}")
        return MapNotifier.MapPaddingParams(bottom = peekParams.peekSize)
    }
}
