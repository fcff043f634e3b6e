/*
 * Carries the plain text, the clickable text and a click action; by default both texts are empty
 * and the click does nothing.
 */
package com.veldevia.android.redesign.ui.login.composeables

import com.veldevia.android.redesign.extentions.NativeText

data class ForgetCreditCardParams(
    val text: NativeText = NativeText.Simple(""),
    val textClickable: NativeText = NativeText.Simple(""),
    val onClick: () -> Unit = {}
)
