package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.base.BaseMapViewModel.OverlayState
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.OverlayState.OverlayHidden
import com.veldevia.android.redesign.ui.base.BaseMapViewModel.OverlayState.OverlayVisible
import kotlin.NoWhenBranchMatchedException
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationRepository

/**
 * An updated location shows the overlay, built with true; an unchanged one hides it.
 */
object UpdateToState : Function<LocationRepository.Update, OverlayState> {
   
   /**
    * A null update throws NullPointerException at the !!.
    */
   override fun apply(t: LocationRepository.Update?): OverlayState   = mapUpdate(t!!)

   
   private fun mapUpdate(result: LocationRepository.Update): OverlayState {
      
      return when {
         result.isUpdated -> OverlayVisible(true)
         !result.isUpdated -> OverlayHidden

         else -> throw NoWhenBranchMatchedException()
      }
   }
}
