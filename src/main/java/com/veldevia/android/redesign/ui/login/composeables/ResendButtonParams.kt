/*
 * Describes a resend button, which by default is disabled, has empty texts and a click handler
 * that does nothing.
 */
package com.veldevia.android.redesign.ui.login.composeables

import com.veldevia.android.redesign.extentions.NativeText

data class ResendButtonParams(
    val enabled: Boolean = false,
    val description: NativeText = NativeText.Simple(""),
    val text: NativeText = NativeText.Simple(""),
    val onClick: () -> Unit = { }
)
