/*
 * Maps a ride's route section onto typed final fields: origin and destination images and texts, a
 * dots image and a separator view. inflate creates future_or_past_ride_route and hands the root to
 * bind. bind finds seven children by ID and also stores the root a second time as container. A
 * missing child makes bind throw with the first absent ID rather than return a partial binding.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class FutureOrPastRideRouteBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView destinationImage;

    @NonNull
    public final TextView destinationText;

    @NonNull
    public final ImageView dots;

    @NonNull
    public final ImageView originImage;

    @NonNull
    public final TextView originSubText;

    @NonNull
    public final TextView originText;

    @NonNull
    public final ConstraintLayout container;

    /**
     * Typed as plain View, so the layout may use any view class for the separator without a cast
     * failing.
     */
    @NonNull
    public final View separator;

    /**
     * Assigns the references without checks; bind passes the root for both rootView and container.
     */
    public FutureOrPastRideRouteBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView destinationImage, @NonNull TextView destinationText,
            @NonNull ImageView dots, @NonNull ImageView originImage,
            @NonNull TextView originSubText, @NonNull TextView originText,
            @NonNull ConstraintLayout container, @NonNull View separator) {
        this.rootView = rootView;
        this.destinationImage = destinationImage;
        this.destinationText = destinationText;
        this.dots = dots;
        this.originImage = originImage;
        this.originSubText = originSubText;
        this.originText = originText;
        this.container = container;
        this.separator = separator;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached and adds the root to parent only on request; passing attachToParent true
     * with a null parent throws in addView.
     */
    @NonNull
    public static FutureOrPastRideRouteBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.future_or_past_ride_route, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FutureOrPastRideRouteBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by resource name.
        int id;
        // A failed lookup breaks to the code after this block with id naming the missing view; the
        // return below runs only when every lookup succeeded.
        missingId: {
            id = R.id.destination_image;
            ImageView destinationImage = ViewBindings.findChildViewById(rootView, id);
            if (destinationImage == null) {
                break missingId;
            }

            id = R.id.destination_text;
            TextView destinationText = ViewBindings.findChildViewById(rootView, id);
            if (destinationText == null) {
                break missingId;
            }

            id = R.id.dots;
            ImageView dots = ViewBindings.findChildViewById(rootView, id);
            if (dots == null) {
                break missingId;
            }

            id = R.id.origin_image;
            ImageView originImage = ViewBindings.findChildViewById(rootView, id);
            if (originImage == null) {
                break missingId;
            }

            id = R.id.origin_sub_text;
            TextView originSubText = ViewBindings.findChildViewById(rootView, id);
            if (originSubText == null) {
                break missingId;
            }

            id = R.id.origin_text;
            TextView originText = ViewBindings.findChildViewById(rootView, id);
            if (originText == null) {
                break missingId;
            }

            // container is the root, not a looked-up child, so this step never breaks out and
            // leaves id unchanged.
            ConstraintLayout container = (ConstraintLayout) rootView;

            id = R.id.separator;
            View separator = ViewBindings.findChildViewById(rootView, id);
            if (separator == null) {
                break missingId;
            }

            return new FutureOrPastRideRouteBinding((ConstraintLayout) rootView, destinationImage,
                    destinationText, dots, originImage, originSubText, originText, container,
                    separator);
        }
        // Example: if all six views up to origin_text are found and separator is absent, id equals
        // R.id.separator here and the exception message names it.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
