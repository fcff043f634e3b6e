/*
 * Holds a CircleActionButton in Compose MutableState, so assigning a new button recomposes its
 * readers.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

open class CircleActionButtonHolder(
    val circleActionButtonStates: MutableState<CircleActionButton>,
) {
    /** A holder that starts with [button]. */
    constructor(button: CircleActionButton) : this(mutableStateOf(button))
}
