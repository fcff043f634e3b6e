/*
 * Binds layout where_to_layout, a LinearLayout root that holds two search drawer views, a
 * locations view, several frame and linear containers, a shimmer container, and an included
 * section kept as its own WhereToHomeLayoutBinding. inflate inflates the layout unattached,
 * optionally adds it to the parent, and passes the root to bind. bind looks up each required child
 * by id in a fixed order and builds the binding only if all nine are found. The first absent child
 * ends the lookup, and its resource name is reported in a NullPointerException.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.LocationsView;
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.SearchDestinationDrawerView;
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.search.SearchPickupDrawerView;

public final class WhereToLayoutBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final SearchDestinationDrawerView destinationSearchDrawerView;

    @NonNull
    public final LocationsView locationViewHolder;

    /**
     * Filled from id pickup_address_search_drawer_view, whose name differs from this field's name.
     */
    @NonNull
    public final SearchPickupDrawerView pickupSearchDrawerView;

    /**
     * Holds the nested binding built from the child found under id where_to_layout, not that child
     * view itself.
     */
    @NonNull
    public final WhereToHomeLayoutBinding whereToLayout;

    @NonNull
    public final FrameLayout whereToParent;

    @NonNull
    public final FrameLayout whereToParentLayout;

    @NonNull
    public final LinearLayout whereToSearchLayout;

    @NonNull
    public final LinearLayout whereToShimmerLayout;

    @NonNull
    public final ShimmerFrameLayout whereToShimmerLayoutContainer;

    public WhereToLayoutBinding(@NonNull LinearLayout rootLayout,
                                @NonNull SearchDestinationDrawerView destinationSearchDrawerView,
                                @NonNull LocationsView locationViewHolder,
                                @NonNull SearchPickupDrawerView pickupSearchDrawerView,
                                @NonNull WhereToHomeLayoutBinding whereToLayout,
                                @NonNull FrameLayout whereToParent,
                                @NonNull FrameLayout whereToParentLayout,
                                @NonNull LinearLayout whereToSearchLayout,
                                @NonNull LinearLayout whereToShimmerLayout,
                                @NonNull ShimmerFrameLayout whereToShimmerLayoutContainer) {

        this.rootLayout = rootLayout;
        this.destinationSearchDrawerView = destinationSearchDrawerView;
        this.locationViewHolder = locationViewHolder;
        this.pickupSearchDrawerView = pickupSearchDrawerView;
        this.whereToLayout = whereToLayout;
        this.whereToParent = whereToParent;
        this.whereToParentLayout = whereToParentLayout;
        this.whereToSearchLayout = whereToSearchLayout;
        this.whereToShimmerLayout = whereToShimmerLayout;
        this.whereToShimmerLayoutContainer = whereToShimmerLayoutContainer;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {

        return rootLayout;
    }

    @NonNull
    public static WhereToLayoutBinding bind(@NonNull View rootView) {
        // id is declared outside the labelled block so that after a break it still holds the id of
        // the lookup that failed.
        int id;
        // Each step assigns id before its lookup and breaks out of this block on null, so the
        // first missing view in this order is the one reported; for example, if the destination
        // drawer is found but location_view_holder is not, id is still R.id.location_view_holder
        // when control reaches the throw.
        missingId:
        {
            id = R.id.destination_search_drawer_view;
            // ViewBindings.findChildViewById searches below the root, among its children and their
            // descendants, so the root view itself is never returned as a match.
            SearchDestinationDrawerView destinationSearchDrawerView =
                (SearchDestinationDrawerView) ViewBindings.findChildViewById(rootView, id);
            if (destinationSearchDrawerView == null) {
                break missingId;
            }

            id = R.id.location_view_holder;
            LocationsView locationViewHolder = (LocationsView) ViewBindings.findChildViewById(rootView, id);
            if (locationViewHolder == null) {
                break missingId;
            }

            id = R.id.pickup_address_search_drawer_view;
            SearchPickupDrawerView pickupSearchDrawerView =
                (SearchPickupDrawerView) ViewBindings.findChildViewById(rootView, id);
            if (pickupSearchDrawerView == null) {
                break missingId;
            }

            id = R.id.where_to_layout;
            View whereToLayout = ViewBindings.findChildViewById(rootView, id);
            if (whereToLayout == null) {
                break missingId;
            }
            // The nested bind runs only once the child is known to exist; any exception it throws
            // propagates directly instead of going through the message built at the end.
            WhereToHomeLayoutBinding binding_whereToLayout =
                WhereToHomeLayoutBinding.bind(whereToLayout);

            id = R.id.where_to_parent;
            FrameLayout whereToParent = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (whereToParent == null) {
                break missingId;
            }

            id = R.id.where_to_parent_layout;
            FrameLayout whereToParentLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (whereToParentLayout == null) {
                break missingId;
            }

            id = R.id.where_to_search_layout;
            LinearLayout whereToSearchLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (whereToSearchLayout == null) {
                break missingId;
            }

            id = R.id.where_to_shimmer_layout;
            LinearLayout whereToShimmerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (whereToShimmerLayout == null) {
                break missingId;
            }

            id = R.id.where_to_shimmer_layout_container;
            ShimmerFrameLayout whereToShimmerLayoutContainer =
                (ShimmerFrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (whereToShimmerLayoutContainer == null) {
                break missingId;
            }

            // Reached only when every lookup succeeded; the cast requires the root itself to be a
            // LinearLayout and throws ClassCastException otherwise.
            return new WhereToLayoutBinding((LinearLayout) rootView, destinationSearchDrawerView,
                locationViewHolder, pickupSearchDrawerView, binding_whereToLayout, whereToParent,
                whereToParentLayout, whereToSearchLayout, whereToShimmerLayout,
                whereToShimmerLayoutContainer);
        }
        // The local variable can reuse the label's name because Java keeps labels and variables in
        // separate namespaces; getResourceName returns the full package:type/entry form, such as a
        // name ending in id/where_to_parent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    @NonNull
    public static WhereToLayoutBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {

        // attachToRoot is false so that inflate returns the layout root instead of the parent,
        // which bind needs; when attachToParent is true the root is added by hand, so parent must
        // then be non-null.
        View root = inflater.inflate(R.layout.where_to_layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
}
