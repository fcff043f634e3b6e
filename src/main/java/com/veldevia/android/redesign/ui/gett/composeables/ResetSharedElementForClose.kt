/*
 * Clears the shared-element-for-close flag once the switcher is collapsed; while it is expanded,
 * the flag is left unchanged.
 */
package com.veldevia.android.redesign.ui.gett.composeables

import androidx.compose.runtime.MutableState

internal fun resetSharedElementForClose(
    isExpanded: Boolean,
    usedSharedElementForClose: MutableState<Boolean>
) {
    if (!isExpanded) {
        usedSharedElementForClose.value = false
    }
}
