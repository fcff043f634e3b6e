/*
 * Holds the observable Compose state for one input shown either as plain text or as an editable
 * search field, and builds the state object each of those views takes. Every property is a
 * MutableState holder, and both factories pass the holder objects themselves, not their current
 * values, so a value set here or in a built state is seen by the other and recomposes whatever
 * reads it. The caller chooses which text holder each view gets. Equality, hashing and printing
 * cover all eighteen holders.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.ActionIcon
import unnamed.CustomTextActionState
import unnamed.GettTextViewState

/**
 * The delete, value-change and focus-change callbacks default to private no-ops, while
 * onClickAsText defaults to null; animateSwitch is a float-specialised holder that is still typed
 * as MutableState<Float>.
 */
class TextViewAndFieldState(
    val text: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val textViewText: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val hint: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val isBoldMode: MutableState<Boolean> = mutableStateOf(false),
    val isTextViewShownOnZero: MutableState<Boolean> = mutableStateOf(true),
    val isFocused: MutableState<Boolean> = mutableStateOf(false),
    val iconRes: MutableState<NavigationIcon> = mutableStateOf(NavigationIcon.Pickup),
    val isShimmer: MutableState<Boolean> = mutableStateOf(false),
    val isLoading: MutableState<Boolean> = mutableStateOf(false),
    val animateSwitch: MutableState<Float> = mutableFloatStateOf(0f),
    val actionIcon: MutableState<ActionIcon?> = mutableStateOf(null),
    val customTextActionEnd : MutableState<CustomTextActionState?> = mutableStateOf(null),
    val padding: MutableState<PaddingValues> = mutableStateOf(PaddingValues(16.dp)),
    val onClickAsText: MutableState<(() -> Unit)?> = mutableStateOf(null),
    val onDeleteClick: MutableState<(() -> Unit)?> = mutableStateOf({ noOpClick() }),
    val onValueChange: MutableState<((value: String) -> Unit)?> = mutableStateOf({ noOpValueChange(it) }),
    val onFocusChanged: MutableState<((Boolean) -> Unit)?> = mutableStateOf({ noOpFocusChange(it) }),
    val forceTextSync: MutableState<Int> = mutableStateOf(0),


) {

    // Shares the bold, shimmer and loading holders and the onClickAsText holder itself, so a click
    // callback set after creation still reaches the view; the text holder is the caller's choice,
    // such as textViewText or text, and hint, padding and animateSwitch are not passed.
    fun createTextView(text: MutableState<NativeText>): GettTextViewState {
        return GettTextViewState(
            text = text,
            isBoldMode = isBoldMode,
            isShimmer = isShimmer,
            isLoading = isLoading,
            onClick =  onClickAsText
        )
    }

    // The field writes straight into editText and the shared holders, so it does not keep its own
    // copy of them. Its three callbacks call whatever this state's (nullable) callback holders hold
    // at the time, so a callback set later reaches the field too; a null holder does nothing.
    fun createEditField (editText: MutableState<NativeText>): SearchFieldState{
        // The three callback holders built here are new on each call, so fields made from one
        // state do not share them, though all forward to the same callbacks; every other holder,
        // including forceTextSync, is this state's own object.
        return SearchFieldState(

            hint = hint,
            textState = editText,
            onValueChange = mutableStateOf({ value: String -> onValueChange.value?.invoke(value) }),
            iconRes = iconRes,
            isFocused = isFocused,
            actionIcon = actionIcon,
            customTextActionEnd =  customTextActionEnd,
            onFocusChanged = mutableStateOf({ focused: Boolean -> onFocusChanged.value?.invoke(focused) }),
            onDeleteClick = mutableStateOf({ onDeleteClick.value?.invoke() }),
            forceTextSync = forceTextSync
        )
    }


    // Compares the eighteen holder objects pairwise with their own equals rather than reading
    // their values, and returns false at the first mismatch; a property added to the class must be
    // added here and in hashCode together.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TextViewAndFieldState) return false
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
        if (customTextActionEnd != other.customTextActionEnd) return false
        if (padding != other.padding) return false
        if (onClickAsText != other.onClickAsText) return false
        if (onDeleteClick != other.onDeleteClick) return false
        if (onValueChange != other.onValueChange) return false
        if (onFocusChanged != other.onFocusChanged) return false
        if (forceTextSync != other.forceTextSync) return false

        return true
    }

    // Folds the same eighteen holders in the same order as equals, so equal instances hash alike;
    // for example, if text hashed to 1 and textViewText to 2, the running result after two steps
    // is 31 * 1 + 2 = 33, and Int overflow simply wraps.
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
        result = 31 * result + customTextActionEnd.hashCode()
        result = 31 * result + padding.hashCode()
        result = 31 * result + onClickAsText.hashCode()
        result = 31 * result + onDeleteClick.hashCode()
        result = 31 * result + onValueChange.hashCode()
        result = 31 * result + onFocusChanged.hashCode()
        result = 31 * result + forceTextSync.hashCode()
        return result
    }

    // Prints each holder through its own toString, in the same order as equals and hashCode.
    override fun toString(): String {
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
                "customTextActionEnd=$customTextActionEnd, " +
                "padding=$padding, " +
                "onClickAsText=$onClickAsText, " +
                "onDeleteClick=$onDeleteClick, " +
                "onValueChange=$onValueChange, " +
                "onFocusChanged=$onFocusChanged, " +
                "forceTextSync=$forceTextSync)"
    }

    // Named no-op targets for the callback defaults; their parameters are unused and only match
    // the callback signatures.
    companion object {
        private fun noOpClick() {}
        private fun noOpValueChange(it: String) {}
        private fun noOpFocusChange(it: Boolean) {}
    }

}
