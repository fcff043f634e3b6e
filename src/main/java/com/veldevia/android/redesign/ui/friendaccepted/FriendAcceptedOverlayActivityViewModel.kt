/*
 * Builds the overlay's UI state: an app bar that shows only the status area, with a back action
 * that logs "close" and finishes the activity, plus a hardware back-press setting. Every piece is
 * wrapped in Compose mutable state and passed into a UiStateManager, which the activity reads
 * through uiState(). Only userManagementRepository is kept as a property; the other repositories
 * are handed straight to the base class.
 */
package com.veldevia.android.redesign.ui.friendaccepted

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.AnalyticsEventTracker
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

class FriendAcceptedOverlayActivityViewModel(
    application: Application,
    private val userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * Builds the initial UI state: a status-only app bar whose back action closes the overlay.
     * */
    override fun createUiState(): UiStateManager {
        //region States
        val onBackAction = mutableStateOf<() -> Unit>({
            // Same analytics label as the close button, so both exits report alike.
            AnalyticsEventTracker.instance.trackRewardOverlayClose("close")
            // uiState() is resolved only when back is pressed, after this method has
            // returned the manager.
            uiState().onFinishActivity()
        })
        //region Status Bar//
        val statusBarColor = mutableStateOf<StatusVisibility>(StatusVisibility.OnlyStatus)
        // Takes the state holders themselves, not their values, so a later change to the
        // visibility or the back action reaches the app bar.
        val appBarState = mutableStateOf(
            AppBarState(
                uiState = statusBarColor,
                onBackAction = onBackAction,
            )
        )
        // Given to UiStateManager as the hardwareBackPress setting.
        val appBarAction = mutableStateOf<AppBarAction>(AppBarAction.AppBarClone)
        return UiStateManager(
            appBarState = appBarState,
            hardwareBackPress = appBarAction,
        )
    }
}
