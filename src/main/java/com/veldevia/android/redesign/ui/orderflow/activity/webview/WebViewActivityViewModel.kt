/*
 * A view model with no members of its own: it passes the application and four repositories to
 * BaseViewModelActivities, typed on UiStateManager, and also keeps userRepository and
 * pushRepository as public properties.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.webview

import android.app.Application
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

class WebViewActivityViewModel(
    application: Application,
    userManagementRepository: UserManagementRepository,
    val userRepository: UserRepository,
    locationRepository: LocationRepository,
    val pushRepository: PushRepository
) : BaseViewModelActivities<UiStateManager>(application, userManagementRepository, userRepository, locationRepository, pushRepository) {

}
