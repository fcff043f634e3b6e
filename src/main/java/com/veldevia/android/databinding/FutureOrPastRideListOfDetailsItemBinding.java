/*
 * Maps one row of a details list, a ConstraintLayout holding a title and a value TextView, onto
 * typed final fields. inflate creates future_or_past_ride_list_of_details_item and calls bind.
 * bind looks up both views by ID and throws a NullPointerException naming the first one that is
 * missing.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class FutureOrPastRideListOfDetailsItemBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView value;

    /**
     * Stores the three references unchecked; bind calls this only once both text views were found.
     */
    public FutureOrPastRideListOfDetailsItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView title, @NonNull TextView value) {
        this.rootView = rootView;
        this.title = title;
        this.value = value;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching so layout parameters come from parent, then adds the root itself
     * when attachToParent is true.
     */
    @NonNull
    public static FutureOrPastRideListOfDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.future_or_past_ride_list_of_details_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FutureOrPastRideListOfDetailsItemBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by resource name.
        int id;
        // Lookups run title first, then value; if both are absent only title is reported, because
        // the first failure breaks out before value is checked.
        missingId: {
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.value;
            TextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            // The root cast comes after both lookups, so a root that is not a ConstraintLayout
            // raises ClassCastException only when both children exist.
            return new FutureOrPastRideListOfDetailsItemBinding((ConstraintLayout) rootView, title,
                    value);
        }
        // Example: a row with a title but no value view leaves id as R.id.value, and the message
        // ends with that resource's name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
