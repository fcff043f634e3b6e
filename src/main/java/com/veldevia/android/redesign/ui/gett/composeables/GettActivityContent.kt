
/*
 * Builds the main Gett screen as four stacked layers inside one full-screen Box: the map, controls
 * under the drawers, the drawers, then controls above them. Box children later in code are drawn
 * on top, so the call order sets which layer covers which. Most controls get their own view model
 * through connectedViewModel, which resolves it from the activity's Koin scope, hooks it to the
 * lifecycle and attaches the activity's compose host. One GettMenuArrowButtonViewModel is shared
 * by both control layers, and its showAboveDrawer flag decides which of the two draws the menu
 * arrow.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.Banner
import com.veldevia.android.redesign.ui.composeables.CancelButton
import com.veldevia.android.redesign.ui.composeables.CircleActionButton
import com.veldevia.android.redesign.ui.composeables.ConnectLifeCycle
import com.veldevia.android.redesign.ui.composeables.OptionsButton
import com.veldevia.android.redesign.ui.composeables.getTopStatusBarHeight
import com.veldevia.android.redesign.ui.customviews.RideBannerViewModel
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.drawer.composeables.ConfirmationDrawers
import com.veldevia.android.redesign.ui.gett.drawer.composeables.HomeDrawer
import com.veldevia.android.redesign.ui.gett.drawer.composeables.RideDrawer
import com.veldevia.android.redesign.ui.gett.drawer.composeables.SearchOnMapDrawer
import com.veldevia.android.redesign.ui.gett.viewmodels.GettMenuArrowButtonViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.GettRideRequestOptionsButtonViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.HomeAccountSwitcherViewModel
import com.veldevia.android.redesign.ui.gett.views.RideFlowCancelButtonViewModel
import com.veldevia.android.redesign.ui.map.GettMapCompose
import com.veldevia.android.redesign.ui.servicebar.ServiceBar
import org.koin.viewmodel.defaultExtras
import org.koin.viewmodel.resolveViewModel

/**
 * Resolves a view model from the activity's Koin scope, connects it to the
 * lifecycle and attaches it to the activity's compose host.
 */
@Composable
private inline fun <reified T : BaseCustomViewModel> connectedViewModel(activity: GettActivity): T {
    val scope = activity.koinScope
    // Throws IllegalStateException with this message when the composition provides no owner, so
    // callers must sit under a ViewModelStoreOwner.
    val owner = checkNotNull(LocalViewModelStoreOwner.current) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // The model is kept in the owner's ViewModelStore, so a recomposition gets the stored instance
    // back and does not build a new one; no key, qualifier or parameters are passed.
    val model = resolveViewModel(T::class, owner.viewModelStore, null, defaultExtras(owner), null, scope, null)
    // These two calls run on every composition of the caller, not just the first, for the same
    // stored model.
    ConnectLifeCycle(model)
    model.attachHost(activity.composeHost)
    return model
}

/**
 * The default argument resolves the menu arrow model once here, and the same instance goes to both
 * the below-drawer and above-drawer layers so they read one showAboveDrawer flag.
 */
@Composable
fun GettActivityContent(
    context: GettActivity,
    model: GettMenuArrowButtonViewModel = connectedViewModel<GettMenuArrowButtonViewModel>(context),
) {
    // The same remembered string wraps the arrow button in both layers, so it carries one
    // composition key whichever layer draws it.
    val key = remember { "MENU_ARROW_KEY" }

    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        // Order sets the stacking: map at the bottom, then BelowDrawerContent, DrawerContent, and
        // AboveDrawerContent last, on top of the drawers.
        GettMapCompose(context, modifier = Modifier.fillMaxSize())
        BelowDrawerContent(context, key, model)
        DrawerContent(context)
        AboveDrawerContent(context, key, model)
    }
}

@Composable
private fun BoxScope.AboveDrawerContent(
    activity: GettActivity,
    key: String,
    model: GettMenuArrowButtonViewModel
) {
    // Offsets follow the status bar height; with a 24dp bar the menu arrow sits 30dp from the top
    // and the cancel button 36dp.
    val menuButtonTopPadding = getTopStatusBarHeight() + 6.dp
    val accountSwitcherHorizontalPadding = 16.dp
    val menuButtonHorizontalPadding = 8.dp
    val cancelButtonTopPadding = getTopStatusBarHeight() + 12.dp
    val cancelButtonHorizontalPadding = 14.dp
    // ConfirmOrder and ServiceBar share the BottomCenter slot, and both draw over the drawers
    // because this layer comes after DrawerContent.
    ConfirmOrder(
        Modifier.align(Alignment.BottomCenter), activity
    )
    ServiceBar(
        Modifier.align(Alignment.BottomCenter), activity
    )
    // The menu arrow is drawn above the drawers only when requested; otherwise BelowDrawerContent draws it.
    if (model.getLiveDataHolder().showAboveDrawer.value) {
        // Same key as the below-drawer branch; only one branch runs for a given flag value.
        key(key) {
            MenuArrowButtonView(
                Modifier
                    .align(Alignment.TopStart)
                    .padding(
                        start = menuButtonHorizontalPadding,
                        top = menuButtonTopPadding,
                        end = menuButtonHorizontalPadding
                    ),
                model
            )
        }
    }
    RideFlowCancelButtonView(
        activity,
        Modifier
            .align(Alignment.TopEnd)
            .padding(
                start = cancelButtonHorizontalPadding,
                top = cancelButtonTopPadding,
                end = cancelButtonHorizontalPadding
            )
    )
    // Reuses the menu arrow's top offset so the switcher lines up with the arrow row.
    AccountSwitcherView(
        activity,
        PaddingValues(
            start = accountSwitcherHorizontalPadding,
            top = menuButtonTopPadding,
            end = accountSwitcherHorizontalPadding
        )
    )
    // Called last in the layer, so it draws over every other control in the screen.
    RideMarketing(activity)
}

@Composable
private fun AccountSwitcherView(
    activity: GettActivity,
    padding: PaddingValues,
    model: HomeAccountSwitcherViewModel = connectedViewModel<HomeAccountSwitcherViewModel>(activity)
) {
    AccountSwitcher(model.getSwitcherState(), padding)
}

@Composable
private fun BelowDrawerContent(
    activity: GettActivity, key: String, model: GettMenuArrowButtonViewModel
) {
    // The status bar padding makes every offset inside this Box count from below the status bar,
    // unlike the above-drawer layer, which adds the bar height itself.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .padding(top = getTopStatusBarHeight()), contentAlignment = Alignment.TopStart
    ) {
        val bannerHeight = 66.dp
        val verticalSpacingBelowBanner = 4.dp
        val verticalSpacingAboveFavourites = 8.dp
        val spacingTopArrowButtonPadding = 6.dp
        val startPadding = 8.dp
        val endPadding = 12.dp
        val bottomPadding = 11.dp
        // Top padding is 66dp + 4dp = 70dp below the status bar, leaving room above the banners,
        // plus 8dp below them.
        RideBannerView(
            activity,
            Modifier
                .align(Alignment.TopCenter)
                .padding(
                    top = bannerHeight + verticalSpacingBelowBanner,
                    bottom = verticalSpacingAboveFavourites
                )
        )
        // The inverse of the check in AboveDrawerContent, so the arrow appears in exactly one
        // layer.
        if (!model.getLiveDataHolder().showAboveDrawer.value) {
            key(key) {
                MenuArrowButtonView(
                    Modifier.align(Alignment.TopStart)
                        .padding(start = startPadding, top = spacingTopArrowButtonPadding),
                    model
                )
            }
        }
        // Despite its name, bottomPadding is applied as an 11dp top offset.
        RideRequestOptionsButtonView(
            activity,
            Modifier
                .align(Alignment.TopEnd)
                .padding(top = bottomPadding, end = endPadding),
        )
        HomePromotionRowWithViewModel(
            Modifier
                .align(Alignment.BottomCenter), activity
        )
    }
}

@Composable
private fun DrawerContent(
    activity: GettActivity,
) {
    // The drawers stack in call order, so RideDrawer is drawn over ConfirmationDrawers,
    // SearchOnMapDrawer and HomeDrawer.
    Box(
        modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart
    ) {
        HomeDrawer(activity)
        SearchOnMapDrawer(activity)
        ConfirmationDrawers(activity)
        RideDrawer(activity)
    }
}

@Composable
private fun MenuArrowButtonView(
    modifier: Modifier, model: GettMenuArrowButtonViewModel
) {
    // Passes the whole live data holder, the same one whose showAboveDrawer flag picks the layer.
    CircleActionButton(model.getLiveDataHolder(), modifier)
}

@Composable
private fun RideBannerView(
    activity: GettActivity,
    modifier: Modifier,
    model: RideBannerViewModel = connectedViewModel<RideBannerViewModel>(activity),
) {
    Column(
        modifier, verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start
    ) {
        // Reading each state's value here recomposes the column when it changes; the status banner
        // always sits above the notification banner.
        Banner(model.getStatusBannerState().value)
        Banner(model.getNotificationBannerState().value)
    }
}

/**
 * The button is a classic View hosted through AndroidView; its factory builds that View from the
 * activity.
 */
@Composable
private fun RideFlowCancelButtonView(
    activity: GettActivity,
    modifier: Modifier,
    model: RideFlowCancelButtonViewModel = connectedViewModel<RideFlowCancelButtonViewModel>(activity),
) {
    // The View form draws the same button and shows the cancel screen that a click asks for.
    AndroidView({ com.veldevia.android.redesign.ui.gett.views.RideFlowCancelButtonView(activity) }, modifier)
}

@Composable
private fun RideRequestOptionsButtonView(
    activity: GettActivity,
    modifier: Modifier,
    model: GettRideRequestOptionsButtonViewModel = connectedViewModel<GettRideRequestOptionsButtonViewModel>(activity),

    ) {
    // The button's look and behavior come entirely from the state object the model returns.
    OptionsButton(model.getOptionsButtonState(), modifier)
}
