/*
 * Moves a drawer with vertical drag gestures by driving a shared Animatable offset, where 0 is
 * fully expanded. invoke installs detectDragGestures, and each drag event marks the drawer as
 * dragging, records that event's vertical delta and sends a clamped target to animateTo. Drag
 * start zeroes the recorded delta, while drag end and drag cancel both reach the shared onDragEnd
 * with a tag suffix that tells them apart. The state objects are owned by the caller, and the
 * private helpers take them again as parameters that shadow the fields.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import kotlinx.coroutines.CoroutineScope
internal class DrawerDragHandler(
    private val offsetState: MutableFloatState,
    private val tag: String,
    private val coroutineScope: CoroutineScope,
    private val density: Density,
    private val collapsedHeight: Dp,
    private val heightState: MutableState<Dp>,
    private val animatable: Animatable<Float, AnimationVector1D>,
    private val draggingState: MutableState<Boolean>
) : PointerInputEventHandler {

    /**
     * Only the offset state is used here, so every new drag starts with a recorded delta of 0
     * wherever the finger lands.
     */
    private fun resetOffset(offsetState: MutableFloatState, startOffset: Offset) {
        offsetState.floatValue = 0f
    }


    private fun handleDragEnd(
        tag: String,
        scope: CoroutineScope,
        density: Density,
        collapsedHeight: Dp,
        heightState: MutableState<Dp>,
        animatable: Animatable<Float, AnimationVector1D>,
        offsetState: MutableFloatState
    ) {
        // The suffix lets log output or other tag-based handling tell a normal release from a
        // cancelled gesture, which otherwise takes the same path.
        onDragEnd(
            "$tag - onDragEnd",
            scope,
            density,
            collapsedHeight,
            heightState,
            animatable,
            offsetState
        )
    }


    private fun onDragCancel(
        tag: String,
        scope: CoroutineScope,
        density: Density,
        collapsedHeight: Dp,
        heightState: MutableState<Dp>,
        animatable: Animatable<Float, AnimationVector1D>,
        offsetState: MutableFloatState
    ) {
        onDragEnd(
            "$tag - onDragCancel",
            scope,
            density,
            collapsedHeight,
            heightState,
            animatable,
            offsetState
        )
    }

    /**
     * Returns a new lambda, and invoke builds one for each drag event. offsetState gets only the
     * latest event's delta, not a running total. The upper bound goes through coerceAtLeast(0f)
     * because coerceIn throws when its maximum is below its minimum. For example, with the
     * animatable at 40, a delta of 25 and a collapsed offset of 50, the target is 50, and a delta
     * of -60 gives 0.
     */
    private fun onDrag(
        draggingState: MutableState<Boolean>,
        offsetState: MutableFloatState,
        scope: CoroutineScope,
        animatable: Animatable<Float, AnimationVector1D>,
        density: Density,
        collapsedHeight: Dp,
        heightState: MutableState<Dp>
    ) = { change: PointerInputChange, dragAmount: Offset ->
        draggingState.value = true
        offsetState.floatValue = dragAmount.y
        change.consume()
        // Follow the finger vertically, kept between fully expanded (0) and collapsed offset
        val target = (animatable.value + dragAmount.y).coerceIn(
            0f,
            getCollapsedOffsetPx(density, collapsedHeight, heightState.value)
                .coerceAtLeast(0f)
        )
        animateTo(scope, animatable, target, isSnap = true)
    }

    /**
     * density is qualified with this@DrawerDragHandler because PointerInputScope is itself a
     * Density, and its own density Float would otherwise be chosen.
     */
    override suspend fun PointerInputScope.invoke() {
        detectDragGestures(
            onDragStart = { resetOffset(offsetState, it) },
            onDragEnd = {
                handleDragEnd(
                    tag,
                    coroutineScope,
                    this@DrawerDragHandler.density,
                    collapsedHeight,
                    heightState,
                    animatable,
                    offsetState
                )
            },
            onDragCancel = {
                onDragCancel(
                    tag,
                    coroutineScope,
                    this@DrawerDragHandler.density,
                    collapsedHeight,
                    heightState,
                    animatable,
                    offsetState
                )
            },
            onDrag = { change, dragAmount ->
                onDrag(
                    draggingState,
                    offsetState,
                    coroutineScope,
                    animatable,
                    this@DrawerDragHandler.density,
                    collapsedHeight,
                    heightState
                ).invoke(change, dragAmount)
            }
        )
    }
}
