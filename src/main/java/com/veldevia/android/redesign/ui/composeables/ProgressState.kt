package com.veldevia.android.redesign.ui.composeables

/**
 * Progress of a multi-step flow shown under the app bar: step [current] of [total], one segment
 * per step.
 */
data class ProgressState(
    val current: Int,
    val total: Int,
)
