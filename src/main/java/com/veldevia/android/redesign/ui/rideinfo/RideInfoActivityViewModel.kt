/*
 * Builds the ride info screen's starting state: a back handler that logs and navigates back, a
 * footer-style action button and a default bottom bar, each held in Compose mutable state.
 */
package com.veldevia.android.redesign.ui.rideinfo

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.BottomBarState
import com.veldevia.android.redesign.ui.composeables.ButtonState
import com.veldevia.android.redesign.ui.composeables.ComposeScreenState
import com.veldevia.android.redesign.ui.composeables.NavigationHelper
import unnamed.AppLogger
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

/**
 * Passes every repository straight to the base class and adds only this screen's initial state.
 */
class RideInfoActivityViewModel(
    application: Application,
    userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<NavigationHelper>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {
    override fun createUiState(): NavigationHelper {
        // uiState() is evaluated only when the lambda runs, so it is not called while this state
        // is still being built.
        val backClicked: () -> Unit = {
            AppLogger.log("on back clicked")
            uiState().navigateBack()
        }

        // The handler and button style sit in separate mutable states, so either can be replaced
        // later without rebuilding the screen state.
        val composeScreenState = ComposeScreenState(
            onBackClicked = mutableStateOf(backClicked),
            actionButtonState = mutableStateOf(ButtonState.FooterStyle)
        )

        // The bottom bar starts at Default status.
        return NavigationHelper(
            composeScreenState = mutableStateOf(composeScreenState),
            bottomBarState = mutableStateOf(BottomBarState.ScreenStatusValues.Default),
        )
    }

    /** The screen's state, which the activity drives (the same as [state]). */
    fun screenController(): NavigationHelper = state
}
