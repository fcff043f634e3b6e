/*
 * Wraps an inflated where_to_results_layout so callers reach its root FrameLayout and two child
 * views through fields instead of repeated lookups; inflate builds the view tree and hands it to
 * bind, which casts the root and finds both children by id.
 */
package com.veldevia.android.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.veldevia.android.R

/**
 * Binding of where_to_results_layout (the where-to drawer's results) under the field names its view
 * reads: [b] the "no results" text, [c] the results list.
 */
class WhereToResultsLayoutBinding(
    private val rootView: FrameLayout,
    @JvmField val b: TextView,
    @JvmField val c: RecyclerView
) : ViewBinding {

    override fun getRoot(): FrameLayout = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): WhereToResultsLayoutBinding {
            // Inflated with false so the parent only supplies layout params; inflating with true
            // would return the parent rather than this layout's root, which bind casts.
            val root = inflater.inflate(R.layout.where_to_results_layout, parent, false)
            if (attachToParent) parent?.addView(root)
            return bind(root)
        }

        /**
         * A root that is not a FrameLayout or a missing child id makes the cast throw, so a broken
         * layout fails here at once.
         */
        @JvmStatic
        fun bind(rootView: View): WhereToResultsLayoutBinding = WhereToResultsLayoutBinding(
            rootView as FrameLayout,
            rootView.findViewById<View>(R.id.where_to_no_results_text) as TextView,
            rootView.findViewById<View>(R.id.where_to_results_list) as RecyclerView
        )
    }
}
