/*
 * Waits for pointer events in an endless loop and calls the sheet state's blockAllInteractions
 * touched callback, if one is set, on each event. The events themselves are neither inspected nor
 * consumed.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

class RegularDrawerPointerHandler(
    private val state: SheetState2,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitPointerEventScope {
            while (true) {
                val event = awaitPointerEvent()
                // The callback is read fresh for each event, so a change in state takes effect
                // from the next touch.
                state.blockAllInteractions.value.touchedCallback?.invoke()
            }
        }
    }
}
