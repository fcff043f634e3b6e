/*
 * Bundles note text with two string callbacks; the second does nothing by default.
 */
package com.veldevia.android.redesign.ui.composeables

import com.veldevia.android.redesign.extentions.NativeText

data class ClickableNoteTextState(
    val text: NativeText,
    val onClicked: (String) -> Unit,
    val onClickedSecond: (String) -> Unit = {},
)
