/*
 * A black, clickable overlay that starts hidden and fully transparent; setDimProgress sets its
 * opacity and visibility.
 */
package com.veldevia.android.legacy.activities.orderflow.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class DimBackgroundView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    init {
        setBackgroundColor(Color.BLACK)
        alpha = 0f
        isClickable = true
        visibility = View.GONE
    }

    companion object {
        const val DIM_ALPHA = 0.67f
    }

    fun setDimProgress(progress: Float) {
        // Progress 1 gives alpha 0.67 and 0.5 gives 0.335; zero or negative hides the view.
        alpha = progress * DIM_ALPHA
        visibility = if (progress > 0f) View.VISIBLE else View.GONE
    }
}
