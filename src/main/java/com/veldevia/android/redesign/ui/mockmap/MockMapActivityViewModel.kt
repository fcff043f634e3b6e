/*
 * Holds the mock-map screen state: an app bar whose back action finishes the activity, a lazily
 * built map state whose interactions go to MockMapEventListener, and a live copy of the latest
 * user location. onCreate subscribes to locationRepository.location and writes each emission into
 * onLocationLiveUpdate, handing the subscription to addDisposable so the base class owns its
 * lifetime. mapNotifier is public because both the activity and the listener push map events
 * through it.
 */
package com.veldevia.android.redesign.ui.mockmap

import android.app.Application
import android.os.Bundle
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.UserLocation
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.map.GettMapState
import com.veldevia.android.redesign.ui.map.MapAreaParams
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.MapEvents
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class MockMapActivityViewModel(
    application: Application,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    private val locationRepository: LocationRepository,
    pushRepository: PushRepository,
    val mapNotifier: MapEvents,
) : BaseViewModelActivities<MockMapActivityViewModel.MockMapState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {

    /**
     * onLocationLiveUpdate is null until the location stream emits for the first time.
     */
    data class MockMapState(
        val onLocationLiveUpdate: MutableState<UserLocation?> = mutableStateOf(null)
    ) : UiStateManager()

    override fun createInitialState() = MockMapState().apply {
        appBarState.value = AppBarState(
            uiState = mutableStateOf(StatusVisibility.Shown),
            onBackAction = mutableStateOf({ onBackClicked() }),
        )
        hardwareBackPress.value = AppBarAction.AppBarClone
    }

    /**
     * Lazy, so one GettMapState and one listener are built on first read from the composable and
     * then reused across recompositions instead of being recreated each time.
     */
    val mapState by lazy {
        createMapState()
    }

    private fun createMapState(): GettMapState = GettMapState(
        visibleMapAreaParams = mutableStateOf(MapAreaParams.Show),
        iMapInteraction = MockMapEventListener(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val disposable = locationRepository.location
            .subscribe { location -> getState().onLocationLiveUpdate.value = location }
        addDisposable(disposable)
    }

    /**
     * The back action does not finish the activity itself; it asks the state to do so through
     * onFinishActivity.
     */
    private fun onBackClicked() {
        Logger.info("on back clicked")
        getState().onFinishActivity()
    }
}
