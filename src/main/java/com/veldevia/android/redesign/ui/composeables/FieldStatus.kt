package com.veldevia.android.redesign.ui.composeables

/**
 * Whether a field takes input: [Active] (enabled for typing), [Inactive] (shown but not taking
 * input, e.g. a search field while there is nothing to search), or [Default] before a screen has
 * set it.
 */
sealed class FieldStatus {
    data object Default : FieldStatus()
    data object Active : FieldStatus()
    data object Inactive : FieldStatus()
}
