/*
 * Shows a map-search bottom drawer whose content switches between three views: choosing a point on
 * the map, picking a mandatory pickup, and a ride request sheet. SearchOnMapDrawer builds all
 * three DrawerViewParams up front, each backed by its own Koin view model from the activity scope.
 * It passes GettDrawerContent only the list kept in lastViewParams. A LaunchedEffect keyed on the
 * model's drawerState picks a view list and a collapse-height rule, writes both into the shared
 * drawerStateHolder, and sets the visibility last.
 */
package com.veldevia.android.redesign.ui.gett.drawer.composeables

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.composeables.AddressSearching
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.ContentTopPadding
import com.veldevia.android.redesign.ui.composeables.DrawerState3
import com.veldevia.android.redesign.ui.composeables.GettDrawerContent
import com.veldevia.android.redesign.ui.composeables.SheetVisibility
import com.veldevia.android.redesign.ui.composeables.pxToDp
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.SearchOnMapDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.ChooseOnMapDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup.MandatoryPickupDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup.MandatoryPickupSelector
import com.veldevia.android.redesign.ui.riderequest.composeables.RideRequestBottomSheet
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.compose.viewmodel.koinViewModel
import unnamed.DrawerViewParams
import unnamed.SearchOnMapSheetState as SearchOnMapState

/**
 * The default model comes from the activity's Koin scope and is then passed through
 * ConnectLifeCycle and attachHost. A caller that supplies its own model skips both steps, as the
 * preview does.
 */
@Composable
fun SearchOnMapDrawer(
    context: BaseActivity<*>,
    model: SearchOnMapDrawerModel = koinViewModel<SearchOnMapDrawerModel>(scope = context.scope).also { viewModel ->
        ConnectLifeCycle(viewModel)
        viewModel.attachHost(context.composeHost)
    },
) {
    // All three views are composed on every pass, even while hidden. Their view models and
    // onDispose hooks therefore live as long as this drawer, not only while their state is shown.
    val chooseOnMapViewParams = chooseOnMapView(context)
    val rideRequestViewParams = rideRequestBottomView(context)
    val mandatoryPickupViewParams = mandatoryPickupSelectorView(context)
    // Starts as Hide, so an initial Hide state from the model fails the inequality check below and
    // writes nothing to the holder.
    val lastState = remember {
        mutableStateOf<SearchOnMapDrawerModel.DrawerState2>(
            SearchOnMapDrawerModel.DrawerState2.Hide
        )
    }
    // Stays empty until the first Show state, so GettDrawerContent has no active views before
    // then.
    val lastViewParams = remember { mutableStateOf<List<DrawerViewParams>>(emptyList()) }
    // pxToDp yields a plain number here. It is turned into a Dp with .dp only when the ride
    // request height rule is built.
    val peekHeightInDp =
        pxToDp(context.resources.getDimension(R.dimen.ride_request_peek_height))
    GettDrawerContent(
        model.drawerStateHolder,
        ContentTopPadding.TopPaddingWithLazy(
            topPadding = 66.dp,
        ),
        DRAWER_NAME,
        activeViews = lastViewParams.value
    )
    // Switches the drawer content, height and visibility whenever the model's state changes.
    LaunchedEffect(model.drawerState.value) {
        val drawerState = model.drawerState.value
        // Compares against the last state handled, so a state equal to the one already applied
        // leaves the holder untouched.
        if (lastState.value != drawerState) {
            lastState.value = drawerState
            when (drawerState) {
                is SearchOnMapDrawerModel.DrawerState2.Hide -> {
                    // Only the visibility changes on Hide. lastViewParams and the collapse rule
                    // keep their previous values, so the last content stays listed while the
                    // drawer hides.
                    model.drawerStateHolder.drawerAnimationState.value =
                        SheetVisibility.HideState()
                }

                is SearchOnMapDrawerModel.DrawerState2.Show -> {
                    // ChooseOnMap and MandatoryPickup collapse to the peek height. RideRequest2
                    // collapses to the fixed ride_request_peek_height dimension. This when is an
                    // expression with no else, so any new SearchOnMapState case must add a branch
                    // here.
                    val (viewParams, heightState) = when (drawerState.state) {
                        is SearchOnMapState.ChooseOnMap -> {
                            listOf(chooseOnMapViewParams) to DrawerState3.PeekHeightState()
                        }

                        is SearchOnMapState.MandatoryPickup -> {
                            listOf(mandatoryPickupViewParams) to DrawerState3.PeekHeightState()
                        }

                        is SearchOnMapState.RideRequest2 -> {
                            listOf(rideRequestViewParams) to DrawerState3.DrawerHeightState(
                                height = peekHeightInDp.dp
                            )
                        }
                    }
                    // The collapse rule and the content are written before ShowState. When the
                    // visibility changes, the holder already carries the new layout.
                    model.drawerStateHolder.collapseCalculationType.value = heightState
                    lastViewParams.value = viewParams
                    model.drawerStateHolder.drawerAnimationState.value =
                        SheetVisibility.ShowState(drawerState.isPeek)
                }
            }
        }
    }
}

/**
 * Renders the drawer over a green box, using NilBaseActivity and a model preset to Show
 * ChooseOnMap with isPeek false. Supplying the model skips ConnectLifeCycle and attachHost.
 */
@Preview
@Composable
private fun SearchOnMapDrawerPreview() {
    GettThemePreview {
        Box(modifier = Modifier.fillMaxSize()) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(144.dp)
                    .background(Color.Green)
            ) {
                Text("Content that should get affected by drawer", color = Color.Black)
            }
            val previewActivity = NilBaseActivity()
            SearchOnMapDrawer(
                context = previewActivity,
                model = koinViewModel<SearchOnMapDrawerModel>(scope = previewActivity.scope).apply {
                    drawerState.value =
                        SearchOnMapDrawerModel.DrawerState2.Show(
                            SearchOnMapState.ChooseOnMap,
                            isPeek = false
                        )
                }
            )
        }
    }
}

/**
 * Wraps the address search UI with 16dp side and bottom padding. Its height is included in the
 * collapse-height calculation.
 */
@Composable
private fun chooseOnMapView(
    activity: BaseActivity<*>,
    model: ChooseOnMapDrawerViewModel = koinViewModel<ChooseOnMapDrawerViewModel>(scope = activity.scope).also { viewModel ->
        viewModel.composeState = activity.composeHost
        // Keyed on Unit, so the effect is not restarted by recomposition. deactivateIfActive runs
        // once, when this call leaves composition.
        DisposableEffect(Unit) {
            onDispose { viewModel.deactivateIfActive() }
        }
    },
) = DrawerViewParams(
    view = {
        AddressSearching(
            state = model.uiState,
            modifier = Modifier.padding(start = 16.dp, top = 0.dp, end = 16.dp, bottom = 16.dp)
        )
    },
    calculateViewForCollapseHeight = true,
    viewModel = model
)

/**
 * Same wiring as chooseOnMapView, but the selector reads the view model's drawerState.
 */
@Composable
private fun mandatoryPickupSelectorView(
    activity: BaseActivity<*>,
    model: MandatoryPickupDrawerViewModel = koinViewModel<MandatoryPickupDrawerViewModel>(scope = activity.scope).also { viewModel ->
        viewModel.composeState = activity.composeHost
        DisposableEffect(Unit) {
            onDispose { viewModel.deactivateIfActive() }
        }
    },
) = DrawerViewParams(
    view = {
        MandatoryPickupSelector(
            state = model.drawerState,
        )
    },
    calculateViewForCollapseHeight = true,
    viewModel = model,
)

/**
 * Same wiring as the other two views. The sheet content depends on the view model's screenState.
 */
@Composable
private fun rideRequestBottomView(
    activity: BaseActivity<*>,
    model: RideRequestDrawerViewModel = koinViewModel<RideRequestDrawerViewModel>(scope = activity.scope).also { viewModel ->
        viewModel.composeState = activity.composeHost
        DisposableEffect(Unit) {
            onDispose { viewModel.deactivateIfActive() }
        }
    },
) = DrawerViewParams(
    view = {
        model.screenState.value?.let {
            // Reached only while screenState holds a value. While it is null the view draws
            // nothing, yet it stays in the active list if the state is RideRequest2.
            RideRequestBottomSheet(it)
        }
    },
    calculateViewForCollapseHeight = true,
    viewModel = model
)

/**
 * Identifies this drawer to GettDrawerContent.
 */
private const val DRAWER_NAME = "SearchOnMapDrawer"
