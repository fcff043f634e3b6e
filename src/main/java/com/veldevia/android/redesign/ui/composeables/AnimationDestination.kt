/*
 * Names one initial position and two positions exposing left or right actions.
 */
package com.veldevia.android.redesign.ui.composeables

enum class AnimationDestination {
    INITIAL,
    EXPOSE_LEFT_ACTIONS,
    EXPOSE_RIGHT_ACTIONS
}
