/*
 * Describes a clickable text that is hidden and empty by default and whose click does nothing.
 */
package com.veldevia.android.redesign.ui.login.composeables

data class ScrumTextsParams(
    val isVisible: Boolean = false,
    val text: String = "",
    val onClick: () -> Unit = { }
)
