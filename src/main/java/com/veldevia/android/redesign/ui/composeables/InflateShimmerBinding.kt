/*
 * Wraps the generated view binding's inflate so that callers can create the search-item shimmer
 * layout through one shared entry point.
 */
package com.veldevia.android.redesign.ui.composeables

import android.view.LayoutInflater
import android.view.ViewGroup
import com.veldevia.android.databinding.SearchItemShimmerBinding

internal object InflateShimmerBinding {
    fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SearchItemShimmerBinding {
        return SearchItemShimmerBinding.inflate(inflater, parent, attachToParent)
    }
}
