/*
 * Models the rows of a reorderable list as Compose-observable state, with two variants behind one
 * sealed base. NonDraggableItem wraps its plain values in new states and fixes isDraggable to
 * false. DraggableItemIconTextAction hands its own state objects to the base, so writes through
 * either property name reach the same state.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

sealed class DraggableItem(
    val key: String,
    val iconRes: MutableState<ImageState>,
    val iconAccessibility: MutableState<String>,
    val title: MutableState<String>,
    val isDraggable: MutableState<Boolean>,
    val isVisible: MutableState<Boolean>,
) {


    /**
     * The base isVisible is a new state seeded once from _isVisible.value, so later writes to
     * _isVisible do not change the base isVisible.
     */
    data class NonDraggableItem(
        val _iconRes: ImageState,
        val _key: String,
        val _title: String,
        val _iconAccessibility: String = "",
        val _isVisible: MutableState<Boolean> = mutableStateOf(false),
        val onClick: (item: NonDraggableItem) -> Unit
    ) : DraggableItem(_key,
        mutableStateOf(_iconRes),
        mutableStateOf(_iconAccessibility),
        mutableStateOf(_title),
        mutableStateOf(false),
        mutableStateOf(_isVisible.value))

    /**
     * payload is mutable and, as a constructor property, takes part in the generated equals and
     * hashCode.
     */
    data class DraggableItemIconTextAction(
        val _iconRes: MutableState<ImageState>,
        @DrawableRes val deleteIconRes: MutableState<Int?> = mutableStateOf(null),
        val _isVisible: MutableState<Boolean> = mutableStateOf(false),
        val _key: String,
        val _title: MutableState<String>,
        val _isDraggable: MutableState<Boolean>,
        val _iconAccessibility: MutableState<String> = mutableStateOf(""),
        val onClick: (clickedItem: DraggableItemIconTextAction) -> Unit = {}, // Default empty lambda for click handling
        val onDeleteClick: (DraggableItemIconTextAction) -> Unit = {},
        var payload: Any? = null
    ) : DraggableItem(
        _key,
        _iconRes,
        _iconAccessibility,
        _title,
        _isDraggable,
        _isVisible
    )
}
