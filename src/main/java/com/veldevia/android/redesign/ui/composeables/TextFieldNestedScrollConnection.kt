/*
 * Adds the vertical scroll that child layouts have consumed to a shared float state, for example
 * from 30 to 18 after a consumed y of -12. It leaves the remaining scroll to ancestors.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource

internal class TextFieldNestedScrollConnection(
    private val offsetState: MutableState<Float>
) : NestedScrollConnection {
    override fun onPostScroll(
        consumed: Offset,
        available: Offset,
        source: NestedScrollSource
    ): Offset {
        // Accumulate the vertical scroll consumed by the child
        if (consumed.y != 0f) {
            offsetState.value = offsetState.value + consumed.y
        }
        // Offset.Zero claims none of the available scroll, so ancestors receive all of it.
        return Offset.Zero
    }
}
