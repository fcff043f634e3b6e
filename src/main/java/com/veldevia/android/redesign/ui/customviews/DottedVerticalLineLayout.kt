/*
 * Vertical LinearLayout that inflates the dotted line layout and inserts it at index 0, so it
 * comes before children declared in XML.
 */
package com.veldevia.android.redesign.ui.customviews

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import com.veldevia.android.R

class DottedVerticalLineLayout(context: Context, attrs: AttributeSet) :
    LinearLayout(context, attrs) {


    init {

        this.orientation = VERTICAL
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        // attachToRoot is false so that addView can place the view at an explicit index.
        val inflatedView = inflater.inflate(R.layout.dotted_vertical_line, this, false)
        this.addView(inflatedView, 0)
    }
}
