/*
 * Wraps the generated shimmer item binding's inflate call in a function object taking a layout
 * inflater, an optional parent and an attach flag. This lets the binding be built wherever such an
 * inflater function is expected.
 */
package com.veldevia.android.redesign.ui.servicebar

import android.view.LayoutInflater
import android.view.ViewGroup

import com.veldevia.android.databinding.ServiceBarItemShimmerBinding

private object ServiceBarItemShimmerInflater :
    (LayoutInflater, ViewGroup?, Boolean) -> ServiceBarItemShimmerBinding {
    override fun invoke(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        attachToRoot: Boolean,
    ): ServiceBarItemShimmerBinding {
        return ServiceBarItemShimmerBinding.inflate(layoutInflater, viewGroup, attachToRoot)
    }
}
