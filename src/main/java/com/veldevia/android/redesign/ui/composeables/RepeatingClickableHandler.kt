/*
 * Turns a held pointer into repeated listener calls. For each gesture it waits for a first down,
 * emits a press interaction, and launches a loop that calls the listener with true, then waits for
 * an interval that shrinks toward a floor. When the pointer lifts or the gesture is cancelled, the
 * listener gets false, the loop is cancelled, and a release or cancel interaction is emitted. The
 * listener is read through State at each call, so a newer lambda takes effect mid-gesture.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.forEachGesture
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.PressInteraction
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class RepeatingClickableHandler(
    private val interactionSource: MutableInteractionSource,
    private val maxDelayMillis: Long,
    private val enabled: Boolean,
    private val delayDecayFactor: Float,
    private val minDelayMillis: Long,
    private val currentClickListener: State<(Boolean) -> Unit>
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        forEachGesture {
            coroutineScope {
                awaitPointerEventScope {
                    // Passing false lets a down that another handler already consumed still start
                    // repeating.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    val interaction = PressInteraction.Press(down.position)
                    val job = launch {
                        var currentDelay = maxDelayMillis
                        interactionSource.emit(interaction)
                        while (enabled && down.pressed) {
                            // The first call happens at once. With max 400, factor 0.25 and min
                            // 50, the waits run 400, 300, 225, 168 and so on, down to 50.
                            currentClickListener.value.invoke(true)
                            delay(currentDelay)
                            // Shorten the repeat interval each time, but never below minDelayMillis.
                            currentDelay = (currentDelay - delayDecayFactor * currentDelay)
                                .toLong()
                                .coerceAtLeast(minDelayMillis)
                        }
                    }
                    val up = waitForUpOrCancellation()
                    currentClickListener.value.invoke(false)
                    job.cancel()
                    val endInteraction = when (up) {
                        // A null result means the gesture was cancelled rather than released.
                        null -> PressInteraction.Cancel(interaction)
                        else -> PressInteraction.Release(interaction)
                    }
                    // Emit suspends and cannot run inside the restricted pointer scope, so it is
                    // launched in the outer coroutine scope.
                    launch {
                        interactionSource.emit(endInteraction)
                    }
                }
            }
        }
    }
}
