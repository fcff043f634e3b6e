package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger
import unnamed.MapPaddingParams

/**
 * Confirmation pads only the bottom, by exactly the drawer peek size.
 */
object MapPaddingConfirmMapper : Function<DrawerEvents.PeekSizeParams, MapPaddingParams.Padding> {

    override fun apply(peekParams: DrawerEvents.PeekSizeParams): MapPaddingParams.Padding {
        Logger.log("mapPadding confirmation ${peekParams.peekSize}")
        return MapPaddingParams.Padding(bottom = peekParams.peekSize)
    }
}
