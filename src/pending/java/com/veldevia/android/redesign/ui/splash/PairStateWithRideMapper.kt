package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppProcessMode
import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppResultMode
import unnamed.LoadingData
import unnamed.ValueMapper

/**
 * Precondition: mode must be a LocationResolutionAndNotificationPermission.
 */
internal class PairStateWithRideMapper(private val mode: StartAppProcessMode) :
    ValueMapper<Pair<LoadingData, LoadingData>, StartAppResultMode> {
    override fun apply(t: Pair<LoadingData, LoadingData>): StartAppResultMode {
        val loadingData = t.first
        val locationData = t.second
        // Empty loading is Done, and the location state is then never read.
        return when (loadingData) {
            LoadingData.Empty -> StartAppResultMode.Done
            LoadingData.Loaded,
            LoadingData.Loading -> when (locationData) {
                // The cast is reached only when loading has begun and location is Empty, so a
                // wrong mode throws only here.
                LoadingData.Empty -> StartAppResultMode.LocationResolutionResult((mode as StartAppProcessMode.LocationResolutionAndNotificationPermission).resolve())
                LoadingData.Loaded,
                LoadingData.Loading -> StartAppResultMode.Started
            }
        }
    }
}
