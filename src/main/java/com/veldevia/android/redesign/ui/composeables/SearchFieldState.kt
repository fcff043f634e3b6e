/*
 * Keeps a search field's display values and handlers in Compose MutableState holders, so
 * composables reading them recompose when one is reassigned, and handlers can be swapped without
 * rebuilding the object. The defaults give empty hint and text, the Pickup icon, no action icons
 * and no-op handlers.
 */
package com.veldevia.android.redesign.ui.composeables

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.redesign.extentions.NativeText
import unnamed.ActionIcon
import unnamed.CustomTextActionState

data class SearchFieldState(
    val hint: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val textState: MutableState<NativeText> = mutableStateOf(NativeText.EMPTY),
    val onValueChange: MutableState<(String) -> Unit> = mutableStateOf({ ignoreText(it) }),
    val iconRes: MutableState<NavigationIcon> = mutableStateOf(NavigationIcon.Pickup),
    val isFocused: MutableState<Boolean> = mutableStateOf(false),
    val actionIcon: MutableState<ActionIcon?> = mutableStateOf(null),
    val customTextActionEnd: MutableState<CustomTextActionState?> = mutableStateOf(null),
    val onFocusChanged: MutableState<(Boolean) -> Unit> = mutableStateOf({ ignoreFocusChange(it) }),
    val onDeleteClick: MutableState<() -> Unit> = mutableStateOf({ ignoreDeleteClick() }),
    val forceTextSync: MutableState<Int> = mutableStateOf(0)
) {
    // These functions ignore their arguments and serve as defaults, so no handler holder starts
    // out null.
    companion object {
        private fun ignoreText(it: String) {}

        private fun ignoreFocusChange(focused: Boolean) {}

        private fun ignoreDeleteClick() {}
    }
}
