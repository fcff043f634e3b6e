/*
 * Turns drawer peek params into map padding with the peek size as its bottom inset, logging that
 * size on each call; only bottom is passed.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger
import unnamed.MapPadding

object MapPaddingConfirmMapper : Function<DrawerEvents.PeekSizeParams, MapPadding> {

    override fun apply(peekParams: DrawerEvents.PeekSizeParams): MapPadding {
        Logger.log("mapPadding confirmation ${peekParams.peekSize}")
        return MapPadding(bottom = peekParams.peekSize)
    }
}
