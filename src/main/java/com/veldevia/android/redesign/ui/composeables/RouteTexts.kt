package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.route.compose.RoutePointIcon
import unnamed.StopPointsButton

/**
 * The texts of the plan-ride route block: none until the route is known, then the pickup and
 * destination lines (as shown and as put into the input fields), their icons and input hints, the
 * title, the stop points button and the callbacks of the two lines.
 */
sealed class RouteTexts {
    data object Empty : RouteTexts()

    data class Filled(
        val pickupPlainOrFullAddress: NativeText,
        val pickupPlainOrFullAddressForInput: NativeText,
        val pickupIcon: RoutePointIcon,
        val destinationPlainOrFullAddress: NativeText,
        val destinationPlainOrFullAddressForInput: NativeText,
        val destinationIcon: RoutePointIcon,
        val pickupInputHint: NativeText,
        val destinationInputHint: NativeText,
        val planRideText: NativeText,
        val focus: (SearchScreenFocus) -> Unit,
        val pickupClickListener: (() -> Unit)?,
        val destinationClickListener: (() -> Unit)?,
        val stopPointsText: StopPointsButton,
    ) : RouteTexts()
}
