/*
 * Binds the location title placeholder layout, whose only view is its ShimmerFrameLayout root.
 * inflate creates it detached, adds it to the parent only when asked and calls bind, and bind
 * stores the one cast root under both rootView and shimmer.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.veldevia.android.R;

public final class LocationTitleShimmerBinding implements ViewBinding {
    @NonNull
    public final ShimmerFrameLayout rootView;

    @NonNull
    public final ShimmerFrameLayout shimmer;

    public LocationTitleShimmerBinding(@NonNull ShimmerFrameLayout rootView, @NonNull ShimmerFrameLayout shimmer) {
        this.rootView = rootView;
        this.shimmer = shimmer;
    }

    @Override
    @NonNull
    public ShimmerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocationTitleShimmerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false returns the shimmer root instead of the parent, which
        // the cast in bind relies on.
        View root = inflater.inflate(R.layout.location_title_shimmer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocationTitleShimmerBinding bind(@NonNull View rootView) {
        // A null root fails here with the message rootView, before any cast is tried.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // shimmer and rootView are the same object, so shimmer controls such as stopShimmer act on
        // the whole layout; a root that is not a ShimmerFrameLayout throws ClassCastException
        // here.
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) rootView;

        return new LocationTitleShimmerBinding((ShimmerFrameLayout) rootView, shimmer);
    }
}
