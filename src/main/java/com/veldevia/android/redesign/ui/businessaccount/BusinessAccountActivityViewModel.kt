/*
 * Builds the business account screen's initial state for the base view model: a screen state
 * holding a back action and initial content, plus an initial receipt state. The repositories are
 * passed on to the base class, and pressing back logs and asks the state to navigate back.
 */
package com.veldevia.android.redesign.ui.businessaccount

import android.app.Application
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.BusinessAccountState
import com.veldevia.android.redesign.ui.composeables.ContentState
import com.veldevia.android.redesign.ui.composeables.ReceiptState
import com.veldevia.android.redesign.ui.composeables.ScreenState
import unnamed.AppLogger
import unnamed.LocationRepository
import unnamed.PushRepository
import unnamed.UserManagementRepository
import unnamed.UserRepository

class BusinessAccountActivityViewModel(
    application: Application,
    userManagementRepository: UserManagementRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository,
) : BaseViewModelActivities<BusinessAccountState>(
    application, userManagementRepository, userRepository, locationRepository, pushRepository
) {
    private val userManagementRepository = userManagementRepository
    override fun createState(): BusinessAccountState {
        // The back lambda keeps this view model so the companion helper can reach its state when
        // the click happens.
        val model = this
        return BusinessAccountState(
            screenState = mutableStateOf(
                ScreenState(
                    backClick = mutableStateOf({
                        onBackClicked(model)
                    }),
                    content = mutableStateOf(ContentState.Initial)
                )
            ),
            receiptState = mutableStateOf(ReceiptState.Initial)
        )
    }

    companion object {
        /**
         * Reads model.state at click time, not when createState builds the lambda.
         */
        private fun onBackClicked(model: BusinessAccountActivityViewModel) {
            AppLogger.debug("on back clicked")
            model.state.navigateBack()
        }
    }
}
