/*
 * Display data and click callback for one country entry, all defaulted.
 */
package com.veldevia.android.redesign.ui.login.composeables

data class CountryViewParams(
    val name: String = "",
    val code : String = "",
    val enabled: Boolean = false,
    val flagResource : Int = 0,
    val onClick: () -> Unit = {}
)
