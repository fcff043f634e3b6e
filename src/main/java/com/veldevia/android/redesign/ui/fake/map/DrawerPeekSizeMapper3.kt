/*
 * Maps each drawer PeekSizeParams event to its peekSize, so later operators receive only the Int.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents
import io.reactivex.rxjava3.functions.Function

object DrawerPeekSizeMapper3 : Function<DrawerEvents.PeekSizeParams, Int> {
    override fun apply(t: DrawerEvents.PeekSizeParams) = t.peekSize
}
