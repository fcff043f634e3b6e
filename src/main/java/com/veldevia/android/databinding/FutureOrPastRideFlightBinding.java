/*
 * Maps a flight section and a meet-and-greet section of a ConstraintLayout, each with an icon,
 * text views and a Group, onto typed final fields. inflate creates future_or_past_ride_flight and
 * hands its root to bind. bind looks up all ten children by ID in a fixed order and passes them to
 * the constructor. Fields are assigned once, so the binding stays tied to the view tree it was
 * built from. If any child is missing, bind throws a NullPointerException naming the first absent
 * ID.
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
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class FutureOrPastRideFlightBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * A ConstraintLayout Group, so changing its visibility applies to every view it references in
     * the layout rather than only to itself.
     */
    @NonNull
    public final Group flightGroup;

    @NonNull
    public final ImageView flightIcon;

    @NonNull
    public final TextView flightLandingSubtitle;

    @NonNull
    public final TextView flightNumberSubtitle;

    @NonNull
    public final TextView flightNumberTitle;

    @NonNull
    public final TextView flightStatusSubtitle;

    /**
     * The second Group, letting the meet-and-greet views be shown or hidden apart from the flight
     * views.
     */
    @NonNull
    public final Group meetAndGreetGroup;

    @NonNull
    public final ImageView meetAndGreetIcon;

    @NonNull
    public final TextView meetAndGreetSubtitle;

    @NonNull
    public final TextView meetAndGreetTitle;

    /**
     * Assigns all eleven references without checks; bind supplies them only after each lookup has
     * succeeded.
     */
    public FutureOrPastRideFlightBinding(@NonNull ConstraintLayout rootView,
            @NonNull Group flightGroup, @NonNull ImageView flightIcon,
            @NonNull TextView flightLandingSubtitle, @NonNull TextView flightNumberSubtitle,
            @NonNull TextView flightNumberTitle, @NonNull TextView flightStatusSubtitle,
            @NonNull Group meetAndGreetGroup, @NonNull ImageView meetAndGreetIcon,
            @NonNull TextView meetAndGreetSubtitle, @NonNull TextView meetAndGreetTitle) {
        this.rootView = rootView;
        this.flightGroup = flightGroup;
        this.flightIcon = flightIcon;
        this.flightLandingSubtitle = flightLandingSubtitle;
        this.flightNumberSubtitle = flightNumberSubtitle;
        this.flightNumberTitle = flightNumberTitle;
        this.flightStatusSubtitle = flightStatusSubtitle;
        this.meetAndGreetGroup = meetAndGreetGroup;
        this.meetAndGreetIcon = meetAndGreetIcon;
        this.meetAndGreetSubtitle = meetAndGreetSubtitle;
        this.meetAndGreetTitle = meetAndGreetTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * The inflater is told not to attach so the root is added at most once, here, when
     * attachToParent is true; a null parent with attachToParent true fails in addView.
     */
    @NonNull
    public static FutureOrPastRideFlightBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.future_or_past_ride_flight, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FutureOrPastRideFlightBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by resource name.
        int id;
        // Any null lookup breaks out of this block past the return, leaving id set to the view
        // that was not found.
        missingId: {
            id = R.id.flight_group;
            Group flightGroup = ViewBindings.findChildViewById(rootView, id);
            if (flightGroup == null) {
                break missingId;
            }

            id = R.id.flight_icon;
            ImageView flightIcon = ViewBindings.findChildViewById(rootView, id);
            if (flightIcon == null) {
                break missingId;
            }

            // Field names drop the _text suffix of the IDs: flightLandingSubtitle comes from
            // R.id.flight_landing_subtitle_text, and the same holds for the text views below.
            id = R.id.flight_landing_subtitle_text;
            TextView flightLandingSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (flightLandingSubtitle == null) {
                break missingId;
            }

            id = R.id.flight_number_subtitle_text;
            TextView flightNumberSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (flightNumberSubtitle == null) {
                break missingId;
            }

            id = R.id.flight_number_title_text;
            TextView flightNumberTitle = ViewBindings.findChildViewById(rootView, id);
            if (flightNumberTitle == null) {
                break missingId;
            }

            id = R.id.flight_status_subtitle_text;
            TextView flightStatusSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (flightStatusSubtitle == null) {
                break missingId;
            }

            id = R.id.meet_and_greet_group;
            Group meetAndGreetGroup = ViewBindings.findChildViewById(rootView, id);
            if (meetAndGreetGroup == null) {
                break missingId;
            }

            id = R.id.meet_and_greet_icon;
            ImageView meetAndGreetIcon = ViewBindings.findChildViewById(rootView, id);
            if (meetAndGreetIcon == null) {
                break missingId;
            }

            id = R.id.meet_and_greet_subtitle_text;
            TextView meetAndGreetSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (meetAndGreetSubtitle == null) {
                break missingId;
            }

            id = R.id.meet_and_greet_title_text;
            TextView meetAndGreetTitle = ViewBindings.findChildViewById(rootView, id);
            if (meetAndGreetTitle == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout only after every lookup succeeds, so a missing
            // child is reported before a wrong root type could raise ClassCastException.
            return new FutureOrPastRideFlightBinding((ConstraintLayout) rootView, flightGroup,
                    flightIcon, flightLandingSubtitle, flightNumberSubtitle, flightNumberTitle,
                    flightStatusSubtitle, meetAndGreetGroup, meetAndGreetIcon, meetAndGreetSubtitle,
                    meetAndGreetTitle);
        }
        // Example: with flight_group and flight_icon present but flight_landing_subtitle_text
        // missing, the third check breaks out with id set to R.id.flight_landing_subtitle_text,
        // and getResourceName turns it into the name shown in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
