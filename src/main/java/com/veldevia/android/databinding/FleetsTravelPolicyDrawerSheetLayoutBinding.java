/*
 * Maps the views of the fleets travel policy drawer sheet layout onto typed final fields. inflate
 * creates R.layout.fleets_travel_policy_drawer_sheet_layout and passes its root to bind. bind
 * finds each required child by ID, wraps the positive button in its own
 * ConfirmAddressDrawerLayoutBinding, and builds the instance. Each field is set once by the
 * constructor, so a binding stays tied to the view tree it was built from. A missing child makes
 * bind throw rather than return a partly filled binding.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

public final class FleetsTravelPolicyDrawerSheetLayoutBinding implements ViewBinding {
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final TextView contentText;

    @NonNull
    public final LinearLayout fleetsFlexbox;

    @NonNull
    public final HorizontalScrollView fleetsHorizontalScroll;

    @NonNull
    public final Guideline guideline;

    @NonNull
    public final Button negativeButton;

    @NonNull
    public final ConfirmAddressDrawerLayoutBinding positiveButtonBinding;

    @NonNull
    public final TextView title;

    @NonNull
    public final ConstraintLayout container;

    /**
     * Stores the given references without checking them; bind is the path that confirms each one
     * was found before calling this.
     */
    public FleetsTravelPolicyDrawerSheetLayoutBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView contentText, @NonNull LinearLayout fleetsFlexbox,
            @NonNull HorizontalScrollView fleetsHorizontalScroll, @NonNull Guideline guideline,
            @NonNull Button negativeButton,
            @NonNull ConfirmAddressDrawerLayoutBinding positiveButtonBinding,
            @NonNull TextView title, @NonNull ConstraintLayout container) {
        this.rootView = rootView;
        this.contentText = contentText;
        this.fleetsFlexbox = fleetsFlexbox;
        this.fleetsHorizontalScroll = fleetsHorizontalScroll;
        this.guideline = guideline;
        this.negativeButton = negativeButton;
        this.positiveButtonBinding = positiveButtonBinding;
        this.title = title;
        this.container = container;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates with attachToParent forced to false, so the root gets layout parameters from parent
     * without being added, then adds it explicitly when asked; with attachToParent true, a null
     * parent makes addView throw NullPointerException.
     */
    @NonNull
    public static FleetsTravelPolicyDrawerSheetLayoutBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fleets_travel_policy_drawer_sheet_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FleetsTravelPolicyDrawerSheetLayoutBinding bind(@NonNull View rootView) {
        // Each lookup records its ID so a missing view can be reported by resource name.
        int id;
        // The labeled block is the single exit for every failed lookup: break skips the return and
        // leaves id holding the ID that was not found, so only the first missing view in this
        // order is reported.
        missingId: {
            id = R.id.content_text;
            TextView contentText = ViewBindings.findChildViewById(rootView, id);
            if (contentText == null) {
                break missingId;
            }

            id = R.id.fleets_flexbox;
            LinearLayout fleetsFlexbox = ViewBindings.findChildViewById(rootView, id);
            if (fleetsFlexbox == null) {
                break missingId;
            }

            id = R.id.fleets_horizontal_scroll;
            HorizontalScrollView fleetsHorizontalScroll = ViewBindings.findChildViewById(rootView, id);
            if (fleetsHorizontalScroll == null) {
                break missingId;
            }

            id = R.id.guideline;
            Guideline guideline = ViewBindings.findChildViewById(rootView, id);
            if (guideline == null) {
                break missingId;
            }

            id = R.id.negative_button;
            Button negativeButton = ViewBindings.findChildViewById(rootView, id);
            if (negativeButton == null) {
                break missingId;
            }

            id = R.id.positive_button;
            // Looked up as a plain View because only its nested binding is kept;
            // ConfirmAddressDrawerLayoutBinding.bind then binds the children of this included
            // view.
            View positiveButton = ViewBindings.findChildViewById(rootView, id);
            if (positiveButton == null) {
                break missingId;
            }
            ConfirmAddressDrawerLayoutBinding positiveButtonBinding = ConfirmAddressDrawerLayoutBinding.bind(positiveButton);

            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            // container is the root itself, cast again, so container and rootView refer to the
            // same ConstraintLayout; the cast throws ClassCastException if the root is another
            // view type.
            ConstraintLayout container = (ConstraintLayout) rootView;

            return new FleetsTravelPolicyDrawerSheetLayoutBinding((ConstraintLayout) rootView,
                    contentText, fleetsFlexbox, fleetsHorizontalScroll, guideline, negativeButton,
                    positiveButtonBinding, title, container);
        }
        // Example: if content_text through guideline are found but negative_button is absent, id
        // still equals R.id.negative_button here and the message ends with that resource's full
        // name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
