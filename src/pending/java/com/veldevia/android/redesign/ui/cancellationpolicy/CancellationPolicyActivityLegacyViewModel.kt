package com.veldevia.android.redesign.ui.cancellationpolicy

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AnimationState
import com.veldevia.android.redesign.ui.composeables.ScreenState
import com.veldevia.android.redesign.ui.composeables.StatusBarState
import com.veldevia.android.redesign.ui.composeables.TopBarState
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
) : BaseViewModelActivities<ScreenState>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {
    
    override fun createState(): ScreenState {
        
        // Back finishes the screen directly here, instead of posting an event for the activity as
        // BaseWebActivityViewModel does.
        val onBackClicked = {
            Logger.log("on back clicked")
            state.finish()
        }

        // No title is set here because the activity writes it in setUpBinding. isWebPage keeps
        // whatever default TopBarState has.
        return ScreenState(
            state = mutableStateOf(
                value = TopBarState(
                    animationState = mutableStateOf(value = AnimationState.Default),
                    onBackClicked = mutableStateOf(value = onBackClicked)
                )
            ),
            statusBarState = mutableStateOf(value = StatusBarState.Default)
        )
    }
}
