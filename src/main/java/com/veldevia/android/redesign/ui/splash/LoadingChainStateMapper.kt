/*
 * Maps a loading state to a start result with no logging and no location check: empty data gives
 * Done, and complete or in-progress data gives Started.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppResultMode
import unnamed.LoadingData
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object LoadingChainStateMapper : ValueMapper<LoadingData, StartAppResultMode> {
    override fun apply(t: LoadingData): StartAppResultMode = when (t) {
        LoadingData.EmptyLoadingData -> StartAppResultMode.Done
        LoadingData.LoadingComplete,
        LoadingData.LoadingInProgress -> StartAppResultMode.Started
    }
}
