/*
 * Combines a loading state with a location state into one start result. Empty loading gives Done.
 * When loading has data, location with data gives Started, and empty location gives the resolve
 * result of the mode given at construction.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppProcessMode
import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppResultMode
import unnamed.LoadingData
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal class PairStateWithRideMapper(private val mode: StartAppProcessMode) :
    ValueMapper<Pair<LoadingData, LoadingData>, StartAppResultMode> {
    override fun apply(t: Pair<LoadingData, LoadingData>): StartAppResultMode {
        val loadingData = t.first
        val locationData = t.second
        return when (loadingData) {
            LoadingData.EmptyLoadingData -> StartAppResultMode.Done
            LoadingData.LoadingComplete,
            LoadingData.LoadingInProgress -> when (locationData) {
                // The mode must be LocationResolutionAndNotificationPermission here, or the cast
                // throws.
                LoadingData.EmptyLoadingData -> StartAppResultMode.LocationResolutionResult((mode as StartAppProcessMode.LocationResolutionAndNotificationPermission).resolve())
                LoadingData.LoadingComplete,
                LoadingData.LoadingInProgress -> StartAppResultMode.Started
            }
        }
    }
}
