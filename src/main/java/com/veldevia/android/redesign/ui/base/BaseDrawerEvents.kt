package com.veldevia.android.redesign.ui.base

/**
 * Requests a drawer view sends to its drawer: [ChangeHeightParams] grows (or, with a negative
 * [ChangeHeightParams.sizeToAdd], shrinks) the drawer's peek by that many pixels, animated when
 * [ChangeHeightParams.isAnimated] (DrawerEvents.HeightChangeParams is the drawer's own form).
 */
object BaseDrawerEvents {
    data class ChangeHeightParams(val isAnimated: Boolean, val sizeToAdd: Int)
}
