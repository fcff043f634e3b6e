/*
 * Holds the fixed looks a route step's subtitle can take. Each variant sets a color, a text style
 * and whether it is drawn as a clickable button, and falls back to the base defaults for anything
 * it leaves out.
 */
package com.veldevia.android.redesign.ui.route.compose

import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.GettTextStyleAsState

sealed class StepTextStyle(
    val color: GettColorAsState = GettColorAsState.TextSecondary,
    val style: GettTextStyleAsState = GettTextStyleAsState.SubheadSecondary,
    val asClickableBotton: Boolean = false
) {
    object PrimaryStyle : StepTextStyle(
        asClickableBotton = true,
        color = GettColorAsState.TextPrimary,
        style = GettTextStyleAsState.CaptionPrimary
    )

    /**
     * Passes its three values to the base in constructor order, so any it omits match
     * DefaultStyle.
     */
    class CustomStyle(
        customColor: GettColorAsState = GettColorAsState.TextSecondary,
        customStyle: GettTextStyleAsState = GettTextStyleAsState.SubheadSecondary,
        isClickableBotton: Boolean = false
    ) : StepTextStyle(customColor, customStyle, isClickableBotton)

    /**
     * Keeps the default text style and stays not clickable; only the color differs.
     */
    object NegativeStyle : StepTextStyle(
        color = GettColorAsState.TextNegative
    )

    object DefaultStyle : StepTextStyle()
}
