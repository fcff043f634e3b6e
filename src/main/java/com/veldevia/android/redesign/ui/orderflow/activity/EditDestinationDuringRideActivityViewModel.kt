/*
 * Gives the destination-editing activity its view model: a subclass of BaseViewModelActivities
 * typed with UiStateManager. It declares no members of its own and forwards the application and
 * four repositories to the base constructor.
 */
package com.veldevia.android.redesign.ui.orderflow.activity

import android.app.Application
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

class EditDestinationDuringRideActivityViewModel(
    application: Application,
    userManagementRepository: UserManagementRepository,
    private val userRepository: UserRepository,
    locationRepository: LocationRepository,
    private val pushRepository: PushRepository
) : BaseViewModelActivities<UiStateManager>(application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository)
