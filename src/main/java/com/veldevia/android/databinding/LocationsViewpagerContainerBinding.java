/*
 * Binds layout locations_viewpager_container, whose root is itself a LocationsViewPager: inflate
 * inflates it detached, optionally adds it to the parent, then bind wraps that root view.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.LocationsViewPager;

public final class LocationsViewpagerContainerBinding implements ViewBinding {

    @NonNull
    public final LocationsViewPager viewPager;

    /**
     * When built through bind, this refers to the same object as viewPager, because the root is
     * the pager.
     */
    @NonNull
    public final LocationsViewPager pager;

    public LocationsViewpagerContainerBinding(@NonNull LocationsViewPager viewPager,
                                              @NonNull LocationsViewPager pager) {

        this.viewPager = viewPager;
        this.pager = pager;
    }

    @Override
    @NonNull
    public LocationsViewPager getRoot() {

        return viewPager;
    }

    @NonNull
    public static LocationsViewpagerContainerBinding bind(@NonNull View rootView) {
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The cast throws ClassCastException if the root is not a LocationsViewPager.
        LocationsViewPager pager = (LocationsViewPager) rootView;

        return new LocationsViewpagerContainerBinding((LocationsViewPager) rootView, pager);
    }

    @NonNull
    public static LocationsViewpagerContainerBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {

        // With attachToRoot false, inflate returns the new root rather than the parent, and bind
        // needs that root; attachment is done by hand below, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.locations_viewpager_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
