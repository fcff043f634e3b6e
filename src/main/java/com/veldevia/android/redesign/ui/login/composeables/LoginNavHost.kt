/*
 * Builds a login navigation graph of four screens, each backed by its own view model, and keeps it
 * in step with a host view model in both directions. Outward, back stack changes run through
 * TrackNavigationEvents into BackStackEntryCollector, which sets the host's page state. Inward,
 * the host's route and routeArgs values are read during composition and acted on in keyed effects,
 * either to navigate forward or to pop a screen. initScreen must be one of the four registered
 * routes, or NavHost cannot resolve its start destination.
 */
package com.veldevia.android.redesign.ui.login.composeables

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
import com.veldevia.android.redesign.ui.composeables.enterTransition
import com.veldevia.android.redesign.ui.composeables.exitTransition
import com.veldevia.android.redesign.ui.login.viewmodels.ConfirmationCodeScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.PhoneNumberScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.VerifyCreditCardScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.VerifyEmailScreenViewModel

import unnamed.Logger

@Composable
fun LoginNavHost(
    initScreen: String,
    navController: NavHostController,
    viewModel: BaseViewModelNavHostActivities,
    phoneNumberScreenViewModel: PhoneNumberScreenViewModel,
    confirmationCodeScreenViewModel: ConfirmationCodeScreenViewModel,
    verifyCreditCardScreenViewModel: VerifyCreditCardScreenViewModel,
    verifyEmailScreenViewModel: VerifyEmailScreenViewModel,

    ) {
    // BoxWithConstraints exposes the measured constraints, so the slide distance follows the real
    // available width rather than a fixed size.
    BoxWithConstraints(Modifier.fillMaxSize()) {
        NavHost(
            navController = navController,
            startDestination = initScreen,
            modifier = Modifier.fillMaxSize()
        ) {
            // Screens slide in and out by half of the available width
            val width = this@BoxWithConstraints.constraints.maxWidth / 2

            // Each helper registers one route and shares the same slide width. For example, a
            // maxWidth of 1080 px gives an offset of 540.
            addPhoneNumberScreen(width, phoneNumberScreenViewModel)
            addConfirmationCodeScreen(width, confirmationCodeScreenViewModel)
            addVerifyCreditCardScreen(width, verifyCreditCardScreenViewModel)
            addVerifyEmailScreen(width, verifyEmailScreenViewModel)
        }

        // Placed beside NavHost in the same box so that back stack tracking lives exactly as long
        // as this graph.
        TrackNavigationEvents(
            controller = navController,
            viewModel = viewModel,
            phoneNumberScreenViewModel = phoneNumberScreenViewModel,
            confirmationCodeScreenViewModel = confirmationCodeScreenViewModel,
            verifyCreditCardScreenViewModel = verifyCreditCardScreenViewModel,
            verifyEmailScreenViewModel = verifyEmailScreenViewModel,
        )

        // The value read here becomes the effect key, so the effect relaunches only when the route
        // differs from the previous one. Setting the same route twice in a row does not navigate
        // again.
        val route = viewModel.route.value
        LaunchedEffect(key1 = route) {
            // The value is re-read inside the effect rather than taken from the captured key. A
            // null route is ignored.
            val currentRoute = viewModel.route.value
            if (currentRoute != null) {
                Logger.log("route ${currentRoute}")
                navController.navigateSingleTopTo(route = currentRoute)
            }
        }

        // routeArgs acts as a back signal here: any new non-null value pops one screen, and its
        // contents are only logged.
        val finish = viewModel.routeArgs.value
        LaunchedEffect(key1 = finish) {
            val currentFinish = viewModel.routeArgs.value
            if (currentFinish != null) {
                Logger.log("route ${currentFinish}")
                // popBackStack returns false when nothing could be popped, such as on the start
                // destination. In that case the host is asked to finish the activity instead.
                if (!navController.popBackStack()) {
                    viewModel.composeState.onFinishActivity()
                }
            }
        }
    }
}

/**
 * Holds the back stack collection for as long as this composable stays in composition. Leaving
 * composition cancels the collection.
 */
@Composable
private fun TrackNavigationEvents(
    controller: NavController,
    viewModel: BaseViewModelNavHostActivities,
    phoneNumberScreenViewModel: PhoneNumberScreenViewModel,
    confirmationCodeScreenViewModel: ConfirmationCodeScreenViewModel,
    verifyCreditCardScreenViewModel: VerifyCreditCardScreenViewModel,
    verifyEmailScreenViewModel: VerifyEmailScreenViewModel,
) {

    // Keyed on the controller, so the effect starts once and restarts only if a different
    // controller is passed. collect suspends for the whole effect, feeding every current-entry
    // change to one collector.
    LaunchedEffect(controller) {
        controller.currentBackStackEntryFlow.collect(
            BackStackEntryCollector(
                phoneNumberScreenViewModel,
                confirmationCodeScreenViewModel,
                verifyCreditCardScreenViewModel,
                verifyEmailScreenViewModel,
                viewModel
            )
        )
    }
}

/**
 * Registers the phone number route with no arguments. Only exit and pop-enter transitions are
 * given, so enter and pop-exit fall back to the NavHost's defaults.
 */
fun NavGraphBuilder.addPhoneNumberScreen(
    width: Int,
    phoneNumberScreenViewModel: PhoneNumberScreenViewModel,
) {
    composable(
        route = "PhoneNumberScreen",
        arguments = listOf(

        ),
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        // The screen receives both the state holder and the view model that owns it.
        PhoneNumberScreen(
            phoneNumberScreenViewModel.composeState,
            phoneNumberScreenViewModel
        )
    }
}

/**
 * Same pattern as the phone number route, for the confirmation code screen.
 */
fun NavGraphBuilder.addConfirmationCodeScreen(
    width: Int,
    confirmationCodeScreenViewModel: ConfirmationCodeScreenViewModel
) {
    composable(
        route = "ConfirmationCodeScreen",
        arguments = listOf(

        ),
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        ConfirmationCodeScreen(
            confirmationCodeScreenViewModel.composeState,
            confirmationCodeScreenViewModel
        )
    }
}

/**
 * Same pattern, for the credit card verification screen.
 */
fun NavGraphBuilder.addVerifyCreditCardScreen(
    width: Int,
    verifyCreditCardScreenViewModel: VerifyCreditCardScreenViewModel
) {
    composable(
        route = "VerifyCreditCardScreen",
        arguments = listOf(

        ),
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        VerifyCreditCardScreen(
            verifyCreditCardScreenViewModel.composeState,
            verifyCreditCardScreenViewModel
        )
    }
}

/**
 * Same pattern, for the email verification screen. The route string must match the one
 * BackStackEntryCollector checks.
 */
fun NavGraphBuilder.addVerifyEmailScreen(
    width: Int,
    verifyEmailScreenViewModel: VerifyEmailScreenViewModel
) {
    composable(
        route = "VerifyEmailScreen",
        arguments = listOf(

        ),
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        VerifyEmailScreen(
            verifyEmailScreenViewModel.composeState,
            verifyEmailScreenViewModel
        )
    }
}
