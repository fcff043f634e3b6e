package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppResultMode
import unnamed.LoadingData
import unnamed.ValueMapper

internal object PairStateMapper : ValueMapper<Pair<LoadingData, LoadingData>, StartAppResultMode> {
    /**
     * First element wins: Empty is Done whatever the location state is.
     */
    override fun apply(t: Pair<LoadingData, LoadingData>): StartAppResultMode {
        val loadingData = t.first
        val locationData = t.second
        return when (loadingData) {
            LoadingData.Empty -> StartAppResultMode.Done
            LoadingData.Loaded,
            LoadingData.Loading -> when (locationData) {
                LoadingData.Empty -> StartAppResultMode.Pending
                LoadingData.Loaded,
                LoadingData.Loading -> StartAppResultMode.Started
            }
        }
    }
}
