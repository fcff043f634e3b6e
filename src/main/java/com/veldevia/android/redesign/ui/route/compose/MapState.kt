package com.veldevia.android.redesign.ui.route.compose

/**
 * Map display state: Idle, or Loading carrying an Int top padding.
 */
sealed class MapState {
    data object Idle: MapState()
    data class Loading(
        val paddingTop: Int
    ): MapState()
}
