package com.veldevia.android.redesign.ui.composeables

/**
 * Whether a screen toolbar shows its action (CTA) button: ParcelToolbarState holds it
 * (buttonState / ctaButtonState); the additional-fields screens start with [Default] and the
 * flight-number screen sets [Hidden].
 */
sealed class ButtonState {
    /** The button is shown as the screen configures it. */
    data object Default : ButtonState()

    /** The button is not shown. */
    data object Hidden : ButtonState()

    /** The button is drawn as the screen's footer (the ride-info screen). */
    data object FooterStyle : ButtonState()

    /** The button is drawn in the toolbar (the e-mail registration screen starts with [Default]). */
    sealed class ToolbarStyle : ButtonState() {
        data object Default : ToolbarStyle()
    }
}
