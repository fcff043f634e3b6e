/*
 * Maps a loading state to a start result using the mode given at construction. Complete or
 * in-progress data gives Started. Empty data wraps the mode's resolve result, so the mode must
 * then be LocationResolution or the cast throws.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppProcessMode
import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppResultMode
import unnamed.LoadingData
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal class LocationLoadingStateMapper(private val mode: StartAppProcessMode) : ValueMapper<LoadingData, StartAppResultMode> {
    override fun apply(t: LoadingData): StartAppResultMode = when (t) {
        LoadingData.EmptyLoadingData -> StartAppResultMode.LocationResolutionResult((mode as StartAppProcessMode.LocationResolution).resolve())
        LoadingData.LoadingComplete,
        LoadingData.LoadingInProgress -> StartAppResultMode.Started
    }
}
