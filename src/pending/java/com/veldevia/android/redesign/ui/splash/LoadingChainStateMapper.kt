package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppResultMode
import unnamed.LoadingData
import unnamed.ValueMapper

internal object LoadingChainStateMapper : ValueMapper<LoadingData, StartAppResultMode> {
    /**
     * Empty ends the chain as Done; any loading or loaded state counts as Started.
     */
    override fun apply(t: LoadingData): StartAppResultMode = when (t) {
        LoadingData.Empty -> StartAppResultMode.Done
        LoadingData.Loaded,
        LoadingData.Loading -> StartAppResultMode.Started
    }
}
