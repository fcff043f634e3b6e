/*
 * Builds the Compose navigation for a multi-step wizard of extra-field screens. Each screen kind
 * is registered under a base route that takes one string argument, the screen key.
 * buildScreenRouteEntry turns a screen type and token into that key and a concrete route. Each
 * destination resolves its key through the wizard view model, gets a view model for that key,
 * reports its page state and the selected key back, then draws the matching screen.
 * AdditionalFieldsNavHost places the app bar above the host, starts at the first entry's route,
 * and acts on the wizard view model's route and routeArgs values for forward and back moves,
 * clearing each one after it is handled.
 */
package com.veldevia.android.redesign.ui.additionalFields.wizard

import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.compose.ui.semantics.traversalIndex
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.veldevia.android.redesign.ui.additionalFields.additional.AdditionalFieldsScreen
import com.veldevia.android.redesign.ui.additionalFields.additional.AdditionalFieldsScreenViewModel
import com.veldevia.android.redesign.ui.additionalFields.counter.CounterPickerScreen
import com.veldevia.android.redesign.ui.additionalFields.counter.CounterPickerScreenViewModel
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreen
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel
import com.veldevia.android.redesign.ui.additionalFields.parcel.PackageDetailsScreen
import com.veldevia.android.redesign.ui.additionalFields.parcel.PackageDetailsScreenViewModel
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseViewModel
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactDetailsScreen
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactDetailsScreenViewModel
import com.veldevia.android.redesign.ui.composeables.AppBar
import com.veldevia.android.redesign.ui.composeables.StatusBarColorType
import com.veldevia.android.redesign.ui.composeables.pageEnterTransition
import com.veldevia.android.redesign.ui.composeables.pageExitTransition
import com.veldevia.android.redesign.ui.composeables.pagePopEnterTransition
import com.veldevia.android.redesign.ui.composeables.pagePopExitTransition
import com.veldevia.gettdesign.theme.GettTheme

import unnamed.AppTheme
import unnamed.Logger
import unnamed.WizardScreenRouteEntry

/**
 * Argument name shared by the route template in addWizardScreen and by the lookup of the key from
 * the back stack entry, so both must use this one constant.
 */
private const val ARG_SCREEN_KEY = "screenKey"

/**
 * Every base route here gets a destination, whichever screens the wizard holds. The strings must
 * match baseRouteForScreenType exactly, or a built route reaches no registered destination.
 */
private val wizardBaseRoutes = listOf(
    "PackageDetailsScreen",
    "CounterPickerScreen",
    "AdditionalFieldsScreen",
    "FlightNumberScreen",
    "ContactDetailsScreen",
)

/**
 * Traversal indices order the two semantics groups for accessibility: the app bar group at -1 is
 * read before the screen group at 0.
 */
private const val APP_BAR_TRAVERSAL_INDEX = -1f
private const val SCREEN_TRAVERSAL_INDEX = 0f

fun getWizardBaseRoutes(): List<String> = wizardBaseRoutes

/**
 * Registers one destination for a base route, passing the measured width to all four page
 * transition builders. contactDetailsLaunchers maps a screen key to the launcher handed to that
 * contact details screen.
 */
fun NavGraphBuilder.addWizardScreen(
    baseRoute: String,
    context: BaseActivity<*>,
    width: Int,
    wizardViewModel: AdditionalFieldsWizardViewModel,
    contactDetailsLaunchers: Map<String, ActivityResultLauncher<Intent>> = emptyMap()
) {
    // The pattern is "base/{screenKey}", so a route such as
    // "FlightNumberScreen/FlightNumberScreen_2" matches with key "FlightNumberScreen_2".
    composable(
        "$baseRoute/{$ARG_SCREEN_KEY}",
        arguments = listOf(
            navArgument(ARG_SCREEN_KEY) { type = NavType.StringType },
        ),
        enterTransition = pageEnterTransition(width, 500),
        exitTransition = pageExitTransition(width, 500),
        popEnterTransition = pagePopEnterTransition(width, 500),
        popExitTransition = pagePopExitTransition(width, 500)
    ) { backStackEntry ->
        val key =
            backStackEntry.arguments?.getString(ARG_SCREEN_KEY) ?: return@composable
        // When the argument is missing or the wizard has no screen for the key, the destination
        // composes nothing.
        val screen = wizardViewModel.findScreenByKey(key) ?: return@composable

        // remember(key) keeps one view model reference for this key across recompositions. The
        // lambda passed to getOrCreateViewModel builds a new one from the screen type.
        val baseViewModel: BaseViewModel<*> = remember(key) {
            wizardViewModel.getOrCreateViewModel(key) {
                // The when is exhaustive over the five screen types, so a new type fails to
                // compile until it gets a branch here.
                when (val type = screen.screenType) {
                    is AdditionalFieldsWizardScreenType.PackageDetails -> {
                        PackageDetailsScreenViewModel.connect(context, key)
                    }

                    is AdditionalFieldsWizardScreenType.FieldsCounterScreen -> {
                        // The counter view model takes the field, the current selection, the
                        // maximum, the mandatory flag and the inner screen type from the counter
                        // screen type itself.
                        CounterPickerScreenViewModel.connectUI(
                            context,
                            type.counterField,
                            type.currentUserSelection,
                            type.maxCounter,
                            type.isMandatory,
                            type.screenType,
                            key
                        )
                    }

                    is AdditionalFieldsWizardScreenType.AdditionalFieldsScreen -> {
                        AdditionalFieldsScreenViewModel.connectUI(context, type.fieldUiDataModel, key)
                    }

                    is AdditionalFieldsWizardScreenType.FlightNumber -> {
                        // Wizard mode (the skip action) when the wizard has more than this screen.
                        AdditionalFieldsFlightNumberScreenViewModel.connectUI(
                            context,
                            key,
                            wizardViewModel.hasMultipleScreens()
                        )
                    }

                    is AdditionalFieldsWizardScreenType.ContactDetailsScreen -> {
                        // The launcher is looked up by screen key and is null when none was
                        // supplied for that key.
                        ContactDetailsScreenViewModel.connectUI(
                            context,
                            key,
                            type.contactScreenParams,
                            contactDetailsLaunchers[key]
                        )
                    }
                }
            }
        }

        // Runs when this key first enters composition. It registers the page state under the
        // screen's route, then marks the key as selected, so the state is in place before the
        // selection changes.
        LaunchedEffect(key) {
            Logger.log("setPageComposeState for route: ${screen.route}")
            wizardViewModel.setPageComposeState(baseViewModel.pageComposeState, screen.route)
            wizardViewModel.selectKey(key)
        }

        // Dispatches on the runtime class of the view model. Any other BaseViewModel falls into
        // the else branch and draws nothing.
        when (baseViewModel) {
            is PackageDetailsScreenViewModel -> {
                PackageDetailsScreen(
                    state = baseViewModel.uiState(),
                    model = baseViewModel
                )
            }

            is CounterPickerScreenViewModel -> {
                CounterPickerScreen(
                    state = baseViewModel.uiState(),
                    model = baseViewModel
                )
            }

            is AdditionalFieldsScreenViewModel -> {
                AdditionalFieldsScreen(
                    viewModel = baseViewModel,
                    model = baseViewModel
                )
            }

            is AdditionalFieldsFlightNumberScreenViewModel -> {
                AdditionalFieldsFlightNumberScreen(
                    state = baseViewModel.pageComposeState,
                    topNavigationBarEvent = baseViewModel,
                    viewModel = baseViewModel
                )
            }

            is ContactDetailsScreenViewModel -> {
                ContactDetailsScreen(
                    state = baseViewModel.uiState(),
                    viewModel = baseViewModel
                )
            }

            else -> {}
        }
    }
}

/**
 * Hosts the whole wizard inside the given activity. screenRouteEntries gives the start
 * destination, while the navigation after that is driven by the view model's route and routeArgs
 * values.
 */
@Composable
fun AdditionalFieldsNavHost(
    context: BaseActivity<*>,
    navController: NavHostController,
    viewModel: AdditionalFieldsWizardViewModel,
    screenRouteEntries: List<WizardScreenRouteEntry>,
    contactDetailsAddContactLaunchers: Map<String, ActivityResultLauncher<Intent>> = emptyMap(),
) {
    // With no entries there is no start destination, so nothing is composed at all, not even the
    // app bar.
    if (screenRouteEntries.isEmpty()) return

    // The start destination is a concrete route from buildScreenRouteEntry, which matches one of
    // the patterns registered below.
    val firstWizardRoute = screenRouteEntries.first().route

    BoxWithConstraints(modifier = Modifier.fillMaxSize()) {
        // Maximum width of the box in pixels, used by the slide transitions of every destination.
        val width = constraints.maxWidth
        GettTheme {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(AppTheme.colors.background)
                    .semantics {
                        // Exposes test tags as resource ids for UI tests. The traversal group
                        // makes the column one unit for accessibility ordering.
                        testTagsAsResourceId = true
                        isTraversalGroup = true
                    },
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Box(
                    modifier = Modifier.semantics {
                        isTraversalGroup = true
                        traversalIndex = APP_BAR_TRAVERSAL_INDEX
                    },
                    contentAlignment = Alignment.TopStart
                ) {
                    AppBar(
                        viewModel.uiState,
                        statusBarColorType = StatusBarColorType.WhiteColor
                    )
                }
                // weight(1f) gives the host all the height left below the app bar.
                NavHost(
                    navController = navController,
                    startDestination = firstWizardRoute,
                    modifier = Modifier
                        .weight(1f)
                        .semantics {
                            isTraversalGroup = true
                            traversalIndex = SCREEN_TRAVERSAL_INDEX
                        },
                ) {
                    // All five base routes are registered every time, so any route the view model
                    // emits later finds its destination.
                    wizardBaseRoutes.forEach { wizardScreenBaseRoute ->
                        addWizardScreen(
                            baseRoute = wizardScreenBaseRoute,
                            width = width,
                            context = context,
                            wizardViewModel = viewModel,
                            contactDetailsLaunchers = contactDetailsAddContactLaunchers
                        )
                    }
                }
            }
        }

        // navigate to routes if available
        LaunchedEffect(viewModel.route.value) {
            // After navigating, the value is reset to null so that a later request for the same
            // route is a change again and restarts this effect.
            val route: String? = viewModel.route.value
            if (route != null) {
                Logger.log("route $route")
                navController.navigate(route)
                viewModel.route.value = null
            }
        }

        // back navigation: finish the activity when there is nothing left to pop
        LaunchedEffect(viewModel.routeArgs.value) {
            viewModel.routeArgs.value?.let {
                Logger.log("navigate back")
                // The previous-entry check short-circuits the pop, so the start destination is
                // never popped off. On the first screen, or if the pop fails, the activity is
                // finished instead.
                val popped = navController.previousBackStackEntry != null && navController.popBackStack()
                if (!popped) {
                    viewModel.composeState.finishActivity()
                }
                // Cleared so that the next back request, even with equal arguments, restarts the
                // effect.
                viewModel.routeArgs.value = null
            }
        }
    }
}

/**
 * Exhaustive mapping from screen type to base route. It must stay in step with wizardBaseRoutes.
 */
private fun baseRouteForScreenType(screenType: com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType): String {
    return when (screenType) {
        is com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType.PackageDetails -> "PackageDetailsScreen"
        is com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType.FieldsCounterScreen -> "CounterPickerScreen"
        is com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType.AdditionalFieldsScreen -> "AdditionalFieldsScreen"
        is com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType.FlightNumber -> "FlightNumberScreen"
        is com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType.ContactDetailsScreen -> "ContactDetailsScreen"
    }
}

/**
 * Makes the route entry for one wizard screen. The key comes from the base route and token, and
 * the route nests the key as its argument.
 */
fun buildScreenRouteEntry(
    screenType: com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardScreenType,
    screenToken: Int
): WizardScreenRouteEntry {
    val baseRoute = baseRouteForScreenType(screenType)
    // For a flight number screen with token 2, key is "FlightNumberScreen_2" and route is
    // "FlightNumberScreen/FlightNumberScreen_2". Two screens of the same type with the same token
    // would share both key and route.
    val key = "${baseRoute}_$screenToken"
    val route = "$baseRoute/$key"
    return WizardScreenRouteEntry(route = route, screenType = screenType, key = key)
}
