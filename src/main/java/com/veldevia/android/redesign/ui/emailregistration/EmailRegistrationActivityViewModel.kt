/*
 * Builds the email registration screen's initial state. The toolbar's back action writes a fresh
 * object into backClick, and the toolbar button and bottom bar get their default values.
 * createInitialState creates the state object first, so the back lambda captures that same
 * instance. Anything reading backClick sees a new value on every tap.
 */
package com.veldevia.android.redesign.ui.emailregistration

import android.app.Application
import androidx.compose.runtime.MutableState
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

class EmailRegistrationActivityViewModel(
    application: Application,
    userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<EmailRegistrationActivityViewModel.EmailRegistrationScreenState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    override fun createInitialState(): EmailRegistrationScreenState {
        // The state must exist before composeScreenState is filled, because the back lambda below
        // closes over this exact instance.
        val state = EmailRegistrationScreenState()
        state.composeScreenState.value = ComposeScreenState(
            onBackClicked = mutableStateOf({ onBackClicked(state) }),
            actionButtonState = mutableStateOf(ButtonState.ToolbarStyle.Default),
        )
        state.bottomBarState.value = BottomBarState.ScreenStatusValues.Default
        return state
    }

    private companion object {
        /**
         * Takes the screen state as a parameter rather than reading view model fields, so it only
         * touches the state it is given.
         */
        fun onBackClicked(screenState: EmailRegistrationScreenState) {
            AppLogger.info("on back clicked")
            // A new Any() is never equal to the previous one, so every tap counts as a state
            // change, even repeated ones.
            screenState.backClick.value = Any()
        }
    }

    /**
     * A null backClick means no back tap has happened yet.
     */
    data class EmailRegistrationScreenState(
        val backClick: MutableState<Any?> = mutableStateOf(null),
    ) : NavigationHelper()
}
