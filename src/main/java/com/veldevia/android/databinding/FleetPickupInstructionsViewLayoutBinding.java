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

/**
 * Binding class for fleet_pickup_instructions_view_layout.xml.
 *
 * This class wires the XML views once and provides {@link #getRoot()} and
 * static {@code inflate(...)} / {@code bind(...)} helpers.
 *
 * Views are main-thread only (this is an Android View-based binding object).
 */
public final class FleetPickupInstructionsViewLayoutBinding implements ViewBinding {

    // Root layout of this view (the same ConstraintLayout as rootView).
    @NonNull
    public final ConstraintLayout root;

    // Arrow icon.
    @NonNull
    public final ImageView arrowIcon;

    // Background view.
    @NonNull
    public final View background;

    // MG icon image.
    @NonNull
    public final ImageView mgIcon;

    // Pickup instructions text.
    @NonNull
    public final TextView mgInstructionsText;

    // Pickup instructions title.
    @NonNull
    public final TextView mgInstructionsTitle;

    // The root view instance we were bound to.
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * Takes the root twice, as rootViewIn and rootIn; bind passes the same ConstraintLayout for
     * both, so root and rootView refer to one view.
     */
    public FleetPickupInstructionsViewLayoutBinding(
            @NonNull ConstraintLayout rootViewIn,
            @NonNull ImageView arrowIconIn,
            @NonNull View backgroundIn,
            @NonNull ImageView mgIconIn,
            @NonNull TextView mgInstructionsTextIn,
            @NonNull TextView mgInstructionsTitleIn,
            @NonNull ConstraintLayout rootIn
    ) {
        rootView = rootViewIn;
        root = rootIn;

        arrowIcon = arrowIconIn;
        background = backgroundIn;
        mgIcon = mgIconIn;
        mgInstructionsText = mgInstructionsTextIn;
        mgInstructionsTitle = mgInstructionsTitleIn;
    }

    /**
     * Returns the root view for this layout.
     *
     * <p><b>Thread:</b> main thread.</p>
     *
     * @return root {@link ConstraintLayout}.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates the XML layout into a new binding instance.
     *
     * @param inflater LayoutInflater used to inflate the layout.
     * @param container Optional container used when attaching the inflated view.
     * @param attachToRoot If true, attaches the inflated view to container.
     * @return a new {@link FleetPickupInstructionsViewLayoutBinding}.
     */
    @NonNull
    public static FleetPickupInstructionsViewLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        // Inflating with attachToRoot false makes inflate return the layout's own root rather than
        // container, while a non-null container still supplies layout params. Attaching is done
        // separately below.
        View view = inflater.inflate(R.layout.fleet_pickup_instructions_view_layout, container, false);
        if (attachToRoot) {
            // Reached only when attachToRoot is true; container must then be non-null.
            container.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds an existing view hierarchy to this binding.
     *
     * <p><b>Thread:</b> main thread (this reads/searches the inflated view tree).</p>
     *
     * @param rootView The root view created from this layout.
     * @return a {@link FleetPickupInstructionsViewLayoutBinding} referencing views inside that root.
     */
    @NonNull
    public static FleetPickupInstructionsViewLayoutBinding bind(@NonNull View rootView) {
        int id;

        // Each failed lookup breaks out of this block with id still set to the view that was not
        // found, so the error names the first missing id in lookup order.
        missingId:
        {
            id = R.id.arrow_icon;
            ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
            if (arrowIcon == null) {
                break missingId;
            }

            id = R.id.background;
            View background = ViewBindings.findChildViewById(rootView, id);
            if (background == null) {
                break missingId;
            }

            id = R.id.mg_icon;
            ImageView mgIcon = ViewBindings.findChildViewById(rootView, id);
            if (mgIcon == null) {
                break missingId;
            }

            id = R.id.mg_instructions_text;
            TextView mgInstructionsText = ViewBindings.findChildViewById(rootView, id);
            if (mgInstructionsText == null) {
                break missingId;
            }

            id = R.id.mg_instructions_title;
            TextView mgInstructionsTitle = ViewBindings.findChildViewById(rootView, id);
            if (mgInstructionsTitle == null) {
                break missingId;
            }

            // The root itself is not searched by findChildViewById, so it is cast directly; a root
            // that is not a ConstraintLayout throws ClassCastException here.
            ConstraintLayout root = (ConstraintLayout) rootView;

            return new FleetPickupInstructionsViewLayoutBinding(root, arrowIcon, background, mgIcon, mgInstructionsText,
                    mgInstructionsTitle, root);
        }
        // Reached only by a break above; getResourceName turns the numeric id into its full
        // resource name for the message.
        String missingIdName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingIdName));
    }
}
