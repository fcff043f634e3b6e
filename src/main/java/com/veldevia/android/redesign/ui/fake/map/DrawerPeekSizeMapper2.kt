/*
 * Pulls peekSize out of drawer PeekSizeParams, turning drawer events into plain Int peek sizes.
 * Its body is the same as PeekSizeMapper's.
 */
package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.DrawerEvents.PeekSizeParams
import io.reactivex.rxjava3.functions.Function

object DrawerPeekSizeMapper2 : Function<PeekSizeParams, Int> {
   override fun apply(t: PeekSizeParams)  = peekSize(t)

   private fun peekSize( drawerPeekSizeParams: PeekSizeParams) =  drawerPeekSizeParams.peekSize
}
