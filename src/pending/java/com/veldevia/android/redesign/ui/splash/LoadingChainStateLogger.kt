package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppResultMode
import unnamed.AnalyticsLogger
import unnamed.LoadingData
import unnamed.ValueMapper

internal object LoadingChainStateLogger : ValueMapper<LoadingData, StartAppResultMode> {
    /**
     * Unlike the first pass, Empty maps to Pending here, not Done.
     */
    override fun apply(t: LoadingData): StartAppResultMode = when (t) {
        is LoadingData.Loading,
        is LoadingData.Loaded -> {
            // Logs the full state so Loading and Loaded runs can be told apart.
            AnalyticsLogger.log("startApp second iteration LocationPermission LoadingChain - $t")
            StartAppResultMode.Started
        }
        LoadingData.Empty -> {
            AnalyticsLogger.log("startApp second iteration LocationPermission - Empty")
            StartAppResultMode.Pending
        }
    }
}
