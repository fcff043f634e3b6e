/*
 * Defines three line-dot values, Top, Bottom and Both, with no members.
 */
package com.veldevia.android.redesign.ui.route.compose

enum class LineDotsType {
    Top,
    Bottom,
    Both,
}
