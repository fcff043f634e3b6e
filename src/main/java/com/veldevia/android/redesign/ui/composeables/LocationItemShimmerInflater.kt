/*
 * Adapts LocationItemShimmerBinding.inflate to the TriFunction interface so that one shared
 * instance can be passed wherever a three-argument inflater is expected. invoke forwards its
 * arguments unchanged to inflate.
 */
package com.veldevia.android.redesign.ui.composeables

import android.view.LayoutInflater
import android.view.ViewGroup
import com.veldevia.android.databinding.LocationItemShimmerBinding
import unnamed.TriFunction

class LocationItemShimmerInflater : TriFunction<LayoutInflater, ViewGroup?, Boolean, LocationItemShimmerBinding> {
    companion object {
        @JvmField
        val inflater = LocationItemShimmerInflater()
    }

    fun inflate(layoutInflater: LayoutInflater, group: ViewGroup?, attachToParent: Boolean): LocationItemShimmerBinding {
        return LocationItemShimmerBinding.inflate(layoutInflater, group, attachToParent)
    }

    override fun invoke(p1: LayoutInflater, p2: ViewGroup?, p3: Boolean): LocationItemShimmerBinding {
        return inflate(p1, p2, p3)
    }
}
