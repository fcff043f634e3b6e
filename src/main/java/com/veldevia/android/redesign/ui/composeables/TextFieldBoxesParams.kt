/*
 * Bundles the settings for a boxed text input: text, keyboard, IME action, flags, box size and
 * callbacks. resolveText uses a Context to turn the NativeText into a String, and blanks it when
 * it is longer than length.
 */
package com.veldevia.android.redesign.ui.composeables

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.toCharSequence as asString

/**
 * Only isFocused is MutableState and can change in place; other fields change through copy.
 */
data class TextFieldBoxesParams(
    val text: NativeText = NativeText.Simple(""),
    val length: Int = 0,
    val keyboardType: KeyboardType = KeyboardType.Number,
    val imeAction: ImeAction = ImeAction.Default,
    val isEditable: Boolean = true,
    val isError: Boolean = false,
    val isFocused: MutableState<Boolean> = mutableStateOf(true),
    val boxWidth: Dp = 48.dp,
    val boxHeight: Dp = 48.dp,
    val enabled: Boolean = true,
    val onClick: () -> Unit = {},
    val onFocusChanged: (FocusState) -> Unit = {},
    val onValueChanged: (String) -> Unit = {}
) {
    // Text longer than the allowed length is shown as empty
    fun resolveText(context: Context): String = text.asString(context).let {
        // Text of exactly length is kept. With length 4, "1234" stays and "12345" becomes "". With
        // the default length 0, any non-empty text is blanked.
        if (it.length > length) "" else it
    }
}
