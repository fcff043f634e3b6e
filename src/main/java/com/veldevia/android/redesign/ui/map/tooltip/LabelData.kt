/*
 * Immutable label content: text, a color attribute resource, and an icon defaulting to none.
 */
package com.veldevia.android.redesign.ui.map.tooltip

import androidx.compose.runtime.Immutable

@Immutable
data class LabelData(
    val text: String,
    val colorAttrRes: Int,
    val icon: LabelIcon = LabelIcon.None
)
