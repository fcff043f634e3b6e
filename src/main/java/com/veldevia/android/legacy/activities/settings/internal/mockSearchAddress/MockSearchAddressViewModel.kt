/*
 * View model for the mock address search activity that adds no logic of its own and only passes
 * the application and four repositories up to BaseViewModelActivities, typed with UiStateManager.
 */
package com.veldevia.android.legacy.activities.settings.internal.mockSearchAddress

import android.app.Application
import androidx.compose.runtime.internal.StabilityInferred
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.UserRepository
import unnamed.UserManagementRepository
import unnamed.PushRepository
import unnamed.LocationRepository

@StabilityInferred(parameters = 0)
class MockSearchAddressViewModel(
    application: Application,
    userManagementRepository: UserManagementRepository,
    val userRepository: UserRepository,
    locationRepository: LocationRepository,
    val pushRepository: PushRepository
) : BaseViewModelActivities<UiStateManager>(application,userManagementRepository, userRepository, locationRepository, pushRepository)
