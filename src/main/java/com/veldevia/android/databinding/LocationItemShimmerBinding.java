/*
 * Binds a layout whose root is a ShimmerFrameLayout from the shimmer library and which has no
 * bound children. bind casts the root and stores it under both rootView and shimmer; inflate
 * creates the layout, optionally adds it to the parent, then calls bind.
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

public final class LocationItemShimmerBinding implements ViewBinding {
    @NonNull
    public final ShimmerFrameLayout rootView;

    @NonNull
    public final ShimmerFrameLayout shimmer;

    public LocationItemShimmerBinding(@NonNull ShimmerFrameLayout rootView, @NonNull ShimmerFrameLayout shimmer) {
        this.rootView = rootView;
        this.shimmer = shimmer;
    }

    @Override
    @NonNull
    public ShimmerFrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LocationItemShimmerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated unattached so that bind receives the shimmer root itself rather
        // than the parent.
        View root = inflater.inflate(R.layout.location_item_shimmer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LocationItemShimmerBinding bind(@NonNull View rootView) {
        // With no ID lookups, this check is the only guard before the cast below.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // This field is the root itself, so shimmer controls such as startShimmer act on the whole
        // layout; a root of another class throws ClassCastException here.
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) rootView;

        return new LocationItemShimmerBinding((ShimmerFrameLayout) rootView, shimmer);
    }
}
