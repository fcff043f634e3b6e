/*
 * Loyalty UI state: either Data with texts, icon and handlers, or Empty.
 */
package com.veldevia.android.redesign.ui.loyalty.composeables

import com.veldevia.android.redesign.extentions.NativeText

sealed class LoyaltyState {

    /**
     * Data() with no arguments gives empty texts, a blank icon URL, no action callback and a no-op
     * click.
     */
    data class Data(
        val title: NativeText = NativeText.empty(),
        val subtitle: NativeText = NativeText.empty(),
        val accessibilityText: NativeText = NativeText.empty(),
        val iconUrl: String = "",
        val actionCallback: (() -> Unit)? = null,
        val onClick: () -> Unit = {}
    ) : LoyaltyState()

    data object Empty : LoyaltyState()

}
