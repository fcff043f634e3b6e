/*
 * Keeps the camera update from a camera-and-tooltip pair and discards the tooltip.
 */
package com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup

import com.veldevia.android.redesign.ui.customviews.map.CameraUpdate2

import io.reactivex.rxjava3.functions.Function
import unnamed.TooltipModel

/**
 * JvmSuppressWildcards keeps the TooltipModel type argument free of a wildcard in the JVM
 * signature.
 */
internal object MapItemExtractor : Function<Pair<CameraUpdate2, @JvmSuppressWildcards TooltipModel>, CameraUpdate2> {
    override fun apply(it: Pair<CameraUpdate2, TooltipModel>): CameraUpdate2 {
        return it.first
    }
}
