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
 * ViewBinding wrapper for {@code location_address_item.xml}.
 *
 * <p><b>Threading:</b> call on main thread (View objects must be created / findViewById on UI thread).</p>
 */
public final class LocationAddressItemBinding implements ViewBinding {
    /**
     * Root of the item; the constructor stores the same view that bind received.
     */
    @NonNull
    public final ConstraintLayout root;

    /** First row text. */
    @NonNull
    public final TextView firstRow;

    /** Item icon. */
    @NonNull
    public final ImageView img;

    /** Second row text. */
    @NonNull
    public final TextView secondRow;

    /**
     * No separate rootView field; getRoot returns root.
     */
    public LocationAddressItemBinding(@NonNull ConstraintLayout root, @NonNull TextView firstRow,
            @NonNull ImageView img, @NonNull TextView secondRow) {
        this.root = root;
        this.firstRow = firstRow;
        this.img = img;
        this.secondRow = secondRow;
    }

    /**
     * Returns the root layout for this item.
     *
     * <p><b>Threading:</b> call on main thread.</p>
     *
     * @return the root {@link ConstraintLayout} for {@code location_address_item.xml}.
     */
    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * Inflates {@code location_address_item.xml} and wraps it with this binding.
     *
     * <p><b>Threading:</b> inflate on main thread.</p>
     *
     * @param inflater LayoutInflater used to inflate this layout.
     * @param parent Optional parent ViewGroup used when {@code attachToRoot} is true.
     * @param attachToRoot If true, the inflated root is added to {@code parent}.
     * @return a newly inflated {@link LocationAddressItemBinding} for this layout.
     */
    @NonNull
    public static LocationAddressItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToRoot) {
        // Inflated detached so inflate returns the item root, not parent; parent still supplies
        // layout params.
        View view = inflater.inflate(R.layout.location_address_item, parent, false);
        if (attachToRoot) {
            // Only when attachToRoot is true; parent must then be non-null.
            parent.addView(view);
        }
        return bind(view);
    }

    /**
     * Binds an already-inflated view tree into this binding object.
     *
     * <p><b>Threading:</b> call on main thread (uses findViewById).</p>
     *
     * @param rootView the root view returned from inflating {@code location_address_item.xml}.
     * @return a new binding instance with all child views assigned.
     * @throws NullPointerException if a required view id is missing in the root hierarchy.
     */
    @NonNull
    public static LocationAddressItemBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup breaks here with id holding that view's id, so the exception names the
        // first missing view in the order first_row, img, second_row.
        missingId:
        {
            id = R.id.first_row;
            TextView firstRow = ViewBindings.findChildViewById(rootView, id);
            if (firstRow == null) {
                break missingId;
            }

            id = R.id.img;
            ImageView img = ViewBindings.findChildViewById(rootView, id);
            if (img == null) {
                break missingId;
            }

            id = R.id.second_row;
            TextView secondRow = ViewBindings.findChildViewById(rootView, id);
            if (secondRow == null) {
                break missingId;
            }

            // Casting rootView throws ClassCastException if the item root is not a
            // ConstraintLayout; it happens only after all three children are found.
            return new LocationAddressItemBinding((ConstraintLayout) rootView, firstRow, img, secondRow);
        }
        // Reached only through a break above.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
