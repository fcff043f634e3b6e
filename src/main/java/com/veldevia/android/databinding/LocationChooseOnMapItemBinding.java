package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;

/**
 * Binding for {@code R.layout.location_choose_on_map_item}.
 *
 * <p><b>Thread:</b> use only on the UI (main) thread (ViewBinding rule).</p>
 */
public final class LocationChooseOnMapItemBinding implements ViewBinding {

    @NonNull
    public final LinearLayout root;

    @NonNull
    public final FrameLayout buttonLayout;

    @NonNull
    public final TextView firstRow;

    @NonNull
    public final TextView firstRowFav;

    /**
     * Bound as a plain View, so any view class under top_shadow_full satisfies the lookup.
     */
    @NonNull
    public final View topShadowFull;

    /**
     * Argument order must match bind's call: root, buttonLayout, firstRow, firstRowFav,
     * topShadowFull; the two TextViews sit next to each other, so swapping them still compiles.
     */
    public LocationChooseOnMapItemBinding(
            @NonNull LinearLayout rootIn,
            @NonNull FrameLayout buttonLayoutIn,
            @NonNull TextView firstRowIn,
            @NonNull TextView firstRowFavIn,
            @NonNull View topShadowFullIn
    ) {
        root = rootIn;
        buttonLayout = buttonLayoutIn;
        firstRow = firstRowIn;
        firstRowFav = firstRowFavIn;
        topShadowFull = topShadowFullIn;
    }

    /**
     * Returns the root view of {@code location_choose_on_map_item}.
     *
     * <p><b>Thread:</b> must be called on the UI (main) thread.</p>
     *
     * @return The root {@link LinearLayout}.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates {@code location_choose_on_map_item} and returns a bound instance.
     *
     * <p><b>Thread:</b> must be called on the UI (main) thread.</p>
     *
     * @param inflater The {@link LayoutInflater} to use.
     * @param container Optional parent to attach the inflated view to.
     * @param attachToRoot Whether the inflated view should be attached to {@code container}.
     * @return A new {@link LocationChooseOnMapItemBinding}.
     */
    @NonNull
    public static LocationChooseOnMapItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            boolean attachToRoot
    ) {
        // Inflated detached so the returned view is the item root, not container; container still
        // supplies layout params.
        View view = inflater.inflate(R.layout.location_choose_on_map_item, container, false);
        if (attachToRoot) {
            // Only when attachToRoot is true; container must then be non-null.
            container.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds an already-inflated root view.
     *
     * <p><b>Thread:</b> must be called on the UI (main) thread (uses findViewById).</p>
     *
     * @param rootView The inflated root view of {@code location_choose_on_map_item}.
     * @return A bound {@link LocationChooseOnMapItemBinding}.
     */
    @NonNull
    public static LocationChooseOnMapItemBinding bind(@NonNull View rootView) {
        int id;

        // Children are looked up in this order and the first missing one throws, so later ids are
        // never checked in that call.
        id = R.id.button_layout;
        FrameLayout buttonLayout = ViewBindings.findChildViewById(rootView, id);
        if (buttonLayout == null) {
            // Missing view path: we still throw a detailed NPE with the resource name.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // first_row and first_row_fav are separate ids; both are required TextViews.
        id = R.id.first_row;
        TextView firstRow = ViewBindings.findChildViewById(rootView, id);
        if (firstRow == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.first_row_fav;
        TextView firstRowFav = ViewBindings.findChildViewById(rootView, id);
        if (firstRowFav == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        id = R.id.top_shadow_full;
        View topShadowFull = ViewBindings.findChildViewById(rootView, id);
        if (topShadowFull == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }

        // The cast runs after all lookups succeed; a root that is not a LinearLayout throws
        // ClassCastException instead of the missing-view message.
        return new LocationChooseOnMapItemBinding(
                (LinearLayout) rootView,
                buttonLayout,
                firstRow,
                firstRowFav,
                topShadowFull
        );
    }
}
