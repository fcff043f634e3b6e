/*
 * Pairs a tag and a start–end index range with a click action; by default the range is 0 to 0.
 */
package com.veldevia.android.redesign.ui.login.composeables

data class ClickableTextParams(
    val tag: String = "",
    val start: Int = 0,
    val end: Int = 0,
    val click: () -> Unit = {}
)
