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
}
