/*
 * Routes each back stack change to the matching login screen view model and pushes that screen's
 * compose state, tagged with its route name, to the host view model. A NavBackStackEntry arrives
 * through emit and is cast. Its destination route is matched against four fixed names, and the
 * matching screen's state is forwarded. Any other route is dropped without touching the host.
 */
package com.veldevia.android.redesign.ui.login.composeables

import androidx.navigation.NavBackStackEntry

import com.veldevia.android.redesign.ui.base.BaseViewModelNavHostActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.login.viewmodels.ConfirmationCodeScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.PhoneNumberScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.VerifyCreditCardScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.VerifyEmailScreenViewModel

import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands the UI state of the screen the back stack moved to over to the hosting view model.
 */
class BackStackEntryCollector<T>(

        private val phoneNumberScreenViewModel: PhoneNumberScreenViewModel,
        private val confirmationCodeScreenViewModel: ConfirmationCodeScreenViewModel,
        private val verifyCreditCardScreenViewModel: VerifyCreditCardScreenViewModel,
        private val verifyEmailScreenViewModel: VerifyEmailScreenViewModel,

        private val viewModel: BaseViewModelNavHostActivities
) : FlowCollector<T> {

    /**
     * The cast is unchecked against T, so a collected value that is not a NavBackStackEntry throws
     * ClassCastException here. In practice T can only be NavBackStackEntry.
     */
    override suspend fun emit(value: T) {
        onBackStackEntry(value as NavBackStackEntry)
    }

    private suspend fun onBackStackEntry(backStackEntry: NavBackStackEntry) {

        // These route strings must equal the ones registered in LoginNavHost. A route outside the
        // four, or a null route, falls to else.
        val state: Pair<UiStateManager, String>? = when(backStackEntry.destination.route) {

            "PhoneNumberScreen" -> phoneNumberScreenViewModel.composeState to "PhoneNumberScreen"

            "ConfirmationCodeScreen" -> confirmationCodeScreenViewModel.composeState to "ConfirmationCodeScreen"

            "VerifyCreditCardScreen" -> verifyCreditCardScreenViewModel.composeState to "VerifyCreditCardScreen"

            "VerifyEmailScreen" -> verifyEmailScreenViewModel.composeState to "VerifyEmailScreen"

            else -> null
        }

        // A null result skips the call, so the host keeps whatever page state it was last given.
        state?.also {
            viewModel.setPageComposeState(state.first, state.second)
        }
    }
}
