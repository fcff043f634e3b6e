/*
 * Builds the ride screen's bottom drawer by resolving one Koin drawer view model per section,
 * pairing each with its composable content, and passing the active subset to GettDrawerContent.
 * RideDrawer watches the model's state: a Hide state animates the drawer, while a Show state
 * deactivates the current sections and stores a callback on the drawer state holder that notifies
 * the model and rebuilds the section list. calculateActiveViews maps the model's ordered section
 * identifiers onto the prebuilt wrappers and keeps each entry's peek-visibility flag. Each section
 * view model gets the activity's view model host and is deactivated when its composable leaves the
 * composition.
 */
package com.veldevia.android.redesign.ui.gett.drawer.composeables

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import com.veldevia.android.redesign.ui.composeables.Banner
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.ContentTopPadding
import com.veldevia.android.redesign.ui.composeables.DrawerItem
import com.veldevia.android.redesign.ui.composeables.DrawerState3
import com.veldevia.android.redesign.ui.composeables.DriverInfo
import com.veldevia.android.redesign.ui.composeables.FleetInfo
import com.veldevia.android.redesign.ui.composeables.GettDrawerContent
import com.veldevia.android.redesign.ui.composeables.LegalClarityNote
import com.veldevia.android.redesign.ui.composeables.LookingForTaxiProgress
import com.veldevia.android.redesign.ui.composeables.MarketingBanner
import com.veldevia.android.redesign.ui.composeables.Rating
import com.veldevia.android.redesign.ui.composeables.RideRideInformationExtraFields
import com.veldevia.android.redesign.ui.composeables.RideStatusLabel
import com.veldevia.android.redesign.ui.composeables.pxToDp
import com.veldevia.android.redesign.ui.gett.drawer.ride.RideDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.RideDrawerModel.DrawerViews
import com.veldevia.android.redesign.ui.gett.drawer.ride.RideDrawerModel.RideDrawerModelState
import com.veldevia.android.redesign.ui.gett.drawer.ride.logic.RideMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.ChatWithUsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.DriverInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.FleetInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.FleetPickupInstructionsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.LegalClarityNoteDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.LookingForTaxiDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.MandatoryPickupInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.MarketingBannerDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.PaymentInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RatingBarDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RideInformationDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RideStatusDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RouteInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.ShareRideDrawerViewModel
import com.veldevia.android.redesign.ui.route.compose.RouteContainerView
import com.veldevia.gettdesign.theme.GettThemePreview
import org.koin.compose.viewmodel.koinViewModel
import unnamed.DrawerViewParams
import unnamed.DrawerViewWrapper

@Composable
fun RideDrawer(
    context: BaseActivity<*>,
    model: RideDrawerModel = koinViewModel<RideDrawerModel>(scope = context.scope).also {
        ConnectLifeCycle(it)
        it.attachHost(context.viewModelHost)
    }
) {
    // Every section is resolved unconditionally and in a fixed order on each composition. Compose
    // tracks remembered state and effects by call position, so skipping or reordering these calls
    // would mix up the view models' DisposableEffects.
    val rideLogicViewModel = rideLogicViewModel(context)
    val lookingForTaxiProgress = lookingForTaxiProgressView(context)
    val rideRouteInfo = rideRouteView(context)
    val rideStatusInfo = rideStatusView(context)
    val rideDriverInfo = driverInfoView(context)
    val rideDriverPaymentInfo = ridePaymentView(context)
    val rating = ratingView(context)
    val rideInformation = rideInformationView(context)
    val rideLegalClarity = rideLegalClarityView(context)
    val fleetPickupInstructions = fleetPickupInstructionsView(context)
    val manilaPickupInstructions = mandatoryPickupInstructionsView(context)
    val shareRide = shareRideView(context)
    val fleetInfo = fleetInfoView(context)
    val marketingBannner = marketingBannerView(context)
    val chatWithUs = chatWithUsView(context)
    // Starts as Hide(false) and holds the last state this composable acted on. That lets the
    // effect below ignore a state it has already handled.
    val currentState = remember {
        mutableStateOf<RideDrawerModelState>(RideDrawerModelState.Hide(false))
    }
    // The sections currently shown in the drawer. Each new list is written only from inside the
    // pending callback, never directly by the effect.
    val activeViews = remember {
        mutableStateOf<List<DrawerViewParams>>(emptyList())
    }
    // Written on every recomposition. getDimension returns the peek height in pixels, and pxToDp
    // turns it back into a dp value for the drawer's collapsed state.
    model.drawerStateHolder.collapseCalculationType.value =
        DrawerState3.PeekHeightState(pxToDp(context.resources.getDimension(R.dimen.drawer_last_peek_height)).dp)
    // Only rideLogicViewModel goes in logicViewModels. It has no view wrapper, so it takes part in
    // the drawer only as logic, while the visible sections arrive through activeViews.
    GettDrawerContent(
        state = model.drawerStateHolder,
        drawerType = ContentTopPadding.TopPaddingWithLazy(topPadding = 66.dp),
        source = "RideDrawer",
        activeViews = activeViews.value,
        logicViewModels = listOf<BaseDrawerViewModel>(rideLogicViewModel)
    )
    // Keyed on the model's state value, so the block restarts whenever that value changes. It
    // reads the value again inside the block rather than capturing it from outside.
    LaunchedEffect(model.state.value) {
        val state = model.state.value

        // Skips a state equal to the one already handled. For example, if the model's first state
        // compares equal to the initial Hide(false), nothing animates and the section list stays
        // empty.
        if (currentState.value == state) return@LaunchedEffect
        currentState.value = state
        when (state) {
            is RideDrawerModelState.Hide -> {
                // A Hide state only animates the drawer. It leaves activeViews and the pending
                // callback as they are.
                model.drawerStateHolder.animateDrawer()
            }

            is RideDrawerModelState.Show -> {
                // Sections from the previous Show are deactivated before the new list is prepared,
                // so an old view model is not left active while it waits to be replaced. viewModel
                // is nullable, and entries without one are skipped.
                activeViews.value.forEach { it ->
                    it.viewModel?.let {
                        it.deactivateIfActive()
                    }
                }
                // The new list is not applied here. It is stored as the holder's pendingCallback,
                // so the model is notified and the sections are swapped only when the drawer state
                // holder calls it. That callback uses the wrappers captured in the composition
                // that launched this effect.
                model.drawerStateHolder.pendingCallback.value = {
                    model.onDrawerHidden(state.state)
                    activeViews.value = calculateActiveViews(
                        state.drawerViewParamsList,
                        lookingForTaxiProgress,
                        rideRouteInfo,
                        rideStatusInfo,
                        rideDriverInfo,
                        rideDriverPaymentInfo,
                        rating,
                        rideLegalClarity,
                        fleetPickupInstructions,
                        manilaPickupInstructions,
                        shareRide,
                        fleetInfo,
                        marketingBannner,
                        chatWithUs,
                        rideInformation
                    )
                }
            }
        }
    }
}

@Preview
@Composable
private fun RideDrawerPreview() {
    GettThemePreview {
    }
}

/**
 * The output keeps the input order and has one entry per input entry. Empty input gives an empty
 * list, and a repeated identifier gives repeated entries that share the same view and view model.
 * Each entry copies isViewVisibleOnPeek from its source item. The input uses the model's own
 * DrawerViewParams type, while the output uses the one imported from unnamed.
 */
private fun calculateActiveViews(
    drawerViewParamsList: List<RideDrawerModel.DrawerViewParams>,
    lookingForTaxiProgress: DrawerViewWrapper,
    rideRouteInfo: DrawerViewWrapper,
    rideStatusInfo: DrawerViewWrapper,
    rideDriverInfo: DrawerViewWrapper,
    rideDriverPaymentInfo: DrawerViewWrapper,
    ratingInfo: DrawerViewWrapper,
    rideLegalClarity: DrawerViewWrapper,
    fleetPickupInstructions: DrawerViewWrapper,
    manilaPickupInstructions: DrawerViewWrapper,
    shareRide: DrawerViewWrapper,
    fleetInfo: DrawerViewWrapper,
    marketingBanner: DrawerViewWrapper,
    chatWithUs: DrawerViewWrapper,
    rideInformation: DrawerViewWrapper,
): List<DrawerViewParams> {
    return mutableListOf<DrawerViewParams>().apply {
        drawerViewParamsList.forEach { drawerViewParams ->
            when (drawerViewParams.drawerView) {
                DrawerViews.VIEW_LOOKING_FOR_TAXI -> DrawerViewParams(
                    lookingForTaxiProgress.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    lookingForTaxiProgress.viewModel
                )

                DrawerViews.VIEW_ROUTE_INFO -> DrawerViewParams(
                    rideRouteInfo.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    rideRouteInfo.viewModel
                )

                DrawerViews.VIEW_RIDE_STATUS_INFO -> DrawerViewParams(
                    rideStatusInfo.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    rideStatusInfo.viewModel
                )

                DrawerViews.VIEW_DRIVER_INFO -> DrawerViewParams(
                    rideDriverInfo.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    rideDriverInfo.viewModel
                )

                DrawerViews.VIEW_PAYMENT_INFO -> DrawerViewParams(
                    rideDriverPaymentInfo.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    rideDriverPaymentInfo.viewModel
                )

                DrawerViews.VIEW_RATING -> DrawerViewParams(
                    ratingInfo.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    ratingInfo.viewModel
                )

                DrawerViews.VIEW_INSTRUCTIONS -> DrawerViewParams(
                    fleetPickupInstructions.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    fleetPickupInstructions.viewModel
                )

                DrawerViews.VIEW_SHARE_RIDE -> DrawerViewParams(
                    shareRide.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    shareRide.viewModel
                )

                DrawerViews.VIEW_FLEET_INFO -> DrawerViewParams(
                    fleetInfo.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    fleetInfo.viewModel
                )

                // VIEW_MANDATORY_PICKUP_INFO maps to the wrapper built by
                // mandatoryPickupInstructionsView.
                DrawerViews.VIEW_MANDATORY_PICKUP_INFO -> DrawerViewParams(
                    manilaPickupInstructions.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    manilaPickupInstructions.viewModel
                )

                DrawerViews.VIEW_LEGAL_CLARITY -> DrawerViewParams(
                    rideLegalClarity.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    rideLegalClarity.viewModel
                )

                DrawerViews.VIEW_MARKETING_BANNER -> DrawerViewParams(
                    marketingBanner.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    marketingBanner.viewModel
                )

                DrawerViews.VIEW_CHAT_WITH_US -> DrawerViewParams(
                    chatWithUs.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    chatWithUs.viewModel
                )

                DrawerViews.VIEW_RIDE_INFORMATION -> DrawerViewParams(
                    rideInformation.view,
                    drawerViewParams.isViewVisibleOnPeek,
                    rideInformation.viewModel
                )
            }.also {
                add(it)
            }
        }
    }
}

// Resolves a drawer view model from the activity's Koin scope and ties it to the composition
@Composable
private inline fun <reified T : BaseDrawerViewModel> getViewModelDrawerView(activity: BaseActivity<*>): T {
    // Koin resolves the instance in the activity's scope, so every call for the same type in that
    // scope is expected to get the shared instance.
    val viewModel = koinViewModel<T>(scope = activity.scope)
    // Not remembered, so the host is set again on every recomposition of the caller.
    viewModel.composeState = activity.viewModelHost
    // The Unit key means the effect is set up once for the caller's time in the composition.
    // onDispose runs once when that caller leaves, and it deactivates the view model.
    DisposableEffect(Unit) {
        onDispose {
            viewModel.deactivateIfActive()
        }
    }
    return viewModel
}

@Composable
private fun chatWithUsView(activity: BaseActivity<*>, model: ChatWithUsDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    // The lambda reads the view model's state only when the drawer renders this section, not when
    // the wrapper is built. Each wrapper also keeps a reference to its view model, which is what
    // the Show branch deactivates.
    return DrawerViewWrapper({
        val chatWithUs = model.chatWithUsState
        DrawerItem(chatWithUs)
    }, model)
}

@Composable
private fun driverInfoView(activity: BaseActivity<*>, model: DriverInfoDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val uiState = model.uiState
        DriverInfo(uiState)
    }, model)
}

@Composable
private fun fleetInfoView(activity: BaseActivity<*>, model: FleetInfoDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val uiState = model.uiState
        FleetInfo(uiState)
    }, model)
}

@Composable
private fun fleetPickupInstructionsView(activity: BaseActivity<*>, model: FleetPickupInstructionsDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    // This wrapper and the one from mandatoryPickupInstructionsView both render through Banner,
    // each with its own view model's state.
    return DrawerViewWrapper({
        val viewState = model.sheetState
        Banner(viewState)
    }, model)
}

@Composable
private fun lookingForTaxiProgressView(activity: BaseActivity<*>, model: LookingForTaxiDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val lookingForTaxiViewState = model.viewStates
        LookingForTaxiProgress(lookingForTaxiViewState)
    }, model)
}

@Composable
private fun mandatoryPickupInstructionsView(activity: BaseActivity<*>, model: MandatoryPickupInfoDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val warningState = model.uiState
        Banner(warningState)
    }, model)
}

@Composable
private fun marketingBannerView(activity: BaseActivity<*>, model: MarketingBannerDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val bannerState = model.bannerState
        // Unlike the other sections, this one adds its own padding, 16 dp horizontal and 8 dp
        // vertical, around the banner.
        MarketingBanner(bannerState, Modifier.padding(horizontal = 16.dp, vertical = 8.dp))
    }, model)
}

@Composable
private fun ratingView(activity: BaseActivity<*>, model: RatingBarDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val ratingBarState = model.ratingBarState
        Rating(ratingBarState)
    }, model)
}

@Composable
private fun rideInformationView(activity: BaseActivity<*>, model: RideInformationDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val rideInformationState = model.rideInformationState
        RideRideInformationExtraFields(rideInformationState)
    }, model)
}

@Composable
private fun rideLegalClarityView(activity: BaseActivity<*>, model: LegalClarityNoteDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val messageState = model.messageState
        LegalClarityNote(messageState)
    }, model)
}

@Composable
private fun rideLogicViewModel(activity: BaseActivity<*>, model: RideMapLogicViewModel = getViewModelDrawerView(activity)): BaseDrawerViewModel {
    return model
}

@Composable
private fun ridePaymentView(activity: BaseActivity<*>, model: PaymentInfoDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val uiState = model.uiState
        DrawerItem(uiState)
    }, model)
}

@Composable
private fun rideRouteView(activity: BaseActivity<*>, model: RouteInfoDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        // The route state comes from a getComposeState() call rather than a property, and it is
        // called each time this content composes.
        val routeState = model.getComposeState()
        RouteContainerView(routeState)
    }, model)
}

@Composable
private fun rideStatusView(activity: BaseActivity<*>, model: RideStatusDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val statusState = model.statusState
        RideStatusLabel(statusState)
    }, model)
}

@Composable
private fun shareRideView(activity: BaseActivity<*>, model: ShareRideDrawerViewModel = getViewModelDrawerView(activity)): DrawerViewWrapper {
    return DrawerViewWrapper({
        val viewState = model.viewState
        // This section, chatWithUsView and ridePaymentView all render through DrawerItem, each fed
        // by its own view model's state.
        DrawerItem(viewState)
    }, model)
}
