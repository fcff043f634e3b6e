/*
 * Combines a loading state with a location state into one start result. Empty loading gives Done
 * whatever the location. Otherwise, empty location gives Pending and any other location gives
 * Started. For example, complete loading with empty location gives Pending.
 */
package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel.StartAppResultMode
import unnamed.LoadingData
import io.reactivex.rxjava3.functions.Function as ValueMapper

internal object PairStateMapper : ValueMapper<Pair<LoadingData, LoadingData>, StartAppResultMode> {
    override fun apply(t: Pair<LoadingData, LoadingData>): StartAppResultMode {
        val loadingData = t.first
        val locationData = t.second
        return when (loadingData) {
            LoadingData.EmptyLoadingData -> StartAppResultMode.Done
            LoadingData.LoadingComplete,
            LoadingData.LoadingInProgress -> when (locationData) {
                LoadingData.EmptyLoadingData -> StartAppResultMode.Pending
                LoadingData.LoadingComplete,
                LoadingData.LoadingInProgress -> StartAppResultMode.Started
            }
        }
    }
}
