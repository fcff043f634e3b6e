/*
 * Builds home-screen map padding that keeps the map clear of both the drawer and the icons.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents
import io.reactivex.rxjava3.functions.Function
import unnamed.Logger
import unnamed.MapPadding

object MapPaddingHomeMapper : Function<Triple<DrawerEvents.PeekSizeParams, Int?, Int?>, MapPadding> {

    override fun apply(params: Triple<DrawerEvents.PeekSizeParams, Int?, Int?>): MapPadding {
        val (peekParams, iconsHeight, iconsWidth) = params
        Logger.log("mapPadding home ${peekParams.peekSize}")
        // Bottom is the peek size plus the icon height, e.g. 300 + 48 = 348; the icon height must
        // be non-null, but the width may be null.
        return MapPadding(
            bottom = peekParams.peekSize + iconsHeight!!,
            right = iconsWidth
        )
    }
}
