package com.veldevia.android.redesign.ui.route.compose

import com.veldevia.android.redesign.extentions.NativeText

/**
 * One stop of the planned route on the search screen: its number ([type]), its place and address
 * lines, whether it can be dragged to another position, and what a tap on it does.
 */
data class StopPointItem(
    val type: RoutePointType,
    val title: NativeText,
    val subtitle: NativeText?,
    val isDraggable: Boolean,
    val onClick: () -> Unit,
)
