/*
 * The two places a header item can sit: top or bottom.
 */
package com.veldevia.android.redesign.model

enum class HeaderItemLocation {
    TOP,
    BOTTOM
}
