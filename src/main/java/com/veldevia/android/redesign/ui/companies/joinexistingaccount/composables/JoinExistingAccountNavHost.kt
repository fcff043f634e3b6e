/*
 * Hosts a two-step join-existing-account flow, an email entry screen and a check-your-email
 * screen, inside a full-size Compose navigation host. A shared view model drives navigation: a new
 * route value navigates single-top, and a new routeArgs value pops one entry or finishes the
 * activity when nothing is below. A back-stack collector reports each shown screen's UI state and
 * route name back to that shared view model. Both destinations slide by half the measured
 * container width.
 */
package com.veldevia.android.redesign.ui.companies.joinexistingaccount.composables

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
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels.CheckYourEmailScreenViewModel
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels.EnterEmailScreenViewModel
import com.veldevia.android.redesign.ui.composeables.enterTransition
import com.veldevia.android.redesign.ui.composeables.exitTransition

import unnamed.Logger

@Composable
fun JoinExistingAccountNavHost(
    initScreen: String,
    navController: NavHostController,
    viewModel: BaseViewModelNavHostActivities,
    enterEmailScreenViewModel: EnterEmailScreenViewModel,
    checkYourEmailScreenViewModel: CheckYourEmailScreenViewModel,
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        NavHost(
            navController = navController, startDestination = initScreen,
            modifier = Modifier.fillMaxSize()
        ) {
            // The width comes from BoxWithConstraints in pixels, so on a 1080-pixel-wide box each
            // transition gets 540.
            addEnterEmailScreen(
                constraints.maxWidth / 2,
                enterEmailScreenViewModel
            )

            addCheckYourMailScreen(
                constraints.maxWidth / 2,
                checkYourEmailScreenViewModel
            )
        }

        TrackNavigationEvents(navController, viewModel, enterEmailScreenViewModel, checkYourEmailScreenViewModel)

        // Keyed on the route value, so emitting the same route twice in a row does not navigate
        // again; null is ignored.
        LaunchedEffect(viewModel.route.value) {
            viewModel.route.value?.let {
                Logger.log("route $it")
                navController.navigateSingleTopTo(it)
            }
        }

        // Any non-null routeArgs value is treated as a back request, and like route it fires only
        // when the value changes.
        LaunchedEffect(viewModel.routeArgs.value) {
            viewModel.routeArgs.value?.let {
                Logger.log("route $it")
                if (navController.previousBackStackEntry == null) {
                    // At the first destination, so leave the screen
                    viewModel.uiState().onFinishActivity()
                } else {
                    navController.popBackStack()
                }
            }
        }

    }
}

@Composable
private fun TrackNavigationEvents(
    navController: NavController,
    viewModel: BaseViewModelNavHostActivities,
    enterEmailScreenViewModel: EnterEmailScreenViewModel,
    checkYourEmailScreenViewModel: CheckYourEmailScreenViewModel,
) {
    // Keyed on the controller, so a single collector runs while this controller stays the same,
    // receiving the current entry on every back-stack change.
    LaunchedEffect(navController) {
        navController.currentBackStackEntryFlow.collect { backStackEntry ->
            val result = when (backStackEntry.destination.route) {
                "EnterEmailScreen" -> {
                    // These strings must match the routes registered below exactly, including
                    // case, or the screen falls through to the null branch and its state is never
                    // reported.
                    Pair(
                        enterEmailScreenViewModel.uiState(),
                        "EnterEmailScreen"
                    )
                }

                "checkYourEmailScreen" -> {
                    Pair(
                        checkYourEmailScreenViewModel.uiState(),
                        "checkYourEmailScreen"
                    )
                }

                else -> {
                    null
                }
            }
            result?.let {
                // The pair is unpacked as the UI state first and the route name second.
                viewModel.setPageComposeState(it.first, it.second)
            }
        }
    }
}

/**
 * Registers the check-your-email destination with only exit and pop-enter transitions set, so its
 * other transitions come from the NavHost.
 */
fun NavGraphBuilder.addCheckYourMailScreen(
    width: Int,
    checkYourEmailScreenViewModel: CheckYourEmailScreenViewModel
) {
    composable(
        route = "checkYourEmailScreen",
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        CheckYourEmailScreen(checkYourEmailScreenViewModel.uiState(), checkYourEmailScreenViewModel)
    }
}

/**
 * Registers the email entry destination, matched by the case-sensitive route string used in the
 * tracker above.
 */
fun NavGraphBuilder.addEnterEmailScreen(
    width: Int,
    enterEmailScreenViewModel: EnterEmailScreenViewModel
) {
    composable(
        route = "EnterEmailScreen",
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        EnterEmailScreen(enterEmailScreenViewModel.uiState(), enterEmailScreenViewModel)
    }
}
