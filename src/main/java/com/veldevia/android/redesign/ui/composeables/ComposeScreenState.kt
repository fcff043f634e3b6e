package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.vector.ImageVector
import com.veldevia.android.redesign.extentions.NativeText

/**
 * The header of a screen held by a [NavigationHelper]: its [title], what its back (navigation)
 * button does and its icon ([navigationIcon], null: the back arrow), the style of its action
 * button, and the text action at the bar's end ([actionIcon]). The helper shows the title, the
 * back action and icon and the text action in the frame's app bar (the same state objects).
 * [paymentHidden] tells the screen's content to hide its payment part.
 */
class ComposeScreenState(
    val title: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val onBackClicked: MutableState<() -> Unit> = mutableStateOf({}),
    val actionButtonState: MutableState<ButtonState> = mutableStateOf(ButtonState.Default),
    val navigationIcon: MutableState<ImageVector?> = mutableStateOf(null),
) {
    private val actionIcon: MutableState<ActionState> = mutableStateOf(ActionState.Empty)
    private val paymentHidden: MutableState<Boolean> = mutableStateOf(false)

    /** The text action at the end of the app bar; Empty: none. */
    fun actionIcon(): MutableState<ActionState> = actionIcon

    /** True: the screen's payment part is hidden. */
    fun paymentHidden(): MutableState<Boolean> = paymentHidden

    /** The title (the same as [title]). */
    fun title(): MutableState<NativeText> = title
}
