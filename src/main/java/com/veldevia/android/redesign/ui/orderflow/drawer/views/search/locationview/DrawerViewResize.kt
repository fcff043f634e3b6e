package com.veldevia.android.redesign.ui.orderflow.drawer.views.search.locationview

import android.view.View

/**
 * Sets [view]'s height between [heightFrom] (offset 0) and [heightTo] (offset 1) by the drawer
 * slide [offset], as BaseDrawerView.applySlideOffsetHeight does for the drawer view itself.
 */
internal fun resizeView(view: View, offset: Float, heightFrom: Int, heightTo: Int) {
    val params = view.layoutParams ?: return
    params.height = heightFrom + ((heightTo - heightFrom) * offsetToAlpha(offset)).toInt()
    view.layoutParams = params
}

/** The drawer slide offset as an alpha: clamped to 0..1. */
internal fun offsetToAlpha(offset: Float): Float = offset.coerceIn(0f, 1f)
