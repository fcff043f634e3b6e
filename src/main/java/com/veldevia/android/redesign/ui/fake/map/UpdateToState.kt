package com.veldevia.android.redesign.ui.fake.map

import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode as OverlayState
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode.Disable as OverlayHidden
import com.veldevia.android.redesign.ui.customviews.map.LocationTrackingMode.Enable as OverlayVisible
import kotlin.NoWhenBranchMatchedException
import io.reactivex.rxjava3.functions.Function
import unnamed.LocationRepository

/**
 * Granted location permission shows the my-location layer (LocationTrackingMode.Enable, built with true); otherwise
 * it is disabled, as gett/map/UpdateToMapState.
 */
object UpdateToState : Function<LocationRepository.UiStateItem, OverlayState> {
   
   /**
    * RxJava 3 never passes null here, so the !! cannot throw.
    */
   override fun apply(t: LocationRepository.UiStateItem): OverlayState   = mapUpdate(t!!)

   
   private fun mapUpdate(result: LocationRepository.UiStateItem): OverlayState {
      
      return when {
         result.isGranted() -> OverlayVisible(true)
         !result.isGranted() -> OverlayHidden

         else -> throw NoWhenBranchMatchedException()
      }
   }
}
