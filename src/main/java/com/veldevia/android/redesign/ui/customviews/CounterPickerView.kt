/*
 * Hosts the Compose CounterPicker inside a classic Android view with GettTheme styling. The view
 * keeps one CounterPickerState for its whole life, and CounterPicker reads it. Callers change what
 * is shown by writing into that same object through applyState or applyParams, never by replacing
 * it.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.util.Range
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.AbstractComposeView
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.ui.additionalFields.counter.CounterPicker
import com.veldevia.gettdesign.theme.GettTheme
import unnamed.CounterPickerState

class CounterPickerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AbstractComposeView(context, attrs, defStyleAttr) {
    /**
     * Public and never reassigned, so callers can also write its fields directly. Every update
     * lands on this one instance.
     */
    val pickerState = CounterPickerState()

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @Composable
    private fun renderPicker() {
        CounterPicker(state = pickerState)
    }

    @Composable
    override fun Content() {
        GettTheme { renderPicker() }
    }

    /**
     * Reads each field of the given state once and copies it into this view's own state; later
     * changes to the given object are not seen. Because applyParams skips nulls, a null source
     * value leaves the current one in place.
     */
    fun applyState(counterPickerState: CounterPickerState) {
        applyParams(
            counterPickerState.counterTitle.value,
            counterPickerState.pickerRange.value,
            counterPickerState.currentPick.value,
            counterPickerState.note.value,
            counterPickerState.doneActionText.value,
            counterPickerState.onDone
        )
    }

    // Only non-null arguments overwrite the current picker state.
    fun applyParams(
        title: NativeText?,
        pickerRange: Range<Int>?,
        currentPick: Int?,
        note: NativeText?,
        doneActionText: NativeText?,
        onDone: ((Int) -> Unit)?
    ) {
        title?.let { pickerState.counterTitle.value = it }
        pickerRange?.let { pickerState.pickerRange.value = it }
        currentPick?.let { pickerState.currentPick.value = it }
        note?.let { pickerState.note.value = it }
        doneActionText?.let { pickerState.doneActionText.value = it }
        onDone?.let { pickerState.onDone = it }
    }

}
