/*
 * Models the rows of a reorderable list as Compose state holders behind one sealed base. UI code
 * can read key, icon, title, accessibility text, draggability and visibility the same way for
 * either item kind. NonDraggableItem wraps plain values in fresh states.
 * DraggableItemIconTextAction passes the caller's own states through, so their edits are shared.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.annotation.DrawableRes
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

sealed class ReorderListItems(
    private val _key: String,
    private val _iconRes: MutableState<ImageState?>,
    private val _iconAccessibility: MutableState<String>,
    private val _title: MutableState<String>,
    private val _isDraggable: MutableState<Boolean>,
    private val _isVisible: MutableState<Boolean>

) {

    val key: String
        get() = _key

    val iconRes: MutableState<ImageState?>
        get() = _iconRes

    val iconAccessibility: MutableState<String>
        get() = _iconAccessibility

    val title: MutableState<String>
        get() = _title

    val isDraggable: MutableState<Boolean>
        get() = _isDraggable

    val isVisible: MutableState<Boolean>
        get() = _isVisible

    /**
     * Every state is created inside the constructor, so isDraggable starts false. Only the value
     * of the passed _isVisible at construction is copied, so later changes to that state do not
     * reach the base isVisible.
     */
    data class NonDraggableItem(
        private val _iconRes: ImageState,
        private val _key: String,
        private val _title: String,
        private val _iconAccessibility: String = "",
        private val _isVisible: MutableState<Boolean> = mutableStateOf(false),
        val onClick: (NonDraggableItem) -> Unit
    ) : ReorderListItems(
        _key = _key,
        _iconRes = mutableStateOf(_iconRes),
        _iconAccessibility = mutableStateOf(_iconAccessibility),
        _title = mutableStateOf(_title),
        _isDraggable = mutableStateOf(false),
        _isVisible = mutableStateOf(_isVisible.value)
    )

    /**
     * Hands its MutableState arguments straight to the base, so writes through title, isDraggable
     * or isVisible change the very objects the caller passed in. deleteIconRes stays on this
     * subtype only.
     */
    data class DraggableItemIconTextAction(
        val _iconRes: MutableState<ImageState?>,
        @DrawableRes val deleteIconRes: MutableState<Int?> = mutableStateOf(null),
        val _isVisible: MutableState<Boolean> = mutableStateOf(false),
        val _key: String,
        val _title: MutableState<String>,
        val _isDraggable: MutableState<Boolean>,
        val _iconAccessibility: MutableState<String> = mutableStateOf(""),
        val onClick: (DraggableItemIconTextAction) -> Unit = {},
        val onDeleteClick: (DraggableItemIconTextAction) -> Unit = {},
        var payload: Any? = null

    ) : ReorderListItems(
        _key = _key,
        _iconRes = _iconRes,
        _iconAccessibility = _iconAccessibility,
        _title = _title,
        _isDraggable = _isDraggable,
        _isVisible = _isVisible
    )

}
