/*
 * Optional title and action text; the click handler defaults to doing nothing.
 */
package com.veldevia.android.redesign.ui.companies.addccc

data class ActionBarParams(
    val title: String? = null,
    val actionText: String? = null,
    val onActionClick: () -> Unit = {}
)
