/*
 * Defines three background color states as a closed enum, visible only inside its module.
 */
package com.veldevia.android.redesign.ui.composeables

internal enum class AppBarBgColorState {
    BackgroundBase, BackgroundInverse, BackgroundGroupedInverse
}
