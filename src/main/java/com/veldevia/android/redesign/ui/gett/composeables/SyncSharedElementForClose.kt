/*
 * Raises the shared-element-for-close flag while the circle button or the close animation is
 * shown; otherwise the flag keeps its value, and resetSharedElementForClose clears it after
 * collapse.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.MutableState

internal fun syncSharedElementForClose(
    showCircleButton: MutableState<Boolean>,
    showCloseButtonAnimation: MutableState<Boolean>,
    usedSharedElementForClose: MutableState<Boolean>
) {
    if (showCircleButton.value || showCloseButtonAnimation.value) {
        usedSharedElementForClose.value = true
    }
}
