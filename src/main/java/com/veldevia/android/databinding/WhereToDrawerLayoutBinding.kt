/*
 * Gathers the views of where_to_drawer_layout, including two nested bindings, under one object.
 * bind finds each child by id and casts it. For the results and home parts, it passes the found
 * view to that nested binding's own bind, so those parts are bound in the same call. inflate
 * creates the layout detached, may add it to the parent, then binds.
 */
package com.veldevia.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.viewbinding.ViewBinding
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview.SearchDestinationDrawerView
import com.veldevia.android.redesign.ui.orderflow.drawer.views.search.searchview.SearchPickupDrawerView

/**
 * Binding of where_to_drawer_layout (the order flow's where-to drawer) under the field names its view
 * reads: [c] pickup field, [b] destination field, [d] results, [e] home rows, [f] home part, [h] search
 * part, [i] the home rows' shimmer.
 */
class WhereToDrawerLayoutBinding(
    private val rootView: LinearLayout,
    @JvmField val b: SearchDestinationDrawerView,
    @JvmField val c: SearchPickupDrawerView,
    @JvmField val d: WhereToResultsLayoutBinding,
    @JvmField val e: WhereToHomeLayoutBinding,
    @JvmField val f: FrameLayout,
    @JvmField val h: LinearLayout,
    @JvmField val i: FrameLayout
) : ViewBinding {

    /**
     * Returns LinearLayout, the type bind casts the root to, so callers need no cast.
     */
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WhereToDrawerLayoutBinding {
            // Inflated detached so bind receives the layout root, not the parent; a null parent
            // turns the attach step into a no-op.
            val root = inflater.inflate(R.layout.where_to_drawer_layout, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * b comes from where_to_drawer_destination and c from where_to_drawer_pickup, so field
         * order does not follow id order. The as View casts make a missing results or home view
         * throw here instead of passing null to the nested bind.
         */
        @JvmStatic
        fun bind(rootView: View): WhereToDrawerLayoutBinding = WhereToDrawerLayoutBinding(
            rootView as LinearLayout,
            rootView.findViewById<View>(R.id.where_to_drawer_destination) as SearchDestinationDrawerView,
            rootView.findViewById<View>(R.id.where_to_drawer_pickup) as SearchPickupDrawerView,
            WhereToResultsLayoutBinding.bind(rootView.findViewById<View>(R.id.where_to_drawer_results) as View),
            WhereToHomeLayoutBinding.bind(rootView.findViewById<View>(R.id.where_to_drawer_home) as View),
            rootView.findViewById<View>(R.id.where_to_drawer_home_part) as FrameLayout,
            rootView.findViewById<View>(R.id.where_to_drawer_search_part) as LinearLayout,
            rootView.findViewById<View>(R.id.where_to_drawer_shimmer) as FrameLayout
        )
    }
}
