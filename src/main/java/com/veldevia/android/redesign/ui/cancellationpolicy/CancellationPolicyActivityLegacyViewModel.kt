/*
 * Gives the legacy cancellation policy screen its UiStateManager, whose app bar back action
 * finishes the activity directly. Unlike the web screen view model, back emits no event for the
 * activity to observe; the view model closes the screen itself.
 */
package com.veldevia.android.redesign.ui.cancellationpolicy

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

class CancellationPolicyActivityLegacyViewModel(
    application: Application,
    private val userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<UiStateManager>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {
    
    override fun createState(): UiStateManager {
        
        // The lambda reads state only when the back action runs, not while createState is still
        // building the manager it returns.
        val onBackClicked = {
            Logger.log("on back clicked")
            state.finishActivity()
        }

        // No title is set here because the activity writes it in setUpBinding. The bar and the
        // status bar keep the app bar state's defaults.
        return UiStateManager(
            appBarState = mutableStateOf(
                value = AppBarState(
                    onBackAction = mutableStateOf(value = onBackClicked)
                )
            )
        )
    }
}
