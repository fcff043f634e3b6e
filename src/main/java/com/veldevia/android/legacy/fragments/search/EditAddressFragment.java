/*
 * Runs an address-editing screen: a map with a fixed pin sits above a non-swipeable pager, and
 * launch arguments decide which pages that pager holds. onActivityCreated sets up the toolbar and
 * then calls readArguments. readArguments stores the mode, geocode and flags, picks pageOrder, the
 * starting pageState and finishOnDone, builds the pager and resolves the host; only after that
 * does refreshMapView place the pin and the camera. Pages talk back through the listener
 * overrides, and applyGeocode then either hands the result to the host and closes the screen or
 * keeps it and moves on to a details page. showPage and handleBack both branch on pageState and
 * finishOnDone, and the shared cameraPending flag lets only the first camera event after a page is
 * shown reach that page.
 */
package com.veldevia.android.legacy.fragments.search;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.FavoriteAwareBaseFragment;
import com.veldevia.android.legacy.helpers.EditAddressFragmentPageAdapter;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import unnamed.AddressPageListener;
import unnamed.AddressSelectionListener;
import unnamed.AnalyticsTracker;
import unnamed.CameraEventListener;
import unnamed.EditAddressHost;
import unnamed.FavoriteSelectionListener;
import unnamed.MenuStateListener;
import unnamed.ViewAnimationHelper;

/**
 * Serves as the map drag listener, the pages' selection, menu, camera and favorite callback
 * target, and the toolbar menu click listener, so every message from a page to the screen arrives
 * through one of the overrides below.
 */
public class EditAddressFragment extends FavoriteAwareBaseFragment
        implements TouchableMapView.MapDragListener, AddressSelectionListener,
        MenuStateListener, CameraEventListener, FavoriteSelectionListener, Toolbar.OnMenuItemClickListener {

    static {
        Float.valueOf(1.0F);
        Float.valueOf(3.0F);
    }

    /**
     * Bundle keys read in readArguments; PARAM_GEOCODE and PARAM_IS_SEARCH_ON_MAP are also read
     * from the result Intent in onActivityResult.
     */
    public static final String PARAM_MODE = "PARAM_MODE";
    public static final String PARAM_GEOCODE = "PARAM_GEOCODE";
    public static final String PARAM_FAVORITE_ID = "PARAM_FAVORITE_ID";
    public static final String PARAM_FAVORITE_FLOW = "PARAM_FAVORITE_FLOW";
    public static final String PARAM_PARENT_SCREEN = "PARAM_PARENT_SCREEN";
    public static final String PARAM_IS_SEARCH_ON_MAP = "PARAM_IS_SEARCH_ON_MAP";
    public static final String PARAM_IS_SEARCH_FROM_ORDER_FLOW = "PARAM_IS_SEARCH_FROM_ORDER_FLOW";
    public static final String PARAM_UNRECOGNIZED_ADDRESS = "PARAM_UNRECOGNIZED_ADDRESS";
    public static final String PARAM_LATLNG_CAM_POSTION = "PARAM_LATLNG_CAM_POSTION";
    public static final String PARAM_EDIT_ADDRESS_DESTINATION = "PARAM_EDIT_ADDRESS_DESTINATION";
    public static final String PARAM_IS_SOURCE_IS_SEARCH = "PARAM_IS_SOURCE_IS_SEARCH";


    /**
     * Logical page ids, not pager positions: findPageIndex maps them through pageOrder, so with
     * order {PAGE_REGION, PAGE_FAVORITE_DETAILS} the id 2 sits at pager index 1.
     */
    private static final int PAGE_REGION = 0;
    private static final int PAGE_ADDRESS_DETAILS = 1;
    private static final int PAGE_FAVORITE_DETAILS = 2;
    private static final int PAGE_MAP_ONLY = 3;

    /**
     * Mode 1 selects the favorite flow, in which geocode is cast to FavoriteGeocode; mode 2
     * selects the map-only page and the airport pin; any other value runs the address flow.
     */
    public int mode;
    public boolean unrecognizedAddress;
    /**
     * Logical pages in pager order; the length sets the offscreen page limit and the number of
     * onPageLoaded calls needed before the start page is shown.
     */
    public int[] pageOrder;
    public boolean searchFromOrder;
    public boolean searchOnMap;

    /**
     * Set by onPageShown and cleared by the next camera move-start or idle event, so each page
     * showing lets one camera event through to the page.
     */
    public boolean cameraPending;

    /**
     * Read from "LOCATION_TYPE" with default 1; value 1 is tracked as "pickup" and any other value
     * as "destination", and value 2 also swaps the pin icon.
     */
    public int locationType;

    @Nullable
    public TouchableMapView mapView;

    @Nullable
    public NonSwipeableViewPager pager;

    public Toolbar toolbar;

    /**
     * Taken from the activity in onAttach or, failing that, from the parent fragment in
     * readArguments; receives the chosen geocode or flight and closes the screen.
     */
    public EditAddressHost host;
    public int loadedPageCount;
    public Geocode geocode;
    /**
     * Id of the page currently shown; the setup methods set it before the pager exists, and
     * showPage updates it afterwards.
     */
    public int pageState;
    /**
     * Optional camera position from the arguments; refreshMapView prefers it to the geocode's
     * coordinates unless clearStaleLatLng has nulled it.
     */
    public LatLng latLng;
    public FrameLayout meInfoContainer;
    public int favoriteFlow;
    public int parentScreen;
    public boolean editDestination;
    /**
     * When true, a selection on the region page goes straight to the host and back closes the
     * screen; it also makes the action title Done rather than Next.
     */
    public boolean finishOnDone;
    public int favoriteId;
    public boolean sourceIsSearch;
    public AnimatorSet meInfoAnimator;

    @Override
    public int getPageCount() {
        // Counts child views currently attached to the pager, not adapter items; reports 1 while
        // no pager exists.
        return pager != null ? pager.getChildCount() : 1;
    }

    /**
     * Calls showPage with animateMe false, so the unrecognized-address reset in the PAGE_REGION
     * branch never runs from here.
     */
    public final void navigateToPage(int page) {
        showPage(page, false);
    }

    @Override
    public void setDoneVisible(Boolean b) {
        toolbar.getMenu().findItem(R.id.menu_action).setVisible(b);
    }

    @Override
    public void setDoneEnabled(boolean enabled) {
        toolbar.getMenu().findItem(R.id.menu_action).setEnabled(enabled);
    }

    /**
     * Toolbar action handler: tracks the click and forwards it only when a current page fragment
     * can be found.
     */
    public final void submitPage() {
        AddressPageListener currentPage = getCurrentPageFragment();
        if (currentPage != null) {
            AnalyticsTracker.getInstance().trackDoneClicked();
            currentPage.onDoneClicked();
        }
    }

    @Override
    public void refreshPage() {
        AddressPageListener currentPage = getCurrentPageFragment();
        if (currentPage != null) {
            currentPage.refresh();
        }
    }

    @Nullable
    public final AddressPageListener getCurrentPageFragment() {
        // Finds the visible page by the tag that EditAddressFragmentPageAdapter builds from the
        // pager id and the current item; returns null before setupPager or while the fragment is
        // not added.
        return pager != null && isAdded() ? (AddressPageListener) getChildFragmentManager()
                .findFragmentByTag(EditAddressFragmentPageAdapter.makeSwitcherTag(pager.getId(), pager.getCurrentItem())) : null;
    }

    public final String getMeInfoText() {
        // editDestination alone decides between the destination text and the pickup text from
        // Settings.
        if (editDestination) {
            return Settings.getInstance().getMeInfoTexts().getDestinationText();
        } else {
            return Settings.getInstance().getMeInfoTexts().getPickupText();
        }
    }

    @Override
    public void onPageShown() {
        // Set before the page is notified, so the first camera event after this point is forwarded
        // to the page.
        cameraPending = true;
        AddressPageListener currentPage = getCurrentPageFragment();
        if (currentPage != null) {
            // The info animation is stopped only in the unrecognized-address state, and only if
            // showMeInfo actually started one.
            if (meInfoAnimator != null && unrecognizedAddress && meInfoContainer != null) {
                ViewAnimationHelper.stopAnimation(meInfoContainer, meInfoAnimator);
                meInfoAnimator = null;

            }

            currentPage.onPageShown();

        }
    }

    /**
     * A single-page order; done and back both close the screen.
     */
    public final void showMapOnlyPage() {
        setPageOrder(PAGE_MAP_ONLY);
        pageState = PAGE_MAP_ONLY;
        finishOnDone = true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs in onActivityCreated because getView() must already exist for the toolbar, pager
        // and map lookups.
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(ContextCompat.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material_private));
        toolbar.setNavigationContentDescription(R.string.Back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });

        try {
            toolbar.inflateMenu(R.menu.edit_address_menu);
        } catch (Exception e) {
                // A failed menu inflation must not crash the screen
        }

        toolbar.setOnMenuItemClickListener(this);

        if (getArguments() != null) {
            readArguments(getArguments());
        }

        // Must follow readArguments, because the pin icon and the first camera position depend on
        // mode, locationType, geocode and latLng.
        refreshMapView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 40 with RESULT_OK is handled; the result carries a geocode plus a
        // "PARAM_TYPE" string that is applied to it.
        if (requestCode == 40) {
            if (resultCode == Activity.RESULT_OK) {

                if (mapView != null) {
                    // Waits for the map so the camera can be animated to the returned location.
                    mapView.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap map) {

                            Geocode geocode = (Geocode) data.getSerializableExtra(EditAddressFragment.PARAM_GEOCODE);
                            geocode.setType(data.getStringExtra("PARAM_TYPE"));

                            animateCameraTo(map, geocode.getLatLng());

                            searchOnMap = data.getBooleanExtra(EditAddressFragment.PARAM_IS_SEARCH_ON_MAP, false);

                            // In favorite mode without search-on-map, the result is wrapped as a
                            // FavoriteGeocode holding the current favorite's data and given
                            // straight to the visible page, so pageState does not change.
                            if (mode == 1 && !searchOnMap) {

                                FavoriteGeocode favoriteGeocodeToBeApplied = new FavoriteGeocode(geocode);
                                favoriteGeocodeToBeApplied.copyFavoriteData((FavoriteGeocode) EditAddressFragment.this.geocode);
                                getCurrentPageFragment().setGeocode(favoriteGeocodeToBeApplied);

                            } else {

                                // Forcing finishOnDone here makes applyGeocode on the region page
                                // pass the result to the host and close instead of advancing.
                                if (searchOnMap) {
                                    finishOnDone = true;
                                }

                                applyGeocode(geocode);
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Host from the activity when it implements the interface; otherwise readArguments falls
        // back to the parent fragment.
        if (context instanceof EditAddressHost) {
            host = (EditAddressHost) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_address_fragment, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // MapView needs its host to forward lifecycle calls, so onResume, onPause, onDestroy and
        // onLowMemory are passed on after super.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.menu_action) {
                submitPage();
                return true;
        }
        return false;
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

        // Hides the soft keyboard when the screen loses focus, if the view still exists.
        if (getView()!=null)
        hideKeyboard(getView());
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    public final void refreshMapView() {
        // The map view is created without saved state, and MapsInitializer runs before the ready
        // callback uses CameraUpdateFactory.
        mapView = (TouchableMapView) getView().findViewById(R.id.map);

        mapView.onCreate(null);
        MapsInitializer.initialize(getActivity());

        final ImageView meImage = (ImageView) getView().findViewById(R.id.img_me);

        // The pin icon depends on the edit mode and the favorite type
        if (mode == 1) {

            // Favorite type 1 gets the home icon, 2 the work icon and any other type the generic
            // favorite icon.
            int favoriteType = ((FavoriteGeocode) geocode).getFavoriteType();

            if (favoriteType != 1) {

                if (favoriteType == 2) {
                    meImage.setImageResource(R.drawable.ic_work_map);
                } else {
                    meImage.setImageResource(R.drawable.ic_fav_map);
                }
            } else {
                meImage.setImageResource(R.drawable.ic_home_map);
            }
        } else if (mode == 2) {
            // Mode 2 takes precedence over locationType; locationType 2 matters only outside modes
            // 1 and 2, and otherwise the layout's image stays.
            meImage.setImageResource(R.drawable.ic_airport);
        } else if (locationType == 2) {
            meImage.setImageResource(R.drawable.ic_onboard_to_new);
        }

        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                // Configures the map once it is ready and registers this fragment for drag events
                // before placing the camera.
                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setBuildingsEnabled(true);
                map.setIndoorEnabled(false);
                mapView.setDragListener(EditAddressFragment.this);

                // The first placement is animated: moveCamera jumps one zoom level out and then
                // zooms back in.
                if (latLng == null) {
                    moveCamera(new LatLng(geocode.getLatitude(), geocode.getLongitude()), true, map);
                } else {
                    moveCamera(new LatLng(latLng.latitude, latLng.longitude), true, map);
                }
            }
        });
    }

    @Override
    public void onMapTapped() {
    }

    @Override
    public void setGesturesEnabled(boolean enabled) {
        // Map gestures and the action item are switched together, so Done cannot be pressed while
        // the map is locked.
        mapView.setAllowGestures(enabled);
        toolbar.getMenu().findItem(R.id.menu_action).setEnabled(enabled);
    }

    @Override
    public void setUnrecognizedAddress(boolean unrecognized) {
        unrecognizedAddress = unrecognized;
    }

    // Shows the current page again once every page of the pager has been loaded
    @Override
    public void onPageLoaded() {
        // The counter goes back to zero so another full round of reports can trigger a display;
        // with order {PAGE_REGION, PAGE_ADDRESS_DETAILS}, the second report calls
        // navigateToPage(pageState).
        loadedPageCount++;
        if (loadedPageCount == pageOrder.length) {
            loadedPageCount = 0;
            navigateToPage(pageState);
        }
    }


    /**
     * Nulls the camera override when the geocode's source contains "Favorite" or equals "Recent"
     * ignoring case, or when the geocode is from history, so those locations are centered on their
     * own coordinates; isFromHistory is checked only when the source is non-null.
     */
    public final void clearStaleLatLng() {

        String ticket = null;

        if (geocode != null) {
            ticket = geocode.getSource();
        }

        if (ticket != null) {
            if ((ticket.contains("Favorite"))
                    || ticket.equalsIgnoreCase("Recent") || geocode.isFromHistory()) {
                latLng = null;
            }
        }

    }

    /**
     * Closes the screen when finishOnDone is set; otherwise returns to the region page.
     */
    public void goBackOrFinish() {
        if (finishOnDone) {
            host.closeScreen();
        } else {
            navigateToPage(PAGE_REGION);
        }
    }

    public void finishEditing() {
        host.closeScreen();
    }


    /**
     * Back behaviour per page. On the region page with an unrecognized address, back records which
     * case applied and hides the warning. It then closes the screen when launched from search
     * inside the order flow, when searching on the map, or when finishOnDone is set; otherwise
     * showPage(PAGE_REGION, true) clears the unrecognized state in place. Details pages return to
     * the region page unless finishOnDone is set, and the map-only page always closes.
     */
    public void handleBack() {
        switch (pageState) {
            case PAGE_REGION:

                if (unrecognizedAddress) {

                    if (searchOnMap) {

                        AnalyticsTracker.getInstance().trackSearchOnMapBack();

                    } else {
                        AnalyticsTracker.getInstance().trackUnrecognizedAddressBack();
                    }

                    if (getCurrentPageFragment() != null) {
                        getCurrentPageFragment().showUnrecognizedWarning(false);
                    }
                    if ((sourceIsSearch && searchFromOrder) || searchOnMap || finishOnDone) {
                        finishEditing();
                    } else {
                        showPage(PAGE_REGION, true);
                    }

                } else {
                    finishEditing();
                }

                break;
            case PAGE_ADDRESS_DETAILS:

                if (finishOnDone) {
                    goBackOrFinish();
                } else {
                    navigateToPage(PAGE_REGION);
                }

                break;
            case PAGE_FAVORITE_DETAILS:

                if (finishOnDone) {
                    finishEditing();
                } else {
                    navigateToPage(PAGE_REGION);
                }

                break;
            case PAGE_MAP_ONLY:
                host.closeScreen();
                break;
        }
    }

    /**
     * Order matters here: geocode and latLng must be read before clearStaleLatLng, and the mode
     * must be final before page setup, because setupPager hands pageOrder to the adapter. If
     * neither the activity nor the parent fragment implements EditAddressHost, this throws
     * IllegalStateException.
     */
    public void readArguments(Bundle args) {
        locationType = args.getInt("LOCATION_TYPE", 1);
        geocode = (Geocode) args.getSerializable(PARAM_GEOCODE);
        latLng = (LatLng) args.getParcelable(PARAM_LATLNG_CAM_POSTION);

        clearStaleLatLng();

        unrecognizedAddress = args.getBoolean(PARAM_UNRECOGNIZED_ADDRESS, false);
        searchOnMap = args.getBoolean(PARAM_IS_SEARCH_ON_MAP, false);
        mode = args.getInt(PARAM_MODE, 0);
        parentScreen = args.getInt(PARAM_PARENT_SCREEN, 5);
        favoriteFlow = args.getInt(PARAM_FAVORITE_FLOW, -1);
        favoriteId = args.getInt(PARAM_FAVORITE_ID, 0);
        editDestination = args.getBoolean(PARAM_EDIT_ADDRESS_DESTINATION, false);
        sourceIsSearch = args.getBoolean(PARAM_IS_SOURCE_IS_SEARCH);
        searchFromOrder = args.getBoolean(PARAM_IS_SEARCH_FROM_ORDER_FLOW, false);

        // A favorite flow given without a mode promotes the screen to favorite mode; for example,
        // mode 0 with favoriteFlow 2 becomes mode 1.
        if (mode == 0 && favoriteFlow > 0) {
            mode = 1;
        }

        if (mode == 1) {
            // setupFavoritePages may replace geocode and write it back into args, and this must
            // happen before setupPager hands args to the adapter.
            setupFavoritePages(args);

            AnalyticsTracker.getInstance().trackEditAddressOpened(((FavoriteGeocode) this.geocode).getTypeName(),
                    TextUtils.isEmpty(this.geocode.getAddressText()));

        } else if (mode == 2) {
            showMapOnlyPage();
        } else {
            setupAddressPages(args);

            // The second value tells whether the starting geocode has no address text.
            AnalyticsTracker.getInstance().trackEditAddressOpened(locationType == 1 ? "pickup" : "destination",
                    TextUtils.isEmpty(this.geocode.getAddressText()));
        }

        setupPager(args);

        if (host == null) {
            if (getParentFragment() instanceof EditAddressHost) {
                host = (EditAddressHost) getParentFragment();
            } else {
                throw new IllegalStateException("Parent activity or fragment must implement " +
                        "IEditAddressFragment");
            }
        }
    }

    /**
     * The offscreen limit equals the page count, so every page stays attached:
     * getCurrentPageFragment can find any page by tag, and each page can report onPageLoaded.
     */
    public final void setupPager(Bundle args) {
        pager = (NonSwipeableViewPager) getView().findViewById(R.id.map_details_pager);
        EditAddressFragmentPageAdapter adapter = new EditAddressFragmentPageAdapter(getChildFragmentManager(),
                getContext(), args, pageOrder);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(pageOrder.length);
    }

    /**
     * There are four cases. A predefined favorite with stored id 0 shows only the favorite details
     * page and finishes on done, unless searching on the map, which puts the region page first.
     * Otherwise, a favorite type other than 3 gets only the region page and finishes on done,
     * while type 3 gets the region page and then the details page.
     */
    public final void setupFavoritePages(Bundle args) {
        if (!(geocode instanceof FavoriteGeocode)) {
            geocode = new FavoriteGeocode(geocode);
            ((FavoriteGeocode) geocode).setFavoriteFlow(favoriteFlow);
            ((FavoriteGeocode) geocode).setFavoriteId(favoriteId);
            // Writing the wrapped geocode back means the pages built from args receive the
            // FavoriteGeocode, including the favorite flow and id.
            args.putSerializable(PARAM_GEOCODE, geocode);
        }

        if (geocode.isPredefined() && ((FavoriteGeocode) geocode).getStoredId() == 0 &&
                !searchOnMap) {
            setPageOrder(PAGE_FAVORITE_DETAILS);
            pageState = PAGE_FAVORITE_DETAILS;
            finishOnDone = true;
        }
        else if (geocode.isPredefined() && ((FavoriteGeocode) geocode).getStoredId() == 0 &&
                searchOnMap) {
            setPageOrder(PAGE_REGION, PAGE_FAVORITE_DETAILS);
            pageState = PAGE_REGION;
            finishOnDone = false;
        }
        else if (((FavoriteGeocode) geocode).getFavoriteType() != 3) {
            setPageOrder(PAGE_REGION);
            pageState = PAGE_REGION;
            finishOnDone = true;
        } else {
            setPageOrder(PAGE_REGION, PAGE_FAVORITE_DETAILS);
            pageState = PAGE_REGION;
            finishOnDone = false;
        }
    }

    /**
     * The details page is added only when "PARAM_FULL_ADDRESS" has details. The page starts on
     * details alone only when "PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS" is true and the address is
     * recognized; otherwise the region page comes first. Without details, only the region page is
     * used and the screen finishes on done.
     */
    public final void setupAddressPages(Bundle args) {
        FullAddressHolder fullAddress = (FullAddressHolder) args
                .getSerializable("PARAM_FULL_ADDRESS");

        if (fullAddress != null && fullAddress.hasDetails()) {
            boolean showAdditionalDetailsOnly = args.getBoolean(
                    "PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", false);

            if (!showAdditionalDetailsOnly || (fullAddress.hasDetails() && unrecognizedAddress)) {
                setPageOrder(PAGE_REGION, PAGE_ADDRESS_DETAILS);
                pageState = PAGE_REGION;
                finishOnDone = false;
            } else {
                setPageOrder(PAGE_ADDRESS_DETAILS);
                finishOnDone = true;
                pageState = PAGE_ADDRESS_DETAILS;
            }
        } else {
            setPageOrder(PAGE_REGION);
            pageState = PAGE_REGION;
            finishOnDone = true;
        }
    }

    @Override
    public void onGeocodeSelected(Geocode g) {

        // In favorite mode, a plain geocode from a page is wrapped so it keeps the current
        // favorite's data.
        if (mode == 1 && !(g instanceof FavoriteGeocode)) {
            FavoriteGeocode fav = new FavoriteGeocode(g);
            fav.copyFavoriteData((FavoriteGeocode) geocode);
            g = fav;
        }

        // A favorite of type other than 3 on a screen that finishes on done is marked modified and
        // titled from favoriteFlow and parentScreen before reaching applyGeocode through
        // onGeocodeChosen.
        if (mode == 1 && finishOnDone && ((FavoriteGeocode) g)
                .getFavoriteType() != 3) {
            FavoriteGeocode fav = (FavoriteGeocode) g;
            fav.setModified(true);
            fav.setType(FavoriteGeocode.getFavoriteTypeTitle(favoriteFlow, parentScreen));
            onGeocodeChosen(fav);
        } else {
            applyGeocode(g);
        }
    }

    /**
     * On the region page, the result either goes to the host and closes the screen (finishOnDone),
     * or becomes the new geocode, the map recenters, and the favorite or address details page
     * opens depending on mode. On either details page, the result goes to the host and the screen
     * closes.
     */
    public final void applyGeocode(Geocode g) {
        switch (pageState) {
            case PAGE_REGION:
                if (finishOnDone) {
                    host.onGeocodeSelected(g);
                    host.closeScreen();
                } else {

                    // Keeps the favorite wrapper when a plain geocode replaces a favorite one, so
                    // the details page still holds the favorite's data.
                    if (geocode instanceof FavoriteGeocode &&
                            !(g instanceof FavoriteGeocode)) {
                        FavoriteGeocode fav = new FavoriteGeocode(g);
                        fav.copyFavoriteData((FavoriteGeocode) geocode);
                        g = fav;
                    }

                    geocode = g;
                    centerMap(this.geocode.getLatLng(), true);

                    if (mode == 1) {
                        navigateToPage(PAGE_FAVORITE_DETAILS);
                    } else {
                        navigateToPage(PAGE_ADDRESS_DETAILS);
                    }
                }
                break;
            case PAGE_ADDRESS_DETAILS:
            case PAGE_FAVORITE_DETAILS:
                host.onGeocodeSelected(g);
                host.closeScreen();
                break;
        }
    }

    @Override
    public void onCameraChanged(CameraPosition position) {

    }

    @Override
    public void onCameraIdle(LatLng center) {

        // Forwarded only once per page showing; if onCameraMoveStarted clears the flag first, the
        // idle event that follows is not forwarded.
        if (cameraPending) {
            AddressPageListener pageListener = getCurrentPageFragment();

            if (pageListener != null) {
                pageListener.onCameraIdle();
            }
        }

        cameraPending = false;
    }

    @Override
    public void showMeInfo(final boolean show, boolean showAnimation) {
        // The container is looked up again on each call and stored so onPageShown can stop its
        // animation. The text view is visible only when show is true and the pickup or destination
        // text is non-empty, and the container is animated, shown or hidden to match.
        String text = getMeInfoText();

        meInfoContainer = (FrameLayout) getView().findViewById(R.id.image_me_info);
        TextView container = (TextView) getView().findViewById(R.id.image_me_info_text);
        container.setVisibility(show && !TextUtils.isEmpty(getMeInfoText()) ? View.VISIBLE : View.GONE);
        container.setText(text);

        if (show && !TextUtils.isEmpty(text)) {
            if (showAnimation) {
                meInfoAnimator = ViewAnimationHelper.startAnimation(meInfoContainer);
            } else {
                meInfoContainer.setVisibility(View.VISIBLE);
            }
        } else {
            meInfoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFavoriteSaved(FavoriteGeocode favoriteGeocode) {
        applyGeocode(favoriteGeocode);
    }

    @Override
    public void onFlightSelected(FlightInformation flightInfo) {
        // A chosen flight goes straight to the host and closes the screen, whatever the current
        // page.
        host.onFlightSelected(flightInfo);
        host.closeScreen();
    }

    @Override
    public void onCameraMove() {

    }

    @Override
    public void setToolbarTitle(String title) {
        toolbar.setTitle(title);
    }

    @Override
    public void onGeocodeChosen(Geocode geocode) {
        applyGeocode(geocode);
    }

    @Override
    public void onMapLongPressed(LatLng latLng, int pixelsOnScreenX) {

    }

    /**
     * The varargs array becomes pageOrder directly.
     */
    public final void setPageOrder(int... order) {
        pageOrder = order;
    }

    /**
     * Selects the pager position through findPageIndex, sets the action title (Next, Done or
     * Save), gives the page the current geocode, allows map gestures only on the region page and
     * records pageState. It then tells the newly shown page it was selected.
     */
    public final void showPage(int page, boolean animateMe) {
        switch (page) {
            case PAGE_REGION:
                pager.setCurrentItem(findPageIndex(PAGE_REGION));

                if (finishOnDone) {
                    // Done means the region selection closes the screen, and Next means a details
                    // page follows; when searching on the map, the action is hidden instead.
                    toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string.ActionBar_Done);

                    if (searchOnMap) {
                        toolbar.getMenu().findItem(R.id.menu_action).setVisible(false);
                    }
                } else {
                    toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string.EditAddress_Next);
                }

                toolbar.getMenu().findItem(R.id.menu_action).setEnabled(true);

                AddressPageListener currentPage = getCurrentPageFragment();

                if (currentPage != null) {
                    toolbar.setTitle(currentPage.getTitle());

                    // animateMe is true only from handleBack, which here ends the
                    // unrecognized-address state and resets the page to the current geocode.
                    if (unrecognizedAddress && animateMe) {
                        unrecognizedAddress = false;
                        showMeInfo(false, false);
                        getCurrentPageFragment().showUnrecognizedWarning(false);
                        currentPage.setGeocode(geocode);
                    }
                }

                // The map can be dragged only on the region page; the other pages lock it.
                mapView.setAllowGestures(true);

                pageState = PAGE_REGION;
                break;
            case PAGE_ADDRESS_DETAILS:
                int addressDetailsPageOrder = findPageIndex(PAGE_ADDRESS_DETAILS);
                pager.setCurrentItem(addressDetailsPageOrder);
                toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string.ActionBar_Done);
                toolbar.getMenu().findItem(R.id.menu_action).setEnabled(true);

                AddressPageListener address = getCurrentPageFragment();

                if (address != null) {
                    address.setGeocode(geocode);
                    toolbar.setTitle(address.getTitle());
                }

                mapView.setAllowGestures(false);

                pageState = PAGE_ADDRESS_DETAILS;

                break;

            case PAGE_FAVORITE_DETAILS:
                int favoritePageOrder = findPageIndex(PAGE_FAVORITE_DETAILS);
                pager.setCurrentItem(favoritePageOrder);
                toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string
                        .FavoriteDetails_Save);
                toolbar.getMenu().findItem(R.id.menu_action).setEnabled(true);

                AddressPageListener favorite = getCurrentPageFragment();

                if (favorite != null) {
                    favorite.setGeocode(geocode);
                    toolbar.setTitle(favorite.getTitle());
                }

                mapView.setAllowGestures(false);

                pageState = PAGE_FAVORITE_DETAILS;
                break;

            case PAGE_MAP_ONLY:
                int mapOnlyPageOrder = findPageIndex(PAGE_MAP_ONLY);
                pager.setCurrentItem(mapOnlyPageOrder);
                toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string.ActionBar_Done);

                AddressPageListener mapOnly = getCurrentPageFragment();

                if (mapOnly != null) {
                    mapOnly.setGeocode(geocode);
                    toolbar.setTitle(mapOnly.getTitle());
                }

                mapView.setAllowGestures(false);

                pageState = PAGE_MAP_ONLY;
                break;
        }

        // Runs after the pager has moved, so the lookup returns the page just shown.
        if (getCurrentPageFragment() != null) {
            getCurrentPageFragment().onPageSelected();
        }
    }

    /**
     * Linear search through pageOrder; an id that is absent falls back to its own value. For
     * example, with order {PAGE_ADDRESS_DETAILS}, a lookup of PAGE_ADDRESS_DETAILS returns 0.
     */
    public final int findPageIndex(int page) {

        for (int i = 0; i < pageOrder.length; i++) {

            if (pageOrder[i] == page) {
                return i;
            }
        }

        return page;
    }

    @Override
    public void onCameraMoveStarted(LatLng center) {

        // Shares the one-shot flag with onCameraIdle: whichever camera event comes first after a
        // page is shown consumes it.
        if (cameraPending) {
            AddressPageListener pageListener = getCurrentPageFragment();

            if (pageListener != null) {

                pageListener.onCameraMoveStarted(center);
            }
        }

        cameraPending = false;
    }

    /**
     * Uses the map immediately if it is ready; otherwise the move waits for the async callback.
     */
    public final void centerMap(final LatLng latLng, final boolean animate) {

        if (mapView.getGoogleMap() != null) {
            moveCamera(latLng, animate, mapView.getGoogleMap());
        } else {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    moveCamera(latLng, animate, map);
                }
            });
        }
    }

    /**
     * Runs only while the fragment is visible; after a 500 ms delay, it animates for 200 ms to the
     * default zoom, skipping points with a latitude or longitude of exactly 0.
     */
    public final void animateCameraTo(final GoogleMap map, final LatLng latLng) {

        if (isVisible()) {
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (latLng.latitude != 0 && latLng.longitude != 0) {
                        map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng,
                                mapView.getDefaultZoom()), 200, null);
                    }
                }
            }, 500);
        }
    }

    /**
     * With animate true, the camera jumps to one level below the default zoom and then animates
     * back to it; for a default of 16, that means a jump to 15 and a zoom to 16 half a second
     * later.
     */
    public final void moveCamera(LatLng latLng, boolean animate, GoogleMap map) {
        // A point with either coordinate exactly 0 leaves the camera where it is.
        if (latLng.latitude != 0 && latLng.longitude != 0) {

            float zoom = mapView.getDefaultZoom();

            if (animate) {
                zoom -= 1;
            }

            map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));

            if (animate) {
                animateCameraTo(map, latLng);
            }
        }
    }

}
