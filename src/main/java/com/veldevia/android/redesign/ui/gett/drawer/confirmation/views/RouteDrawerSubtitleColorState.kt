/*
 * Declares five plain enum constants with no fields or methods; their ordinals follow declaration
 * order.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

enum class RouteDrawerSubtitleColorState {
    TextNegative,
    TextPositive,
    TextSecondary,
    TextInformation,
    TextBrand,
}
