/*
 * Holds typed references to the two child views of class_selector_division_drawer_layout. inflate
 * creates the layout detached, may add it to the parent, and hands the new root to bind. bind
 * casts each view found by id, and also works on a root inflated elsewhere.
 */
package com.veldevia.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.customviews.divisionpicker.DivisionPicker

/**
 * Binding of class_selector_division_drawer_layout: the order-flow class selector's division
 * picker with the shimmer shown while the classes load.
 */
class ClassSelectorDivisionDrawerLayoutBinding(
    private val rootView: FrameLayout,
    @JvmField val divisionPicker: DivisionPicker,
    @JvmField val shimmerLayout: ShimmerFrameLayout
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): ClassSelectorDivisionDrawerLayoutBinding {
            // Inflating with attachToRoot false returns the layout's own root rather than parent,
            // which is the view bind needs. With a null parent the attach step does nothing.
            val root = inflater.inflate(R.layout.class_selector_division_drawer_layout, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A missing id or a view of another type makes a cast throw, so a binding never holds a
         * wrong view.
         */
        @JvmStatic
        fun bind(rootView: View): ClassSelectorDivisionDrawerLayoutBinding = ClassSelectorDivisionDrawerLayoutBinding(
            rootView as FrameLayout,
            rootView.findViewById<View>(R.id.division_picker) as DivisionPicker,
            rootView.findViewById<View>(R.id.shimmer_layout) as ShimmerFrameLayout
        )
    }
}
