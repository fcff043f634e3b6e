/*
 * Three resize modes: unchanged, collapse to zero, or restore original size.
 */
package com.veldevia.android.redesign.ui.searchaddress.fragments.search

enum class ResizeParams {
    DO_NOTHING,
    RESIZE_TO_ZERO,
    RESIZE_TO_ORIGIN_SIZE
}
