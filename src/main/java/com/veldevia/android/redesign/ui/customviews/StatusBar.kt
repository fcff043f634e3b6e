package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.View

/**
 * A spacer as tall as the system status bar, full width. Layouts put it at the top of a drawer so the
 * content below starts under the status bar; hiding it (GONE) lets the content move up.
 */
class StatusBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), statusBarHeight())
    }

    /** The platform's status bar height, or 0 where the system defines none (as ScreenLock reads it). */
    private fun statusBarHeight(): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
