/*
 * Holds a counter picker's title, range, current pick, note and done label as Compose state, and
 * is passed to a drawer sheet as PopUpData.
 */
package com.veldevia.android.redesign.ui.composeables

import android.util.Range
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import gett.drawer_sheet.PopUpData

/**
 * The range defaults to 0 through Int.MAX_VALUE, both inclusive; onDone is a var, so it can be
 * replaced after construction.
 */
data class CounterPickerState(
    val counterTitle: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val pickerRange: MutableState<Range<Int>> = mutableStateOf(Range(0, Int.MAX_VALUE)),
    val currentPick: MutableState<Int> = mutableIntStateOf(0),
    val note: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val doneActionText: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    var onDone: (Int) -> Unit = {},
) : PopUpData()
