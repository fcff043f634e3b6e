/*
 * Defines a one-constant enum of icon color states, visible only inside its module.
 */
package com.veldevia.android.redesign.ui.composeables

internal enum class AppBarIconColorState {
    IconPrimary
}
