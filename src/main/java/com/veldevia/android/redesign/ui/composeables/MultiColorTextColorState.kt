/*
 * Enumerates five text color roles as plain constants without data.
 */
package com.veldevia.android.redesign.ui.composeables

enum class MultiColorTextColorState { TextPrimary, TextSecondary, TextPositive, TextNegative, TextInformation }
