/*
 * Holds an optional action bar title, icon resource and text; the click handler defaults to a
 * no-op.
 */
package com.veldevia.android.redesign.ui.companies

import androidx.annotation.DrawableRes

data class ActionBarParams(
    val title: String? = null,
    @DrawableRes val actionIcon: Int? = null,
    val actionText: String? = null,
    val onActionClick: () -> Unit = {}
)
