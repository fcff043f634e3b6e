/*
 * Builds the navigation host for the search flow and adds one destination for each screen view
 * model that is not null. Forward navigation follows viewModel.route and back navigation follows
 * viewModel.routeArgs. TrackNavigationEvents reports each back stack change to the shared view
 * model, along with the active screen's state. The route strings used in the add functions must
 * match the strings in TrackNavigationEvents, or state is not reported.
 */
package com.veldevia.android.redesign.ui.search.composeables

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
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModelNavHostActivities
import com.veldevia.android.redesign.ui.composeables.enterTransition
import com.veldevia.android.redesign.ui.composeables.exitTransition
import com.veldevia.android.redesign.ui.search.viewmodels.SearchOnMapScreenContainerViewModel
import com.veldevia.android.redesign.ui.search.viewmodels.SearchScreenContainerViewModel
import com.veldevia.android.redesign.ui.search.viewmodels.SearchSummeryScreenContainerViewModel

import unnamed.Logger

/**
 * initScreen must name a route whose view model is not null, because only those destinations are
 * added to the graph.
 */
@Composable
fun SearchNavHost(
    initScreen: String,
    navController: NavHostController,
    baseActivity: BaseActivity<*>,
    viewModel: BaseViewModelNavHostActivities,
    searchScreenContainerViewModel: SearchScreenContainerViewModel?,
    searchOnMapScreenContainerViewModel: SearchOnMapScreenContainerViewModel?,
    searchSummeryScreenContainerViewModel: SearchSummeryScreenContainerViewModel?
) {
    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        NavHost(
            navController = navController,
            startDestination = initScreen,
            modifier = Modifier.fillMaxSize()
        ) {
            searchScreenContainerViewModel?.let {
                // Half the box's maximum width in pixels goes to the transition builders, so a
                // 1080 px wide box gives 540.
                addSearchScreen(constraints.maxWidth / 2, it)
            }
            searchOnMapScreenContainerViewModel?.let {
                addSetLocationOnMapScreen(baseActivity,constraints.maxWidth / 2, it)
            }

            searchSummeryScreenContainerViewModel?.let {
                addSummeryScreen(constraints.maxWidth / 2, it)
            }
        }
        // Uses the same navController as the NavHost and runs independently of the two route
        // effects below.
        TrackNavigationEvents(navController, viewModel,searchScreenContainerViewModel,searchOnMapScreenContainerViewModel,searchSummeryScreenContainerViewModel)
        // Observe route changes
        LaunchedEffect(viewModel.route.value) {
            // The effect is keyed on the route value, so it runs again only when that value
            // changes. Setting the same route twice in a row does not navigate again, and a null
            // route is ignored.
            viewModel.route.value?.let { route ->
                Logger.logr("route $route")
                navController.navigateSingleTopTo(route)
            }
        }

        LaunchedEffect(viewModel.routeArgs.value) {
           viewModel.routeArgs.value?.let { route ->
                Logger.logr("route $route")
                // Each new routeArgs value that is not null pops one screen. When popBackStack
                // returns false because nothing could be popped, the activity is finished instead.
                if(!navController.popBackStack()){
                    viewModel.composeState.onFinishActivity()
                }

            }
        }
    }
}

/**
 * Collects back stack changes and forwards the state of the matching screen's view model to the
 * shared view model.
 */
@Composable
private fun TrackNavigationEvents(
    navController: NavController,
    viewModel: BaseViewModelNavHostActivities,
    searchScreenContainerViewModel: SearchScreenContainerViewModel?,
    searchOnMapScreenContainerViewModel: SearchOnMapScreenContainerViewModel?,
    searchSummeryScreenContainerViewModel: SearchSummeryScreenContainerViewModel?
) {
    // Collect navigation changes
    LaunchedEffect(key1 = navController) {
        // navController is the effect's only key, so collection restarts only when a different
        // controller is passed.
        navController.currentBackStackEntryFlow.collect { entry ->
            val destinationRoute = entry.destination.route

            // When route changes, determine which screen state to send to the ViewModel
            val routeData = when (destinationRoute) {
                "SearchOnMapScreen" -> searchOnMapScreenContainerViewModel?.state to "SearchOnMapScreen"
                "SearchScreen" -> searchScreenContainerViewModel?.state to "SearchScreen"
                "SearchSummeryScreen" -> searchSummeryScreenContainerViewModel?.state to "SearchSummeryScreen"
                else -> null
            }

            // Non-null pair means we recognize the route
            if (routeData != null) {
                // Unknown routes are skipped, and so are routes whose view model was not supplied,
                // since their state is null. setPageComposeState therefore receives only a
                // non-null state, with the route name as the screen type.
                val (composeState, screenType) = routeData

                // Ensure state isn't null before sending
                if (composeState != null) {
                    viewModel.setPageComposeState(composeState, screenType)
                }
            }
        }
    }
}

/**
 * Registers "SearchScreen" with only exit and pop-enter transitions, so the other transitions fall
 * back to the NavHost defaults.
 */
fun NavGraphBuilder.addSearchScreen(
    width: Int,
    searchScreenContainerViewModel: SearchScreenContainerViewModel,
) {
    composable(
        route = "SearchScreen",
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width),
    ) {
        SearchScreenContainer(searchScreenContainerViewModel.state, searchScreenContainerViewModel)
    }
}

/**
 * Registers "SearchOnMapScreen" and passes the activity to the map container along with its view
 * model's state.
 */
fun NavGraphBuilder.addSetLocationOnMapScreen(
    baseActivity: BaseActivity<*>,
    width: Int,
    searchOnMapScreenContainerViewModel: SearchOnMapScreenContainerViewModel
) {
    composable(
        "SearchOnMapScreen",
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        SetLocationOnMapScreenContainer(
            searchOnMapScreenContainerViewModel.state,
            baseActivity, searchOnMapScreenContainerViewModel
        )
    }
}

/**
 * Registers "SearchSummeryScreen" with the same half-width transitions as the other destinations.
 */
fun NavGraphBuilder.addSummeryScreen(
    width: Int,
    searchSummeryScreenContainerViewModel: SearchSummeryScreenContainerViewModel
) {
    composable(
        "SearchSummeryScreen",
        exitTransition = exitTransition(width),
        popEnterTransition = enterTransition(width)
    ) {
        SearchSummeryScreenContainer(
            searchSummeryScreenContainerViewModel.state,
            searchSummeryScreenContainerViewModel
        )
    }
}
