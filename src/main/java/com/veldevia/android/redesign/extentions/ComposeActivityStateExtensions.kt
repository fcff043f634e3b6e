/*
 * Extension functions on UiStateManager that each open one screen as a bottom sheet. Every one
 * calls showBottomSheet with a fixed string key, a composable content lambda, a dismiss callback
 * and a HeightParams mode. Only showEmailScreen forwards a dismiss callback from its caller; the
 * others pass an empty lambda. Heights are fixed per screen except in showPromotionalPopup, where
 * they follow the drawer content variant.
 */
package com.veldevia.android.redesign.extentions

import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.composables.EnterEmailScreenWithViewModel
import com.veldevia.android.redesign.ui.composeables.DrawerContent
import com.veldevia.android.redesign.ui.composeables.HeightParams
import com.veldevia.android.redesign.ui.composeables.PromotionalPopupDialog
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import com.veldevia.android.redesign.ui.driverdetails.DriverDetailsScreenWithViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.pricebreakdown.PriceBreakDownWithViewModel
import com.veldevia.android.redesign.ui.safety.ReportSafetyIssueWithViewModel
import com.veldevia.android.redesign.ui.safety.SafetyToolkitWithViewModel

/**
 * hideDriverRating is forwarded as the screen's isLoading flag and isFromHistory as
 * isRatingEnabled; ride defaults to null.
 */
fun UiStateManager.showDriverDetailsScreen(ride: Ride? = null, hideDriverRating:Boolean, isFromHistory:Boolean) {
    showBottomSheet(
        "DRIVER_DETAILS_SCREEN_HOLDER_KEY",
        content = { DriverDetailsScreenWithViewModel(ride = ride, isLoading = hideDriverRating, isRatingEnabled = isFromHistory) },
        onDismiss = {},
        heightParams = HeightParams.FullScreen
    )
}

fun UiStateManager.showEmailScreen(onDismiss: () -> Unit) {
    showBottomSheet(
        "EMAIL_SCREEN_HOLDER_KEY",
        content = { EnterEmailScreenWithViewModel() },
        onDismiss = onDismiss,
        heightParams = HeightParams.FullScreenModal
    )
}

fun UiStateManager.showPromotionalPopup(state: DrawerContent) {
    showBottomSheet(
        "PROMOTIONAL_POPUP_HOLDER_KEY",
        content = { PromotionalPopupDialog(state) },
        onDismiss = {},
        heightParams = when (state) {
            is DrawerContent.FullScreen -> {
                HeightParams.FullScreen
            }

            is DrawerContent.StandardDrawer -> {
                HeightParams.WrapContent
            }
        }
    )
}

fun UiStateManager.showPriceBreakdownScreen() {
    showBottomSheet(
        "PRICE_SCREEN_HOLDER_KEY",
        content = { PriceBreakDownWithViewModel() },
        onDismiss = {},
        heightParams = HeightParams.FullScreenModal
    )
}

fun UiStateManager.showReportSafetyIssue() {
    showBottomSheet(
        "report_safety_issue",
        content = { ReportSafetyIssueWithViewModel() },
        onDismiss = {},
        heightParams = HeightParams.FullScreen
    )
}

/**
 * Unlike the safety issue report, the toolkit sheet takes the height of its content instead of the
 * full screen.
 */
fun UiStateManager.showSafetyToolkit() {
    showBottomSheet(
        "safety_toolkit",
        content = { SafetyToolkitWithViewModel() },
        onDismiss = {},
        heightParams = HeightParams.WrapContent
    )
}
