/*
 * Listens to navigation back-stack entries. When the current destination is one of two
 * registration routes, it hands that screen's view model compose state and the route name to the
 * shared host view model. Null or unknown routes are ignored, so the host keeps the last page
 * state it received.
 */
package com.veldevia.android.redesign.ui.registration

import androidx.navigation.NavBackStackEntry

import com.veldevia.android.redesign.ui.base.BaseViewModelNavHostActivities
import com.veldevia.android.redesign.ui.composeables.UiStateManager

import kotlinx.coroutines.flow.FlowCollector

class RouteChangeCollector(
    private val editProfileNameActivityViewModel: EditProfileNameRegistrationViewModel,
    private val emailRegistrationScreenViewModel: EmailRegistrationScreenViewModel,
    private val viewModel: BaseViewModelNavHostActivities
) : FlowCollector<NavBackStackEntry> {

    override suspend fun emit(value: NavBackStackEntry) {
        handleBackStackEntry(value)
    }

    private fun handleBackStackEntry(entry: NavBackStackEntry) {
        val route = entry.destination.route

        if (route != null) {
            // Each known route maps to its view model's state, paired with the same route string
            // as the screen name. For example, "EmailRegistrationScreen" yields the email view
            // model's composeState with "EmailRegistrationScreen", and any other route gives null
            // to null.
            val routeState: Pair<UiStateManager?, String?> = when (route) {
                "EditProfileNameRegistrationScreen" -> {
                    editProfileNameActivityViewModel.composeState to "EditProfileNameRegistrationScreen"
                }

                "EmailRegistrationScreen" -> {
                    emailRegistrationScreenViewModel.composeState to "EmailRegistrationScreen"
                }

                else -> null to null
            }
            val (uiState, screenName) = routeState

            // Report the screen only for known routes
            if (uiState != null && screenName != null) {
                viewModel.setPageComposeState(uiState, screenName)
            }
        }
    }
}
