/*
 * Builds the registration navigation graph with two screens inside a full-size box and links it to
 * a shared host view model. Back-stack changes flow through RouteChangeCollector into that view
 * model. Changes to the view model's route value drive forward navigation, and changes to
 * routeArgs drive a step back. Both screens render state taken from the view model instances
 * passed in.
 */
package com.veldevia.android.redesign.ui.registration

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavController
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable

import com.veldevia.android.redesign.extentions.navigateSingleTopTo
import com.veldevia.android.redesign.ui.base.BaseViewModelNavHostActivities
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.composables.EnterEmailScreen
import com.veldevia.android.redesign.ui.composeables.enterTransition
import com.veldevia.android.redesign.ui.composeables.exitTransition
import com.veldevia.android.redesign.ui.profile.editname.EditProfileNameScreen

import unnamed.Logger

@Composable
private fun TrackNavigationEvents(
    navController: NavController,
    viewModel: BaseViewModelNavHostActivities,
    editProfileNameActivityViewModel: EditProfileNameRegistrationViewModel,
    emailRegistrationScreenViewModel: EmailRegistrationScreenViewModel
) {
    // Keyed on the controller, so collection restarts only when a different controller is passed.
    // The coroutine is cancelled when this composable leaves composition, which ends the otherwise
    // endless collect.
    LaunchedEffect(navController) {
        navController.currentBackStackEntryFlow.collect(
            RouteChangeCollector(
                editProfileNameActivityViewModel,
                emailRegistrationScreenViewModel,
                viewModel
            )
        )
    }
}

@Composable
fun UserRegistrationNavHost(
    navController: NavHostController,
    initScreen: String,
    viewModel: BaseViewModelNavHostActivities,
    editProfileNameActivityViewModel: EditProfileNameRegistrationViewModel,
    emailRegistrationScreenViewModel: EmailRegistrationScreenViewModel,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        NavHost(
            navController = navController,
            startDestination = initScreen,
            modifier = Modifier.fillMaxSize()
        ) {
            // Transitions slide by half the available width, for example 540 px when maxWidth is
            // 1080 px.
            addEditProfileNameScreen(constraints.maxWidth / 2, editProfileNameActivityViewModel)
            addEmailScreen(constraints.maxWidth / 2, emailRegistrationScreenViewModel)
        }

        TrackNavigationEvents(
            navController,
            viewModel,
            editProfileNameActivityViewModel,
            emailRegistrationScreenViewModel
        )
        // Relaunches only when the route value changes. A null route does nothing, and assigning
        // the same route again does not navigate again.
        LaunchedEffect(viewModel.route.value) {
            viewModel.route.value?.also {
                Logger.log("route $it")
                navController.navigateSingleTopTo(it)
            }
        }
        // routeArgs acts as a back trigger: each new non-null value pops one entry. The effect is
        // keyed on the value, so an equal value set twice pops only once.
        LaunchedEffect(viewModel.routeArgs.value) {
            viewModel.routeArgs.value?.also {
                Logger.log("route $it")
                // Nothing left to pop: close the flow instead
                if (!navController.popBackStack())
                    viewModel.uiManager().finishActivity()
            }
        }
    }

}

fun NavGraphBuilder.addEditProfileNameScreen(
    width: Int, editProfileNameActivityViewModel: EditProfileNameRegistrationViewModel
) {
    // This route string must equal the one RouteChangeCollector matches, or the screen's state is
    // never reported to the host view model.
    composable(
        "EditProfileNameRegistrationScreen",
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        EditProfileNameScreen(editProfileNameActivityViewModel.composeState)
    }
}

fun NavGraphBuilder.addEmailScreen(
    width: Int, emailRegistrationScreenViewModel: EmailRegistrationScreenViewModel
) {
    // Same pattern as the edit-name screen. The route name is shared with RouteChangeCollector and
    // with whatever value the host view model puts in route.
    composable(
        "EmailRegistrationScreen",
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        EnterEmailScreen(emailRegistrationScreenViewModel.composeState)
    }
}
