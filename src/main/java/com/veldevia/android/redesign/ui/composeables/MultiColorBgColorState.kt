/*
 * Enumerates four background color roles as plain constants without data.
 */
package com.veldevia.android.redesign.ui.composeables

enum class MultiColorBgColorState {
    BackgroundInteractive,
    BackgroundPositive,
    BackgroundInverse,
    BackgroundNegative
}
