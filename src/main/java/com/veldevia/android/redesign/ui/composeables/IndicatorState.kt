/*
 * Defines a closed set of indicator variants: none, blue or yellow circle, a numeric badge and a
 * text label.
 */
package com.veldevia.android.redesign.ui.composeables

sealed class IndicatorState {
    data object None : IndicatorState()

    data object BlueCircle : IndicatorState()

    data object YellowCircle : IndicatorState()

    data class Number(
        val badgeNumber: Int,
    ) : IndicatorState()

    data class Text(
        val text: String,
    ) : IndicatorState()
}
