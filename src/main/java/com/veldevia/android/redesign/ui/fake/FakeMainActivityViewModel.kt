package com.veldevia.android.redesign.ui.fake

import android.app.Application
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.composeables.GettNavigationDrawerState
import unnamed.UiNotifier
import unnamed.UserManagementRepository

/**
 * View model of FakeMainActivity: holds the side drawer's state, and gives its menu actions the
 * notifier they post their navigation to and the user repository they dispatch deep links to.
 */
class FakeMainActivityViewModel(
    application: Application,
    val uiNotifier: UiNotifier,
    val userManagementRepository: UserManagementRepository,
) : BaseViewModel<Any>(application) {

    /** Starts closed; the drawer opens when its state is set to true. */
    val navigationDrawerState = GettNavigationDrawerState()

    /** The screen state the activity's ComposeActivity frame draws. */
    fun getComposeActivityState(): UiStateManager = uiManager()
}
