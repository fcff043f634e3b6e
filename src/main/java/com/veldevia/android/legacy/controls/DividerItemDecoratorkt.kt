/*
 * Draws a divider drawable below each visible RecyclerView child except the last, spanning the
 * parent's width inside its left and right padding. The secondary constructor must be used, or
 * drawable set, before the first draw, because onDraw reads the lateinit field.
 */
package com.veldevia.android.legacy.controls

import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView

class DividerItemDecoratorkt() : RecyclerView.ItemDecoration() {

    override fun onDraw(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val left = parent.paddingLeft
        val right = parent.width - parent.paddingRight
        val childCount = parent.childCount

        // Exclude the last child in order not to draw divider to it
        val (start, end) = 0 to childCount - 2
        // With zero or one child, end is negative, so the range is empty and nothing is drawn.
        for (i in start..end) {
            val child = parent.getChildAt(i)

            val marginParams = child.layoutParams as RecyclerView.LayoutParams
            val bottom = child.bottom + marginParams.bottomMargin
            // The divider starts just under the child's bottom margin and is as tall as the
            // drawable's intrinsic height.
            val top = bottom + drawable.intrinsicHeight

            drawable.setBounds(left, bottom, right, top)
            drawable.draw(canvas)
        }
    }

    lateinit var drawable: Drawable

    /** A decorator that draws the given divider. */
    constructor(drawable: Drawable) : this() {
        this.drawable = drawable
    }

}
