/*
 * Wraps the generated text shimmer item binding's inflate call in a function object. It takes a
 * layout inflater, an optional parent and an attach flag, and passes all three straight through to
 * inflate.
 */
package com.veldevia.android.redesign.ui.servicebar

import android.view.LayoutInflater
import android.view.ViewGroup

import com.veldevia.android.databinding.ServiceBarItemTextShimmerBinding

private object ServiceBarItemTextShimmerInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> ServiceBarItemTextShimmerBinding {
    override fun invoke(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        attachToRoot: Boolean,
    ): ServiceBarItemTextShimmerBinding {
        return ServiceBarItemTextShimmerBinding.inflate(layoutInflater, viewGroup, attachToRoot)
    }
}
