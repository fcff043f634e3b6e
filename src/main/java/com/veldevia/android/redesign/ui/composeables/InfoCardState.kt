/*
 * Models an info card either as Empty or as Data that holds its texts, an icon URL and callbacks.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

sealed class InfoCardState() {
    data object Empty : InfoCardState()

    /**
     * actionCallback may be null, while onClick defaults to a lambda that does nothing.
     */
    data class Data(
        val title: NativeText = NativeText.EMPTY,
        val subtitle: NativeText = NativeText.EMPTY,
        val accessibilityText: NativeText = NativeText.EMPTY,
        val iconUrl: String = "",
        val actionCallback: (() -> Unit)? = null,
        val onClick: () -> Unit = {}
    ) : InfoCardState()
}
