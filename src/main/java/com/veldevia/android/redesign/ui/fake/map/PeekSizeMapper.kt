package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents.PeekSizeParams
import io.reactivex.rxjava3.functions.Function

/**
 * Maps drawer PeekSizeParams to its peekSize Int, unchanged and with no rounding or bounds
 * applied.
 */
object PeekSizeMapper : Function<PeekSizeParams, Int> {
   override fun apply(t: PeekSizeParams)  = peekSize(t)

   private fun peekSize( drawerPeekSizeParams: PeekSizeParams) =  drawerPeekSizeParams.peekSize
}
