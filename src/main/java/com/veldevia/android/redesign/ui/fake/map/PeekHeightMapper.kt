/*
 * Extracts the raw peek size from drawer peek params, with no offset or logging.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents
import io.reactivex.rxjava3.functions.Function

object PeekHeightMapper : Function<DrawerEvents.PeekSizeParams, Int> {
    override fun apply(params: DrawerEvents.PeekSizeParams) = params.peekSize
}
