/*
 * Wraps a layout whose root view is itself the RecyclerView, so bind does no child lookups and
 * only checks and casts the given view.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.veldevia.android.R;

import java.util.Objects;

public final class FutureOrPastRideListOfDetailsBinding implements ViewBinding {
    @NonNull
    public final RecyclerView rootView;

    @NonNull
    public final RecyclerView detailsList;

    public FutureOrPastRideListOfDetailsBinding(@NonNull RecyclerView rootView,
            @NonNull RecyclerView detailsList) {
        this.rootView = rootView;
        this.detailsList = detailsList;
    }

    @Override
    @NonNull
    public RecyclerView getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, then adds the root to parent only when attachToParent is true.
     */
    @NonNull
    public static FutureOrPastRideListOfDetailsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.future_or_past_ride_list_of_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FutureOrPastRideListOfDetailsBinding bind(@NonNull View rootView) {
        // requireNonNull throws NullPointerException with the message "rootView" on null; after
        // it, rootView and detailsList hold the same RecyclerView, and a root of another type
        // fails the cast with ClassCastException.
        Objects.requireNonNull(rootView, "rootView");
        RecyclerView detailsList = (RecyclerView) rootView;
        return new FutureOrPastRideListOfDetailsBinding((RecyclerView) rootView, detailsList);
    }
}
