/*
 * Keeps references to the eight child views of pricing_division_drawer_layout, with the shimmer
 * and the price views as separate fields of one binding. inflate creates the layout detached, may
 * add it to the parent, and passes the new root to bind. bind casts the root to FrameLayout and
 * each child found by id to its field's type.
 */
package com.veldevia.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.facebook.shimmer.ShimmerFrameLayout
import com.veldevia.android.R

/**
 * Binding of pricing_division_drawer_layout: the order-flow pricing drawer's price row (price, full
 * price, surge icon, info button, additional info) with the shimmer shown while the price loads.
 */
class PricingDivisionDrawerLayoutBinding(
    private val rootView: FrameLayout,
    @JvmField val txtShimmer: ShimmerFrameLayout,
    @JvmField val entirePricingElement: LinearLayout,
    @JvmField val layoutPrice: LinearLayout,
    @JvmField val txtActualPrice: TextView,
    @JvmField val txtFullPrice: TextView,
    @JvmField val imageSurge: ImageView,
    @JvmField val imgInfoButton: ImageView,
    @JvmField val txtAdditionalInfo: TextView
) : ViewBinding {

    /**
     * Returns FrameLayout, narrower than the View that ViewBinding declares, so callers get the
     * root's own type without a cast.
     */
    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): PricingDivisionDrawerLayoutBinding {
            // Inflated detached so the view passed to bind is the layout's root; with a null
            // parent the attach step does nothing.
            val root = inflater.inflate(R.layout.pricing_division_drawer_layout, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * Arguments are evaluated left to right, so the root cast runs first. A missing id or a
         * view of another type makes its cast throw, and no binding is built.
         */
        @JvmStatic
        fun bind(rootView: View): PricingDivisionDrawerLayoutBinding = PricingDivisionDrawerLayoutBinding(
            rootView as FrameLayout,
            rootView.findViewById<View>(R.id.txt_shimmer) as ShimmerFrameLayout,
            rootView.findViewById<View>(R.id.entire_pricing_element) as LinearLayout,
            rootView.findViewById<View>(R.id.layout_price) as LinearLayout,
            rootView.findViewById<View>(R.id.txt_actual_price) as TextView,
            rootView.findViewById<View>(R.id.txt_full_price) as TextView,
            rootView.findViewById<View>(R.id.image_surge) as ImageView,
            rootView.findViewById<View>(R.id.img_info_button) as ImageView,
            rootView.findViewById<View>(R.id.txt_additional_info) as TextView
        )
    }
}
