/*
 * Declares one text color state for chooser options: negative.
 */
package com.veldevia.android.redesign.ui.composeables

enum class ChooserOptionTextColorState {
    TextNegative
}
