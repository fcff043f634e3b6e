/*
 * Keeps a stored composable lambda that renders LoyaltyStatusBadge with fixed sample title and
 * subtitle text and a click handler that does nothing.
 */
package com.veldevia.android.redesign.ui.loyalty.composeables

import androidx.compose.runtime.Composable

import com.veldevia.android.redesign.extentions.NativeText

internal object ComposableSingletonsLoyaltyStatusBadge {

  val statusBadgePreview: @Composable () -> Unit = {
    LoyaltyStatusBadge(
        LoyaltyState.Data(
            title = NativeText.Simple(text = "Highlighted Item"),
            subtitle = NativeText.Simple(text = "Subtitle"),
            iconUrl = "",
            onClick = {}))
  }
}
