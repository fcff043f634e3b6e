package com.veldevia.android.redesign.ui.map.tooltip

/**
 * Which side of the screen a center-anchored tooltip extends towards:
 * [LEFT] towards the left screen edge, [RIGHT] towards the right screen edge.
 */
enum class CenterTipSide { LEFT, RIGHT }
