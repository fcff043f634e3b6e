/*
 * Narrows the activity view-model base to a UiStateManager compose state and adds Compose snapshot
 * state for the current route and its arguments. setPageComposeState replaces the whole state
 * object, so readers holding the old instance keep seeing the old one.
 */
package com.veldevia.android.redesign.ui.base

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.Logger
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

abstract class BaseViewModelNavHostActivities(
    application: Application,
    userManagementRepository: UserSessionManager,
    userRepository: UserRemoteDataSource,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<UiStateManager>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository,
) {
    override var composeState: UiStateManager = UiStateManager()
        set(value) {
            field = value
        }

    /**
     * Starts null; composables that read route.value recompose whenever a new value is assigned.
     */
    val route = mutableStateOf<String?>(null)

    val routeArgs = mutableStateOf<Any?>(null)

    override fun createDefaultComposeState(): UiStateManager {
        return UiStateManager()
    }

    fun setPageComposeState(
        composeState: UiStateManager,
        routeName: String
    ) {
        // The routeName is only logged; route and routeArgs stay as they were.
        Logger.log("setPageComposeState: $routeName")
        this.composeState = composeState
    }
}
