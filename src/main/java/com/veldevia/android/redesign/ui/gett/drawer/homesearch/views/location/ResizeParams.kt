/*
 * Tells the Error pager state whether to zero, restore or keep the list height.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.location

enum class ResizeParams {
    DO_NOTHING,
    RESIZE_TO_ZERO,
    RESIZE_TO_ORIGIN_SIZE
}
