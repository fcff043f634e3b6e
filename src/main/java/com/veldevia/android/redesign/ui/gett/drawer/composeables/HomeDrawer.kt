/*
 * Builds the home screen's bottom drawer in Compose from several view models resolved through
 * Koin. HomeDrawer gets its drawer model, then the logic, plan-ride, search and error models. It
 * wraps the search and error screens as DrawerViewParams and passes them, together with the logic
 * and plan-ride models, to GettDrawerContent. Each helper resolves its model from the current
 * LocalViewModelStoreOwner in the activity's scope, sets the activity's composeHost on it, and
 * registers a disposal that calls deactivateIfActive. The collapse height is set once, from
 * ScreenHelper's total drawer height.
 */
package com.veldevia.android.redesign.ui.gett.drawer.composeables

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.ContentTopPadding
import com.veldevia.android.redesign.ui.composeables.DrawerState3
import com.veldevia.android.redesign.ui.composeables.ErrorScreen
import com.veldevia.android.redesign.ui.composeables.GettDrawerContent
import com.veldevia.android.redesign.ui.composeables.PlanRide
import com.veldevia.android.redesign.ui.composeables.SearchScreen
import com.veldevia.android.redesign.ui.composeables.pxToDp
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.HomeSearchDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.HomeScreenErrorDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.PlanRideViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel
import unnamed.DrawerViewParams
import unnamed.ScreenHelper

@Composable
fun HomeDrawer(
    activity: BaseActivity<*>,
    // By default the model is resolved in the activity's Koin scope and tied to the lifecycle
    model: HomeSearchDrawerModel? = run {
        val scope = activity.scope
        // checkNotNull throws IllegalStateException with this message when no owner is provided,
        // and every resolver in this file makes the same check.
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Qualifier, key and parameters are all null, so the class alone identifies the model in
        // the owner's store, and Koin supplies its dependencies from the activity scope.
        val viewModel = resolveViewModel(
            HomeSearchDrawerModel::class, owner.viewModelStore, null, defaultExtras(owner), null, scope, null
        )
        // This block runs only when the caller passes no model, so a model passed in explicitly
        // skips both ConnectLifeCycle and attachHost.
        ConnectLifeCycle(viewModel)
        viewModel.attachHost(activity.composeHost)
        viewModel
    }
) {
    val density = LocalDensity.current
    // The plan-ride model must be resolved before the search view, because the search view's
    // content reads planRideModel.screenState.
    val logicModel = homeLogicViewModel(activity)
    val planRideModel = homePlanRideViewModel(activity)
    val searchView = homeSearchView(activity, planRideModel)
    val errorView = homeErrorView(activity)
    // remember has no keys, so the list keeps the search and error views from the first
    // composition, in that order, even if later compositions produce new DrawerViewParams.
    val drawerViews = remember {
        mutableStateOf(
            listOf(
                searchView, errorView
            )
        )
    }

    // The Unit key makes this run once on entering composition. model!! throws
    // NullPointerException if null was passed explicitly. The pixel height is converted with
    // pxToDp at the current density.
    DisposableEffect(Unit) {
        model!!.drawerStateHolder.collapseCalculationType.value = DrawerState3.DrawerHeightState(
            height = ScreenHelper.getDrawerTotalHeight(activity, true).pxToDp(density).dp,
        )

        // Nothing is undone on dispose, so the collapse calculation type stays set on the drawer
        // state holder.
        onDispose { }
    }

    // The logic and plan-ride models have no view of their own and are passed only in the
    // view-model list, next to the two drawer views.
    GettDrawerContent(
        model!!.drawerStateHolder, ContentTopPadding.RegularWithColumns, "HomeDrawer",
        drawerViews.value, listOf(logicModel, planRideModel)
    )
}

@Preview
@Composable
private fun HomeDrawerPreview() {
    GettThemePreview {
        // The default model is used here, so the preview goes through the same Koin resolution as
        // the app.
        HomeDrawer(NilBaseActivity())
    }

}

@Composable
private fun homeLogicViewModel(
    activity: BaseActivity<*>,
    // Resolved in the activity's Koin scope and unbound when it leaves the composition
    model: HomeMapLogicViewModel = run {
        val scope = activity.scope
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val viewModel = resolveViewModel(
            HomeMapLogicViewModel::class, owner.viewModelStore, null, defaultExtras(owner), null, scope, null
        )
        // The host is set on every call, but the matching deactivation runs only once, when this
        // call leaves composition.
        viewModel.composeState = activity.composeHost
        // Keyed on Unit, the deactivation is registered once per entry into composition, not once
        // per recomposition.
        DisposableEffect(Unit) {
            onDispose { viewModel.deactivateIfActive() }
        }
        viewModel
    }
): BaseDrawerViewModel {

    // The caller receives only the BaseDrawerViewModel type.
    return model
}


/** The plan-ride part of the search screen (its Next button leads to confirmation), resolved as the logic model is. */
@Composable
private fun homePlanRideViewModel(activity: BaseActivity<*>): PlanRideViewModel {
    // The model is resolved in the body rather than in a default parameter, so callers cannot
    // supply their own.
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    val viewModel = resolveViewModel(
        PlanRideViewModel::class, owner.viewModelStore, null, defaultExtras(owner), null, activity.scope, null
    )
    viewModel.composeState = activity.composeHost
    DisposableEffect(Unit) {
        onDispose { viewModel.deactivateIfActive() }
    }
    return viewModel
}

@Composable
private fun homeSearchView(
    activity: BaseActivity<*>,
    planRideModel: PlanRideViewModel,
    model: SearchScreenDrawerViewModel = run {
        val scope = activity.scope
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val viewModel = resolveViewModel(
            SearchScreenDrawerViewModel::class, owner.viewModelStore, null, defaultExtras(owner), null, scope, null
        )
        viewModel.composeState = activity.composeHost
        DisposableEffect(Unit) {
            onDispose { viewModel.deactivateIfActive() }
        }
        viewModel
    }
): DrawerViewParams {

    // The drawer's height is fixed by HomeDrawer, so this view is not measured for the collapsed
    // height.
    return DrawerViewParams(
        view = {
            SearchScreen(state = model.searchScreenState) { PlanRide(planRideModel.screenState.value) }
        }, calculateViewForCollapseHeight = false, viewModel = model
    )
}

@Composable
private fun homeErrorView(
    activity: BaseActivity<*>,
    model: HomeScreenErrorDrawerViewModel = run {
        val scope = activity.scope
        val owner = checkNotNull(LocalViewModelStoreOwner.current) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val viewModel = resolveViewModel(
            HomeScreenErrorDrawerViewModel::class, owner.viewModelStore, null, defaultExtras(owner), null, scope, null
        )
        viewModel.composeState = activity.composeHost
        DisposableEffect(Unit) {
            onDispose { viewModel.deactivateIfActive() }
        }
        viewModel
    }
): DrawerViewParams {
    // Like the search view, the error view is not measured for the collapsed height, because
    // HomeDrawer fixes that height itself.
    return DrawerViewParams(
        view = {
            ErrorScreen(model.errorScreenState)
        }, calculateViewForCollapseHeight = false, viewModel = model
    )
}
