/*
 * Wraps the search_address_search_on_map_fragment layout, a FrameLayout root with a MenuButton and
 * a SearchAddressDrawerView. inflate builds the tree and calls bind, which looks up the two
 * children by id and returns them with the root, or throws naming the first one it could not find.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.MenuButton;
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.drawer.SearchAddressDrawerView;

public final class SearchAddressSearchOnMapFragmentBinding implements ViewBinding {
    @NonNull
    public final FrameLayout rootView;

    @NonNull
    public final MenuButton menuButton;

    @NonNull
    public final SearchAddressDrawerView searchOnMapDrawer;

    public SearchAddressSearchOnMapFragmentBinding(@NonNull FrameLayout rootView, @NonNull MenuButton menuButton,
                                                   @NonNull SearchAddressDrawerView searchOnMapDrawer) {
        this.rootView = rootView;
        this.menuButton = menuButton;
        this.searchOnMapDrawer = searchOnMapDrawer;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static SearchAddressSearchOnMapFragmentBinding inflate(@NonNull LayoutInflater inflater,
                                                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attachment is deferred, so the view is added to
        // parent only when attachToParent is true, and in that case parent must not be null.
        View root = inflater.inflate(R.layout.search_address_search_on_map_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SearchAddressSearchOnMapFragmentBinding bind(@NonNull View rootView) {
        // Any missing child view breaks out to the error below with its id.
        int id;
        missingId:
        {
            // findChildViewById returns the view typed as the variable's class, so a child with
            // this id but another view class fails with ClassCastException rather than yielding
            // null.
            id = R.id.menu_button;
            MenuButton menuButton = ViewBindings.findChildViewById(rootView, id);
            if (menuButton == null) {
                break missingId;
            }

            id = R.id.search_on_map_drawer;
            SearchAddressDrawerView searchOnMapDrawer = ViewBindings.findChildViewById(rootView, id);
            if (searchOnMapDrawer == null) {
                break missingId;
            }

            return new SearchAddressSearchOnMapFragmentBinding((FrameLayout) rootView, menuButton, searchOnMapDrawer);
        }
        // id still holds the last id tried, which is the one whose lookup returned null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
