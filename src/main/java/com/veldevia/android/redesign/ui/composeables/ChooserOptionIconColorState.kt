/*
 * Enumerates the icon color states available to a chooser option.
 */
package com.veldevia.android.redesign.ui.composeables

enum class ChooserOptionIconColorState {
    Empty,
    Interactive,
    IconNegative
}
