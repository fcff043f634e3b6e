package com.veldevia.android.redesign.ui.composeables

/**
 * Lists the two text colour options, ButtonLinkMain and TextPrimary.
 */
enum class LocationsPagerTextColorState {
    ButtonLinkMain,
    TextPrimary
}
