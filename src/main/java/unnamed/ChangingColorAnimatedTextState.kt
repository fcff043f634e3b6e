/*
 * Groups a text, its colour and its text style as three separate Compose MutableState holders, so
 * each can be changed and observed on its own.
 */
package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.gettdesign.util.GettColorAsState
import com.veldevia.gettdesign.util.GettTextStyleAsState

/**
 * Properties are vals holding MutableState, so callers change the value inside each holder instead
 * of replacing it; defaults are empty text, TextInformation and TitleSecondary.
 */
data class ChangingColorAnimatedTextState(
    val text: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val textColor: MutableState<GettColorAsState> = mutableStateOf(GettColorAsState.TextInformation),
    val textStyle: MutableState<GettTextStyleAsState> = mutableStateOf(GettTextStyleAsState.TitleSecondary)
)
