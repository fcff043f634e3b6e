/*
 * Lists four background color choices: base, grouped, and the inverse of each.
 */
package com.veldevia.android.redesign.ui.composeables

enum class ColoredState {
    BackgroundBase,
    BackgroundInverse,
    BackgroundGrouped,
    BackgroundGroupedInverse,
}
