/*
 * A black overlay that starts hidden and fully transparent. setDimProgress turns a 0 to 1 progress
 * into its alpha and visibility, and while it is shown it takes the clicks.
 */
package com.veldevia.android.legacy.activities.rideflowgetttogether.drawerviews

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout

class DimBackgroundView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {

    init {
        setBackgroundColor(Color.BLACK)
        alpha = 0f
        isClickable = true
        visibility = GONE
    }

    fun setDimProgress(percentage: Float) {
        // The dim stops at 0.67 alpha: a progress of 1 gives 0.67, and 0.5 gives about 0.34.
        alpha = percentage * 0.67f
        visibility = if (percentage > 0) VISIBLE else GONE
    }
}
