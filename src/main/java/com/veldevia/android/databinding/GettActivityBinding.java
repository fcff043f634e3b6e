/*
 * Turns the gett_activity view tree into one object holding typed references to its root
 * DrawerLayout and seventeen views found by id beneath it. Callers either use inflate, which
 * builds the tree from R.layout.gett_activity, optionally adds it to a container and then hands
 * the new root to bind, or call bind directly on a tree they already have. bind checks each
 * required id in a fixed order and stops at the first one it cannot find, so a binding returned by
 * bind holds no null view. The DrawerLayout root is stored twice, as rootView and as drawerRoot.
 */
package com.veldevia.android.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.veldevia.android.R;
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerView;
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.ConfirmationDrawer;
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.HomeSearchDrawer;
import com.veldevia.android.redesign.ui.gett.drawer.ride.RideDrawer;
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.SearchOnMapDrawer;
import com.veldevia.android.redesign.ui.gett.views.CategoriesSelectorView;
import com.veldevia.android.redesign.ui.gett.views.GettFtuView;
import com.veldevia.android.redesign.ui.gett.views.GettMenuArrowButtonView;
import com.veldevia.android.redesign.ui.gett.views.HomePromotionRowView;
import com.veldevia.android.redesign.ui.gett.views.accountswitcher.HomeAccountSwitcherView;
import com.veldevia.android.redesign.ui.gett.views.orderbutton.ConfirmOrderButtonView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * ViewBinding class for {@code gett_activity.xml}.
 *
 * <p><b>Threading:</b>
 * View lookup, inflation, and any UI updates to the returned root must happen on the UI (main) thread.
 */
public final class GettActivityBinding implements ViewBinding {

    /**
     * Root {@link DrawerLayout} created from the {@code gett_activity.xml} layout resource.
     */
    @NonNull
    public final DrawerLayout rootView;
    /**
     * Every field is final and set once in the constructor, so a binding keeps pointing at the
     * views of the tree it was built from, even if that tree is later detached or replaced.
     */
    @NonNull
    public final HomeAccountSwitcherView accountSwitcherWidget;
    @NonNull
    public final FloatingActionButton adminToolShortcut;
    @NonNull
    public final CategoriesSelectorView categoriesTitle;
    @NonNull
    public final ConfirmationDrawer confirmationDrawer;
    @NonNull
    public final ConfirmOrderButtonView confirmationView;
    /**
     * When built by bind, this is the same DrawerLayout object as rootView, because bind casts the
     * root instead of looking it up by id.
     */
    @NonNull
    public final DrawerLayout drawerRoot;
    @NonNull
    public final GettFtuView ftuViewLayout;
    @NonNull
    public final HomeSearchDrawer homeSearchDrawer;
    /**
     * Holds only the container view found by R.id.map_fragment; the binding keeps no reference to
     * any fragment placed inside it.
     */
    @NonNull
    public final FragmentContainerView mapFragment;
    @NonNull
    public final GettMenuArrowButtonView menuButton;
    /**
     * navigationView and orderActivityFrame are both FrameLayout, so the constructor cannot tell
     * them apart by type; only their position in the argument list decides which field each view
     * lands in.
     */
    @NonNull
    public final FrameLayout navigationView;
    @NonNull
    public final FrameLayout orderActivityFrame;
    @NonNull
    public final HomePromotionRowView promotionView;
    @NonNull
    public final RideDrawer rideDrawer;
    /**
     * Not the binding root: this is a ConstraintLayout found by R.id.root_layout somewhere below
     * the DrawerLayout, while getRoot returns the DrawerLayout itself.
     */
    @NonNull
    public final ConstraintLayout rootLayout;
    @NonNull
    public final SearchOnMapDrawer searchOnMapDrawer;
    @NonNull
    public final SideDrawerView sideDrawerView;
    @NonNull
    public final Guideline topGuideLine;

    /**
     * Stores the given views as they are, with no null or type checks; bind is the path that
     * verifies every lookup, so creating an instance directly skips those checks. rootViewIn comes
     * first, and the rest follow the field declaration order.
     */
    public GettActivityBinding(
            @NonNull DrawerLayout rootViewIn,
            @NonNull HomeAccountSwitcherView accountSwitcherWidgetIn,
            @NonNull FloatingActionButton adminToolShortcutIn,
            @NonNull CategoriesSelectorView categoriesTitleIn,
            @NonNull ConfirmationDrawer confirmationDrawerIn,
            @NonNull ConfirmOrderButtonView confirmationViewIn,
            @NonNull DrawerLayout drawerRootIn,
            @NonNull GettFtuView ftuViewLayoutIn,
            @NonNull HomeSearchDrawer homeSearchDrawerIn,
            @NonNull FragmentContainerView mapFragmentIn,
            @NonNull GettMenuArrowButtonView menuButtonIn,
            @NonNull FrameLayout navigationViewIn,
            @NonNull FrameLayout orderActivityFrameIn,
            @NonNull HomePromotionRowView promotionViewIn,
            @NonNull RideDrawer rideDrawerIn,
            @NonNull ConstraintLayout rootLayoutIn,
            @NonNull SearchOnMapDrawer searchOnMapDrawerIn,
            @NonNull SideDrawerView sideDrawerViewIn,
            @NonNull Guideline topGuideLineIn
    ) {
        rootView = rootViewIn;

        accountSwitcherWidget = accountSwitcherWidgetIn;
        adminToolShortcut = adminToolShortcutIn;
        categoriesTitle = categoriesTitleIn;
        confirmationDrawer = confirmationDrawerIn;
        confirmationView = confirmationViewIn;
        drawerRoot = drawerRootIn;
        ftuViewLayout = ftuViewLayoutIn;
        homeSearchDrawer = homeSearchDrawerIn;
        mapFragment = mapFragmentIn;
        menuButton = menuButtonIn;
        navigationView = navigationViewIn;
        orderActivityFrame = orderActivityFrameIn;
        promotionView = promotionViewIn;
        rideDrawer = rideDrawerIn;
        rootLayout = rootLayoutIn;
        searchOnMapDrawer = searchOnMapDrawerIn;
        sideDrawerView = sideDrawerViewIn;
        topGuideLine = topGuideLineIn;
    }

    /**
     * Returns the root layout (the top-most view in the XML layout).
     */
    @Override
    @NonNull
    public DrawerLayout getRoot() {
        // For an instance made by bind, this is the same object as drawerRoot, so callers may use
        // either.
        return rootView;
    }

    /**
     * Inflates and returns a new {@link GettActivityBinding} instance.
     *
     * <p><b>Threading:</b> Must be called on the UI (main) thread.</p>
     *
     * @param inflater the {@link LayoutInflater} to inflate the view.
     * @return a new binding instance.
     */
    @NonNull
    public static GettActivityBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null container with attachToRoot false, so the three-argument overload never
        // reaches container.addView; the returned root has no parent, and attaching it is left to
        // the caller.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates and returns a new {@link GettActivityBinding} instance.
     *
     * <p><b>Threading:</b> Must be called on the UI (main) thread.</p>
     *
     * @param inflater the {@link LayoutInflater} to inflate the view.
     * @param container optional parent to attach the inflated view to (as per LayoutInflater rules).
     * @param attachToRoot whether the inflated view should be attached to {@code container}.
     * @return a new binding instance.
     */
    @NonNull
    public static GettActivityBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, boolean attachToRoot) {
        // Always inflates with attachToRoot false, so the inflater uses container only to build
        // layout parameters and returns the new root itself rather than the container; attaching
        // is done separately below.
        View view = inflater.inflate(R.layout.gett_activity, container, false);
        // When attachToRoot is true, container must be non-null, because addView is called on it
        // directly with no check.
        if (attachToRoot) {
            container.addView(view);
        }
        // bind gets the inflated root, not the container, so the DrawerLayout cast and the id
        // searches run on this layout's own tree.
        return bind(view);
    }

    /**
     * Binds an existing view tree to this binding object.
     *
     * <p><b>Threading:</b> must be called on the UI (main) thread.</p>
     *
     * @param rootView the root view returned by inflation for {@code gett_activity.xml}.
     * @return a binding instance that references all views in this layout.
     */
    @NonNull
    public static GettActivityBinding bind(@NonNull View rootView) {
        // Each required id is looked up in turn in the tree under rootView, and id always holds
        // the one being searched, so the error names exactly that id. Example: if
        // account_switcher_widget is found but admin_tool_shortcut is not, the method throws a
        // NullPointerException naming admin_tool_shortcut and never looks up the remaining ids.
        // findChildViewById is generic, so a view with the right id but the wrong class fails with
        // ClassCastException at the assignment instead.
        int id = R.id.account_switcher_widget;
        HomeAccountSwitcherView accountSwitcherWidget = ViewBindings.findChildViewById(rootView, id);
        if (accountSwitcherWidget == null) {
            // getResourceName turns the numeric id into its full resource name, in the form
            // package:type/entry, so the message is readable.
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.admin_tool_shortcut;
        FloatingActionButton adminToolShortcut = ViewBindings.findChildViewById(rootView, id);
        if (adminToolShortcut == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.categories_title;
        CategoriesSelectorView categoriesTitle = ViewBindings.findChildViewById(rootView, id);
        if (categoriesTitle == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.confirmation_drawer;
        ConfirmationDrawer confirmationDrawer = ViewBindings.findChildViewById(rootView, id);
        if (confirmationDrawer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.confirmation_view;
        ConfirmOrderButtonView confirmationView = ViewBindings.findChildViewById(rootView, id);
        if (confirmationView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The root is cast rather than searched, so drawerRoot is rootView itself. The cast runs
        // after the first five lookups: a root that is not a DrawerLayout fails with
        // ClassCastException only if those five ids were all found; otherwise the missing-id error
        // is thrown first.
        DrawerLayout drawerRoot = (DrawerLayout) rootView;
        id = R.id.ftu_view_layout;
        GettFtuView ftuViewLayout = ViewBindings.findChildViewById(rootView, id);
        if (ftuViewLayout == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.home_search_drawer;
        HomeSearchDrawer homeSearchDrawer = ViewBindings.findChildViewById(rootView, id);
        if (homeSearchDrawer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.map_fragment;
        FragmentContainerView mapFragment = ViewBindings.findChildViewById(rootView, id);
        if (mapFragment == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.menu_button;
        GettMenuArrowButtonView menuButton = ViewBindings.findChildViewById(rootView, id);
        if (menuButton == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.navigation_view;
        FrameLayout navigationView = ViewBindings.findChildViewById(rootView, id);
        if (navigationView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.order_activity_frame;
        FrameLayout orderActivityFrame = ViewBindings.findChildViewById(rootView, id);
        if (orderActivityFrame == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.promotion_view;
        HomePromotionRowView promotionView = ViewBindings.findChildViewById(rootView, id);
        if (promotionView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.ride_drawer;
        RideDrawer rideDrawer = ViewBindings.findChildViewById(rootView, id);
        if (rideDrawer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.root_layout;
        ConstraintLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
        if (rootLayout == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.search_on_map_drawer;
        SearchOnMapDrawer searchOnMapDrawer = ViewBindings.findChildViewById(rootView, id);
        if (searchOnMapDrawer == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        id = R.id.side_drawer_view;
        SideDrawerView sideDrawerView = ViewBindings.findChildViewById(rootView, id);
        if (sideDrawerView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // This is the last lookup; reaching the return below means all seventeen ids were found
        // and every cast succeeded.
        id = R.id.top_guide_line;
        Guideline topGuideLine = ViewBindings.findChildViewById(rootView, id);
        if (topGuideLine == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // drawerRoot fills both the rootViewIn and drawerRootIn slots. The arguments are
        // positional, and several neighbours share a type, so reordering them would still compile
        // but put views in the wrong fields.
        return new GettActivityBinding(drawerRoot, accountSwitcherWidget, adminToolShortcut, categoriesTitle,
                confirmationDrawer, confirmationView, drawerRoot, ftuViewLayout, homeSearchDrawer, mapFragment,
                menuButton, navigationView, orderActivityFrame, promotionView, rideDrawer, rootLayout,
                searchOnMapDrawer, sideDrawerView, topGuideLine);
    }
}
