/*
 * Groups an action icon's resource, click callback, and enabled and invisible flags.
 */
package com.veldevia.android.redesign.ui.composeables

data class SearchFieldActionIconParams(
    val iconRes: Int = 0,
    val onClick: () -> Unit = {},
    val isEnabled: Boolean = false,
    val invisibleMode: Boolean = false

)
