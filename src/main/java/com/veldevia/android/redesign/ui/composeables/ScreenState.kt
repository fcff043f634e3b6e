package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText

/**
 * A screen's header: its [title] (also read as [titleText]), the [headerStyle] it is drawn in,
 * and what its back button does.
 */
class ScreenState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val headerStyle: MutableState<HeaderStyle?> = mutableStateOf(null),
    val backClick: MutableState<() -> Unit> = mutableStateOf({}),
    // Which content the screen shows (the business-account screen starts with Initial).
    val content: MutableState<ContentState> = mutableStateOf(ContentState.Initial),
) {
    val titleText: MutableState<NativeText> get() = title
}
