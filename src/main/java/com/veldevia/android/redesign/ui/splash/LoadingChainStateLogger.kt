/*
 * Maps a loading state to a start result and logs the location-permission step. In-progress or
 * complete data logs the whole value and gives Started. Empty data logs "Empty" and gives Pending.
 * The when covers all three cases with no else branch.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppResultMode
import unnamed.Logger as AnalyticsLogger
import unnamed.LoadingData
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object LoadingChainStateLogger : ValueMapper<LoadingData, StartAppResultMode> {
    override fun apply(t: LoadingData): StartAppResultMode = when (t) {
        is LoadingData.LoadingInProgress,
        is LoadingData.LoadingComplete -> {
            AnalyticsLogger.log("startApp second iteration LocationPermission LoadingChain - $t")
            StartAppResultMode.Started
        }
        LoadingData.EmptyLoadingData -> {
            AnalyticsLogger.log("startApp second iteration LocationPermission - Empty")
            StartAppResultMode.Pending
        }
    }
}
