package com.veldevia.android.redesign.extentions

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.view.updateLayoutParams

/** Shows the drawable [res], or hides the image when it is 0. */
fun ImageView.setImageResOrGone(@DrawableRes res: Int) {
    if (res != 0) setImageResource(res)
    visibility = if (res != 0) View.VISIBLE else View.GONE
}

/** Sets the start, top and end margins (px) that are given; a null margin stays as it is. */
fun View.setMargins(start: Int?, top: Int?, end: Int?) {
    if (layoutParams !is ViewGroup.MarginLayoutParams) return
    updateLayoutParams<ViewGroup.MarginLayoutParams> {
        start?.let { marginStart = it }
        top?.let { topMargin = it }
        end?.let { marginEnd = it }
    }
}
