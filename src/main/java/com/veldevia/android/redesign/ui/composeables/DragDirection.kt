/*
 * Names the two horizontal ways a drag on a card can move.
 */
package com.veldevia.android.redesign.ui.composeables

enum class DragDirection {
    LEFT,
    RIGHT
}
