/*
 * Bundles the Compose MutableState holders for a combined text view and search field, and hands
 * the same holder objects on to a TextViewState or SearchFieldState. Because the child states
 * receive references rather than values, a write made through a child (for example isFocused or
 * iconRes) is seen here and by any other child built from this instance. The hint is the
 * exception: createSearchFieldState copies its current value into a new holder. Equality, hashing
 * and toString all work on the holder objects across all sixteen fields.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.unit.dp

@StabilityInferred(parameters = 0)
class GettTextViewAndFieldState(
    text: MutableState<String> = mutableStateOf(""),
    textViewText: MutableState<String> = mutableStateOf(""),
    hint: MutableState<String> = mutableStateOf(""),
    isBoldMode: MutableState<Boolean> = mutableStateOf(false),
    isTextViewShownOnZero: MutableState<Boolean> = mutableStateOf(true),
    isFocused: MutableState<Boolean> = mutableStateOf(false),
    iconRes: MutableState<IconResource> = mutableStateOf(IconResource.Default),
    isShimmer: MutableState<Boolean> = mutableStateOf(false),
    isLoading: MutableState<Boolean> = mutableStateOf(false),
    animateSwitch: MutableState<Float> = mutableFloatStateOf(0f),
    actionIcon: MutableState<SearchFieldActionIconParams?> = mutableStateOf(null),
    padding: MutableState<PaddingValues> = mutableStateOf(PaddingValues(16.dp)),
    onClickAsText: MutableState<(() -> Unit)?> = mutableStateOf(null),
    onDeleteClick: MutableState<() -> Unit> = mutableStateOf({}),
    onValueChange: MutableState<(String) -> Unit>  = mutableStateOf({}),
    onFocusChanged: MutableState<(Boolean) -> Unit>  = mutableStateOf({}),
    ) {
    // Each constructor holder is kept as a read-only property. The holder reference never changes,
    // but its value can, so callers update state through .value instead of replacing the holder.
    val text: MutableState<String> = text
    val textViewText: MutableState<String> = textViewText
    val hint: MutableState<String> = hint
    val isBoldMode: MutableState<Boolean> = isBoldMode
    val isTextViewShownOnZero: MutableState<Boolean> = isTextViewShownOnZero
    val isFocused: MutableState<Boolean> = isFocused
    val iconRes: MutableState<IconResource> = iconRes
    val isShimmer: MutableState<Boolean> = isShimmer
    val isLoading: MutableState<Boolean> = isLoading
    val animateSwitch: MutableState<Float> = animateSwitch
    val actionIcon: MutableState<SearchFieldActionIconParams?> = actionIcon
    val padding: MutableState<PaddingValues> = padding
    val onClickAsText: MutableState<(() -> Unit)?> = onClickAsText
    val onDeleteClick: MutableState<() -> Unit> = onDeleteClick
    val onValueChange: MutableState<(String) -> Unit> = onValueChange
    val onFocusChanged: MutableState<(Boolean) -> Unit> = onFocusChanged


    // The caller chooses which string holder to show, for example this instance's text or
    // textViewText. The icon, bold, shimmer, loading and click holders are shared with this
    // instance, so changing them here updates the returned state.
    fun createTextViewState(text: MutableState<String>) = TextViewState(
        text = text,
        iconRes = iconRes,
        isBoldMode = isBoldMode,
        isShimmer = isShimmer,
        isLoading = isLoading,
        onClickAsText = onClickAsText
    )

    // Both editText and the callback holders are shared, but the hint is read once through
    // toHintText into a fresh holder. A later change to hint.value therefore does not reach a
    // SearchFieldState that was created earlier. Only a newly created one picks up the change.
    fun createSearchFieldState(editText: MutableState<String>) = SearchFieldState(
        hint = mutableStateOf(hint.value.toHintText()),
        editText = editText,
        onValueChange = onValueChange,
        iconRes = iconRes,
        isFocused = isFocused,
        actionIcon = actionIcon,
        functionOnFocusChanged = onFocusChanged
    )
    // Each comparison uses the MutableState objects themselves, not their .value, so the result
    // depends on how the holder type defines equality. Two instances built with separate default
    // holders can differ even when every current value matches.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GettTextViewAndFieldState) return false

        if (text != other.text) return false
        if (textViewText != other.textViewText) return false
        if (hint != other.hint) return false
        if (isBoldMode != other.isBoldMode) return false
        if (isTextViewShownOnZero != other.isTextViewShownOnZero) return false
        if (isFocused != other.isFocused) return false
        if (iconRes != other.iconRes) return false
        if (isShimmer != other.isShimmer) return false
        if (isLoading != other.isLoading) return false
        if (animateSwitch != other.animateSwitch) return false
        if (actionIcon != other.actionIcon) return false
        if (padding != other.padding) return false
        if (onClickAsText != other.onClickAsText) return false
        if (onDeleteClick != other.onDeleteClick) return false
        if (onValueChange != other.onValueChange) return false
        if (onFocusChanged != other.onFocusChanged) return false

        return true
    }

    // Combines the same sixteen holders in the same order as equals with the usual 31 multiplier,
    // so equal instances hash alike. A field added to one method must be added to the other as
    // well.
    override fun hashCode(): Int {
        var result = text.hashCode()
        result = 31 * result + textViewText.hashCode()
        result = 31 * result + hint.hashCode()
        result = 31 * result + isBoldMode.hashCode()
        result = 31 * result + isTextViewShownOnZero.hashCode()
        result = 31 * result + isFocused.hashCode()
        result = 31 * result + iconRes.hashCode()
        result = 31 * result + isShimmer.hashCode()
        result = 31 * result + isLoading.hashCode()
        result = 31 * result + animateSwitch.hashCode()
        result = 31 * result + actionIcon.hashCode()
        result = 31 * result + padding.hashCode()
        result = 31 * result + onClickAsText.hashCode()
        result = 31 * result + onDeleteClick.hashCode()
        result = 31 * result + onValueChange.hashCode()
        result = 31 * result + onFocusChanged.hashCode()
        return result
    }

    override fun toString(): String {
        // Each template calls toString on the holder object, not on its .value.
        return "GettTextViewAndFieldState(" +
                "text=$text, " +
                "textViewText=$textViewText, " +
                "hint=$hint, " +
                "isBoldMode=$isBoldMode, " +
                "isTextViewShownOnZero=$isTextViewShownOnZero, " +
                "isFocused=$isFocused, " +
                "iconRes=$iconRes, " +
                "isShimmer=$isShimmer, " +
                "isLoading=$isLoading, " +
                "animateSwitch=$animateSwitch, " +
                "actionIcon=$actionIcon, " +
                "padding=$padding, " +
                "onClickAsText=$onClickAsText, " +
                "onDeleteClick=$onDeleteClick, " +
                "onValueChange=$onValueChange, " +
                "onFocusChanged=$onFocusChanged" +
                ")"
    }
}
