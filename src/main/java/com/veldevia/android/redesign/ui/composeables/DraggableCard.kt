/*
 * Draws content in a full-width box that slides sideways and can be dragged by hand to reveal
 * actions on either side. The offset has two modes, switched by anchorUpdated. During a drag, the
 * box follows targetStateActions, which dragState.onDrag writes. When the drag ends, the last
 * direction and offset go to dragState.onDragEnd, and anchored mode is restored. Once anchored,
 * the box animates over durationMillis toward the offset that matches dragState.destination.
 */
package com.veldevia.android.redesign.ui.composeables

import android.annotation.SuppressLint
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.VectorConverter
import androidx.compose.animation.core.animateValue
import androidx.compose.animation.core.tween
import androidx.compose.animation.core.updateTransition
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.IntOffset
import kotlin.math.absoluteValue
import kotlin.math.roundToInt
import unnamed.CardDragState
import unnamed.DragEndEvent

/**
 * Default length of each card movement, in milliseconds.
 */
const val ANIMATION_DURATION = 500

@SuppressLint("UnusedTransitionTargetStateParameter")
@Composable
fun HorizontalDraggableCard(
    exposeRightOffset: Float,
    exposeLeftOffset: Float,
    durationMillis: Int = ANIMATION_DURATION,
    dragState: CardDragState,
    onActionExposed: () -> Unit,
    cardContent: @Composable () -> Unit,
) {
    // True while the card rests at the destination's offset, and false from drag start until the
    // drag ends or is cancelled.
    val anchorUpdated = remember { mutableStateOf(true) }
    // Holds the direction of the last non-zero drag step, which is reported when the drag ends.
    val dragDirection = remember { mutableStateOf(DragDirection.LEFT) }
    // Holds the offset in pixels during a drag. It is passed as state to dragState.onDrag so that
    // call can move the card.
    val targetStateActions = remember { mutableStateOf(0f) }

    // Initial and target state are the same value and are never changed, so the transition never
    // switches state. The movement comes only from the target lambda below.
    val transitionState = remember {
        MutableTransitionState(anchorUpdated.value).apply {
            targetState = anchorUpdated.value
        }
    }
    val transition = updateTransition(transitionState, "cardTransition")

    // Lets the transition animate a plain Float.
    val convertToVector = Float.VectorConverter

    // The offset ignores the transition state: it follows the drag state's destination
    // while anchored, and the dragged offset otherwise.
    val transitionAnimation = transition.animateValue(
        typeConverter = convertToVector,
        transitionSpec = { tween(durationMillis = durationMillis) },
        label = "cardOffsetTransition"
    ) { _ ->
        when {
            anchorUpdated.value -> when (dragState.destination) {
                // Exposing right actions shifts the card by the negative width, so 120f becomes
                // -120f. onActionExposed runs each time this target is computed, not just once per
                // exposure.
                AnimationDestination.EXPOSE_RIGHT_ACTIONS -> -exposeRightOffset.also {
                    onActionExposed()
                }

                // Returns the card to its resting position.
                AnimationDestination.INITIAL              -> {
                    0f
                }

                // Exposing left actions shifts the card by the positive width.
                AnimationDestination.EXPOSE_LEFT_ACTIONS  -> exposeLeftOffset.also {
                    onActionExposed()
                }
            }

            else -> targetStateActions.value
        }
    }
    // The result flips the sign of the horizontal offset below.
    val isInRtlDirection = isRTL()

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .offset {
                // The value is read inside the lambda, so animation frames only move the box. It
                // is rounded to whole pixels, so 47.6f becomes 48.
                IntOffset(
                    x = when {
                        // Negated when the layout is right-to-left.
                        isInRtlDirection -> -transitionAnimation.value.roundToInt()
                        else             -> transitionAnimation.value.roundToInt()
                    },
                    y = 0
                )
            }
            .pointerInput(exposeLeftOffset, exposeRightOffset, dragState) {
                // The gesture restarts when the offsets or dragState change, so callbacks use
                // current values. A drag starts from the current animated value, so the card
                // doesn't jump. Cancelling re-anchors without calling onDragEnd.
                detectHorizontalDragGestures(
                    onDragStart = { offset ->
                        targetStateActions.value = transitionAnimation.value
                        anchorUpdated.value = false
                    },
                    onDragEnd = {
                        dragState.onDragEnd(
                            DragEndEvent(
                                dragDirection.value,
                                targetStateActions.value,
                                exposeLeftOffset,
                                exposeRightOffset
                            )
                        )
                        anchorUpdated.value = true
                    },
                    onDragCancel = {
                        anchorUpdated.value = true
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        val direction = when {
                            // Zero-length steps return early: no direction update, no consume and
                            // no onDrag.
                            dragAmount.absoluteValue > 0f -> {
                                // A positive amount moves toward increasing x, which counts as
                                // RIGHT.
                                if (dragAmount > 0f) DragDirection.RIGHT else DragDirection.LEFT
                            }

                            else                          -> {
                                return@detectHorizontalDragGestures
                            }
                        }
                        dragDirection.value = direction
                        if (change.positionChange() != Offset.Zero)
                            change.consume()
                        dragState.onDrag(
                            targetStateActions,
                            dragAmount,
                            exposeLeftOffset,
                            exposeRightOffset
                        )
                    }
                )
            },
        contentAlignment = Alignment.TopStart
    ) {
        // Placed inside the offset box, so the content moves with the card.
        cardContent()
    }
}
