/*
 * Lets the user adjust an address on a map, with a pager of edit pages under it, and reports the
 * chosen geocode, favorite or flight info to a listener. loadArguments reads a mode (plain
 * address, favorite or airport), and the mode sets which pages the pager holds, which page is
 * shown first and whether the toolbar action finishes the edit (Done) or moves on (Next). Once the
 * pager has reported pageOrder.length loads, the current page is shown. Map drag and click events
 * go to the page currently in the pager, and that page calls back with chosen geocodes, which
 * either finish the edit or move to the next page. onActivityCreated must run loadArguments before
 * setupMap, since the map setup reads mode, geocode and locationType.
 */
package com.veldevia.android.fragments.search;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.NonSwipeableViewPager;
import com.veldevia.android.controls.map.TouchableMapView;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.FullAddressHolder;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

import unnamed.AnalyticsTracker;
import com.veldevia.android.legacy.fragments.BaseFragment;
import unnamed.FragmentRefreshListener;
import unnamed.MapCallbacks;
import com.veldevia.android.fragments.editaddress.IEditAddressPage;
import unnamed.MapGestureListener;
import unnamed.CameraChangeListener;
import unnamed.EditAddressListener;
import com.veldevia.android.helpers.EditAddressFragmentPageAdapter;
import unnamed.ViewAnimator;
import androidx.core.app.ActivityCompat;

/**
 * Acts as the toolbar menu listener, the callback target of the edit pages, and the map's gesture,
 * camera and drag listener; most callbacks are routed to the page that currentPageFragment finds.
 */
public class EditAddressFragment extends BaseFragment implements Toolbar.OnMenuItemClickListener, FragmentRefreshListener, MapCallbacks, MapGestureListener, CameraChangeListener, TouchableMapView.DragListener {

    private static final Float THREE_ZOOM_VALUE = 3.0f;
    /**
     * Taken off the default zoom when a location is shown, so the camera starts one level further
     * out and the delayed animation in animateToLocation zooms back in.
     */
    private static final Float ONE_ZOOM_VALUE = 1.0f;
    private Toolbar toolbar;
    private TouchableMapView mapView;
    private NonSwipeableViewPager pager;
    /**
     * Fade-in of the info layer, kept so a drag start can cancel it; null when none has started or
     * after it was cancelled.
     */
    AnimatorSet animatorSet;
    private EditAddressListener listener;
    private Geocode geocode;
    private LatLng cameraPosition;
    /**
     * Analytics in loadArguments treat 1 as pickup and any other value as destination; setupMap
     * gives 2 the destination marker.
     */
    private int locationType;
    /**
     * Logical page number from 0 to 3, not a pager position; pagerIndexOf turns it into a
     * position.
     */
    private int currentPage;
    /**
     * Logical pages in pager order, for example {0, 2} puts page 2 at pager position 1.
     */
    private int[] pageOrder;
    /**
     * Counts onPageLoaded calls and is set back to zero once it reaches pageOrder.length.
     */
    private int loadedPageCount;
    private boolean editDestination;
    /**
     * 0 sends loadArguments to setupAddressMode, 1 to setupFavoriteMode and 2 to setupAirportMode.
     */
    private int mode;
    /**
     * Defaults to -1; any value above 0 switches mode 0 to favorite mode in loadArguments.
     */
    private int favoriteFlow;
    private int favoriteId;
    private boolean fromOrderFlow;
    private boolean unrecognizedAddress;
    private FrameLayout infoLayout;
    private boolean searchOnMap;
    private boolean showDoneAction;
    /**
     * Set on drag start and cleared on drag end or cancel, so the end and cancel events reach the
     * page only after a start was seen.
     */
    private boolean mapMoving;
    private int parentScreen;
    private boolean sourceIsSearch;

    public EditAddressFragment() {
    }

    /**
     * MapView needs each lifecycle event passed on; setupMap passes onCreate, and these overrides
     * pass the rest.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // The view can already be gone, so the keyboard is hidden only while a view exists.
        if (getView() != null) {
            hideKeyboard(getView());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // An activity that is not a listener leaves listener null, and loadArguments then falls
        // back to the parent fragment.
        if (context instanceof EditAddressListener) {
            listener = (EditAddressListener) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.edit_address_fragment, container, false);
    }

    /**
     * The menu is inflated before loadArguments, and showPage later looks up menu_action in it;
     * loadArguments must also run before setupMap, which reads mode and geocode.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        toolbar = (Toolbar) getView().findViewById(R.id.toolbar);

        toolbar.setNavigationIcon(ActivityCompat.getDrawable(getContext(), R.drawable.abc_ic_ab_back_material_private));
        toolbar.setNavigationContentDescription(R.string.Back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBack();
            }
        });
        // Any exception from inflating the menu is swallowed, so setup goes on without the menu.
        try {
            toolbar.inflateMenu(R.menu.edit_address_menu);
        } catch (Exception ex) {

        }
        toolbar.setOnMenuItemClickListener(this);
        if (getArguments() != null) {
            loadArguments(getArguments());
        }
        setupMap();
    }

    /**
     * Reads the flags, settles the mode, lets the mode setup fill pageOrder, currentPage and
     * showDoneAction, and then builds the pager from them; throws when neither the activity nor
     * the parent fragment is an EditAddressListener.
     */
    public void loadArguments(Bundle arguments) {
        locationType = arguments.getInt("LOCATION_TYPE", 1);
        geocode = (Geocode) arguments.getSerializable("PARAM_GEOCODE");
        cameraPosition = (LatLng) arguments.getParcelable("PARAM_LATLNG_CAM_POSTION");
        // Needs geocode, so it must come after the geocode is read and before the mode setup uses
        // the camera.
        clearCameraForSavedAddress();
        unrecognizedAddress = arguments.getBoolean("PARAM_UNRECOGNIZED_ADDRESS", false);
        searchOnMap = arguments.getBoolean("PARAM_IS_SEARCH_ON_MAP", false);
        mode = arguments.getInt("PARAM_MODE", 0);
        parentScreen = arguments.getInt("PARAM_PARENT_SCREEN", 5);
        favoriteFlow = arguments.getInt("PARAM_FAVORITE_FLOW", -1);
        favoriteId = arguments.getInt("PARAM_FAVORITE_ID", 0);
        editDestination = arguments.getBoolean("PARAM_EDIT_ADDRESS_DESTINATION", false);
        sourceIsSearch = arguments.getBoolean("PARAM_IS_SOURCE_IS_SEARCH");
        fromOrderFlow = arguments.getBoolean("PARAM_IS_SEARCH_FROM_ORDER_FLOW", false);
        // For example, with no PARAM_MODE (0) and PARAM_FAVORITE_FLOW 2, the fragment runs in
        // favorite mode 1.
        if (mode == 0 && favoriteFlow > 0) {
            mode = 1;
        }

        if (mode == 1) {
            setupFavoriteMode(arguments);
            // The cast holds because setupFavoriteMode has just wrapped any plain geocode in a
            // FavoriteGeocode.
            AnalyticsTracker.getInstance().trackEditStart(((FavoriteGeocode) geocode).getFavoriteTypeKey(), TextUtils.isEmpty(geocode.getHouse()));
        } else if (mode == 2) {
            setupAirportMode();
        } else {
            setupAddressMode(arguments);
            AnalyticsTracker.getInstance().trackEditStart(locationType == 1 ? "pickup" : "destination", TextUtils.isEmpty(geocode.getHouse()));
        }
        // Must follow the mode setup, because the adapter and the offscreen limit take pageOrder.
        setupPager(arguments);
        if (listener == null)
            if (!(getParentFragment() instanceof EditAddressListener))
                throw new IllegalStateException("Parent activity or fragment must implement IEditAddressFragment");
            else
                listener = (EditAddressListener) getParentFragment();
    }

    /**
     * For favorites (type containing "Favorite"), recents (any case) or POIs, the camera position
     * that was passed in is dropped, so onMapReady centres on the geocode's own coordinates.
     */
    private void clearCameraForSavedAddress() {
        String addressType = geocode != null ? geocode.getAddressType() : null;
        if (addressType != null && (addressType.contains("Favorite") || addressType.equalsIgnoreCase("Recent") || geocode.isPoi()))
            cameraPosition = null;
    }

    /**
     * A valid favorite with externalId 0 gets page 2 alone with Done, or pages {0, 2} with Next
     * when searching on the map; any other favorite gets page 0 alone with Done, except type 3,
     * which gets {0, 2} with Next.
     */
    private void setupFavoriteMode(Bundle arguments) {
        if (!(geocode instanceof FavoriteGeocode)) {
            geocode = new FavoriteGeocode(geocode);
            ((FavoriteGeocode) geocode).setType(favoriteFlow);
            ((FavoriteGeocode) geocode).setExternalId(favoriteId);
            // The wrapped geocode is written back into the same Bundle that setupPager later hands
            // to the adapter, so the pages receive the favorite.
            arguments.putSerializable("PARAM_GEOCODE", geocode);
        }
        if (geocode.isValid() && ((FavoriteGeocode) geocode).getExternalId() == 0 && !searchOnMap) {
            setPageOrder(2);
            currentPage = 2;
            showDoneAction = true;
        } else if (geocode.isValid() && ((FavoriteGeocode) geocode).getExternalId() == 0 && searchOnMap) {
            setPageOrder(0, 2);
            currentPage = 0;
            showDoneAction = false;
        } else if (((FavoriteGeocode) geocode).getType() != 3) {
            setPageOrder(0);
            currentPage = 0;
            showDoneAction = true;
        } else {
            setPageOrder(0, 2);
            currentPage = 0;
            showDoneAction = false;
        }
    }

    /**
     * Airport mode holds page 3 alone, and Done finishes from it.
     */
    private void setupAirportMode() {
        setPageOrder(3);
        currentPage = 3;
        showDoneAction = true;
    }

    /**
     * Without a full-address holder, or when it does not show the full address, only page 0 with
     * Done is used. Otherwise pages {0, 1} with Next, starting at 0.
     */
    private void setupAddressMode(Bundle arguments) {
        FullAddressHolder fullAddress = (FullAddressHolder) arguments.getSerializable("PARAM_FULL_ADDRESS");
        if (fullAddress == null || !fullAddress.isShowFullAddress()) {
            setPageOrder(0);
            showDoneAction = true;
        } else {
            // Inside this branch isShowFullAddress() is true, so the test comes down to the force
            // flag together with a recognized address; that case holds page 1 alone and starts on
            // it.
            if (arguments.getBoolean("PARAM_FORCE_SHOW_ADDITIONAL_ADDRESS", false) && (!fullAddress.isShowFullAddress() || !unrecognizedAddress)) {
                setPageOrder(1);
                showDoneAction = true;
                currentPage = 1;
                return;
            }
            setPageOrder(0, 1);
            showDoneAction = false;
        }
        currentPage = 0;
    }

    /**
     * Keeps the varargs array itself as the order.
     */
    private void setPageOrder(int... pageOrder) {
        this.pageOrder = pageOrder;
    }

    private void setupPager(Bundle args) {
        pager = (NonSwipeableViewPager) getView().findViewById(R.id.map_details_pager);
        EditAddressFragmentPageAdapter adapter = new EditAddressFragmentPageAdapter(getChildFragmentManager(), getContext(), args,
                pageOrder);
        pager.setAdapter(adapter);
        // The limit equals the number of pages, so every page is kept alive at once; onPageLoaded
        // waits for pageOrder.length load calls.
        pager.setOffscreenPageLimit(pageOrder.length);
    }

    /**
     * Finds the page by the tag built from the pager id and the current pager position. Returns
     * null before setupPager, when the fragment is not added, or when no fragment has that tag, so
     * callers check for null.
     */
    private IEditAddressPage currentPageFragment() {
        IEditAddressPage pf = null;
        if (pager != null && isAdded()) {
            pf = (IEditAddressPage) getChildFragmentManager().findFragmentByTag(EditAddressFragmentPageAdapter
                    .makeFragmentTag(pager.getId(), pager.getCurrentItem()));
        }
        return pf;
    }

    private void setupMap() {
        mapView = (TouchableMapView) getView().findViewById(R.id.map);
        // No saved state is given to the map, so the camera is set again in onMapReady.
        mapView.onCreate(null);
        MapsInitializer.initialize(getActivity());
        ImageView imageViewOnMap = (ImageView) getView().findViewById(R.id.img_me);
        // Favorite type 1 gets the home marker, 2 the work marker and any other type the general
        // favorite marker; airport mode and destinations have their own markers, and anything else
        // keeps the layout's image.
        if (mode == 1) {
            switch (((FavoriteGeocode) geocode).getType()) {
                case 1:
                    imageViewOnMap.setImageResource(R.drawable.ic_home_map);
                    break;
                case 2:
                    imageViewOnMap.setImageResource(R.drawable.ic_work_map);
                    break;
                default:
                    imageViewOnMap.setImageResource(R.drawable.ic_fav_map);

            }
        } else if (mode == 2) {
            imageViewOnMap.setImageResource(R.drawable.ic_airport);
        } else if (locationType == 2) {
            imageViewOnMap.setImageResource(R.drawable.ic_onboard_to_new);
        }
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap map) {
                map.getUiSettings().setMapToolbarEnabled(false);
                map.getUiSettings().setZoomControlsEnabled(false);
                map.setBuildingsEnabled(true);
                map.setIndoorEnabled(false);
                mapView.setDragListener(EditAddressFragment.this);
                // A camera position that came in and was not cleared wins over the geocode's
                // coordinates.
                if (cameraPosition == null) {
                    moveMapTo(new LatLng(geocode.getLatitude(), geocode.getLongitude()), true, map);
                } else {
                    moveMapTo(new LatLng(cameraPosition.latitude, cameraPosition.longitude), true, map);
                }
            }
        });
    }

    /**
     * A latitude or longitude of exactly 0 counts as no location, and the camera stays put. With
     * show, and a default zoom of 16 for example, the camera jumps to 15 and animateToLocation
     * later animates it to 16.
     */
    private void moveMapTo(LatLng latLng, boolean show, GoogleMap map) {
        if (latLng.latitude == 0 ||
                latLng.longitude == 0)
            return;
        float zoomValue = mapView.getDefaultZoom();
        float zoomValue2 = show ? zoomValue - ONE_ZOOM_VALUE : zoomValue;
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomValue2));
        if (show)
            animateToLocation(map, latLng);
    }

    /**
     * Uses the map at once when it is ready, otherwise waits for getMapAsync.
     */
    private void showOnMap(LatLng latLng, boolean show) {
        if (mapView.getGoogleMap() != null) {
            moveMapTo(latLng, show, mapView.getGoogleMap());
        } else {
            mapView.getMapAsync(new OnMapReadyCallback() {
                @Override
                public void onMapReady(GoogleMap map) {
                    moveMapTo(latLng, show, map);
                }
            });
        }
    }

    /**
     * Runs only while the fragment is visible; after 500 ms it animates to the default zoom over
     * 200 ms, checking again for zero coordinates.
     */
    private void animateToLocation(final GoogleMap map, final LatLng latLng) {
        if (isVisible()) {
            mapView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (latLng.latitude == 0 ||
                            latLng.longitude == 0)
                        return;
                    float zoomValue = mapView.getDefaultZoom();
                    map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoomValue), 200, null);
                }
            }, 500);
        }
    }

    private void showPage(int pageIndex) {
        showPageAndUpdate(pageIndex, false);
    }

    /**
     * Moves the pager to the logical page and sets the action title: page 0 shows Done or Next,
     * page 1 Done, page 2 Save and page 3 Done. Map gestures are allowed only on page 0. Whichever
     * page ends up current is then refreshed.
     */
    private void showPageAndUpdate(int pageIndex, boolean forceUpdate) {
        switch (pageIndex) {
            case 0: {
                // The pager moves before currentPageFragment is called, since the lookup uses the
                // pager's current item.
                pager.setCurrentItem(pagerIndexOf(0));
                if (showDoneAction) {
                    toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string.ActionBar_Done);
                    // When searching on the map with Done, the action item is hidden on page 0.
                    if (searchOnMap) {
                        toolbar.getMenu().findItem(R.id.menu_action).setVisible(false);
                    }
                } else {
                    toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string.EditAddress_Next);
                }
                toolbar.getMenu().findItem(R.id.menu_action).setEnabled(true);
                IEditAddressPage ep = currentPageFragment();
                if (ep != null) {
                    toolbar.setTitle(ep.getToolbarTitle());
                    // A forced update clears the unrecognized state only once: the info layer is
                    // hidden, Done is disabled and the page gets the stored geocode again.
                    if (unrecognizedAddress && forceUpdate) {
                        unrecognizedAddress = false;
                        showInfoLayer(false, false);
                        currentPageFragment().setDoneEnabled(Boolean.valueOf(false));
                        ep.updateAddress(geocode);
                    }
                }
                mapView.setAllowGestures(true);
                currentPage = 0;
                break;
            }
            case 1: {
                pager.setCurrentItem(pagerIndexOf(1));
                toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string.ActionBar_Done);
                toolbar.getMenu().findItem(R.id.menu_action).setEnabled(true);
                IEditAddressPage ep = currentPageFragment();
                if (ep != null) {
                    ep.updateAddress(geocode);
                    toolbar.setTitle(ep.getToolbarTitle());
                }
                mapView.setAllowGestures(false);
                currentPage = 1;
                break;
            }
            case 2: {
                pager.setCurrentItem(pagerIndexOf(2));
                toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string.FavoriteDetails_Save);
                toolbar.getMenu().findItem(R.id.menu_action).setEnabled(true);
                IEditAddressPage ep = currentPageFragment();
                if (ep != null) {
                    ep.updateAddress(geocode);
                    toolbar.setTitle(ep.getToolbarTitle());
                }
                mapView.setAllowGestures(false);
                currentPage = 2;
                break;
            }
            case 3: {
                pager.setCurrentItem(pagerIndexOf(3));
                toolbar.getMenu().findItem(R.id.menu_action).setTitle(R.string.ActionBar_Done);
                toolbar.getMenu().findItem(R.id.menu_action).setEnabled(true);
                IEditAddressPage ep = currentPageFragment();
                if (ep != null) {
                    ep.updateAddress(geocode);
                    toolbar.setTitle(ep.getToolbarTitle());
                }
                mapView.setAllowGestures(false);
                currentPage = 3;
                break;
            }
        }
        if (currentPageFragment() != null)
            currentPageFragment().refresh();
    }

    // Position of the given page in the pager, or the page itself when it is not in the order.
    private int pagerIndexOf(int tabIndex) {
        // With the order {0, 2}, page 2 gives position 1, and page 1, which is not in the order,
        // falls back to 1 as well.
        for (int i = 0; i < pageOrder.length; i++) {
            if (pageOrder[i] == tabIndex) {
                return i;
            }
        }
        return tabIndex;
    }

    /**
     * On page 0 with Done, the choice finishes the edit. Otherwise favorite fields are carried
     * over onto the new geocode, the map moves there, and the flow goes on to page 2 in favorite
     * mode or to page 1 in other modes. Page 3 ignores the choice.
     */
    private void handleGeocodeSelected(Geocode geocode1) {
        switch (currentPage) {
            case 0:
                if (showDoneAction) {
                    listener.onAddressSelected(geocode1);
                    listener.onEditFinished();
                } else {
                    // Wraps only when the current geocode is a favorite and the choice is not, so
                    // a chosen FavoriteGeocode is kept as it is.
                    if (geocode instanceof FavoriteGeocode && !(geocode1 instanceof FavoriteGeocode)) {
                        FavoriteGeocode favoriteGeocode = new FavoriteGeocode(geocode1);
                        favoriteGeocode.copyFrom((FavoriteGeocode) geocode);
                        geocode1 = favoriteGeocode;
                    }
                    // Stored before showPage, because showPage passes geocode to the next page
                    // through updateAddress.
                    this.geocode = geocode1;
                    showOnMap(geocode1.getLatLng(), true);
                    if (mode == 1) {
                        showPage(2);
                    } else {
                        showPage(1);
                    }
                }
                break;
            case 1:
            case 2:
                listener.onAddressSelected(geocode1);
                listener.onEditFinished();
                break;
        }
    }

    // Shows the current page once every page of the pager has loaded.
    @Override
    public void onPageLoaded() {
        loadedPageCount++;
        // For example, with the order {0, 1} the second call shows currentPage, and the count then
        // starts again from zero.
        if (loadedPageCount == pageOrder.length) {
            loadedPageCount = 0;
            showPage(currentPage);
        }
    }

    @Override
    public void setToolbarTitle(String arg) {
        toolbar.setTitle(arg);
    }

    @Override
    public void onDragEnd(LatLng latLng) {
        // A drag end without a drag start is not passed to the page.
        if (mapMoving) {
            IEditAddressPage ep = currentPageFragment();
            if (ep != null) {
                ep.onMapDragEnd(latLng);
            }
        }
        mapMoving = false;
    }


    @Override
    public void onLineDragEnd(LatLng latLng, int pointIndex) {
    }

    @Override
    public void onMapClick() {
        IEditAddressPage page = currentPageFragment();
        if (page != null) {
            page.onMapClicked();
        }
    }

    @Override
    public void onDoubleTap() {

    }

    @Override
    public void onCameraIdle(CameraPosition position) {

    }

    @Override
    public void onCameraMove() {

    }

    /**
     * mapMoving is set even when no page is found; a running fade-in of the info layer is
     * cancelled only for an unrecognized address.
     */
    @Override
    public void onDragStart() {
        mapMoving = true;
        IEditAddressPage ep = currentPageFragment();
        if (ep != null) {
            if (animatorSet != null && unrecognizedAddress && infoLayout != null) {
                ViewAnimator.cancelAnimation(infoLayout, animatorSet);
                animatorSet = null;
            }
            ep.onMapDragStart();
        }
    }

    @Override
    public void onDragStartCancel(LatLng latLng) {
        if (mapMoving) {
            IEditAddressPage ep = currentPageFragment();
            if (ep != null) {
                ep.onMapDragStartCancel();
            }
        }
        mapMoving = false;
    }

    /**
     * The toolbar action button; the done event is tracked only when a current page exists to
     * handle the click.
     */
    private void confirmAddress() {
        IEditAddressPage ep = currentPageFragment();
        if (ep != null) {
            AnalyticsTracker.getInstance().trackDone();
            ep.onActionButtonClicked();
        }
    }

    /**
     * Picks the destination or pickup text by editDestination, not by locationType.
     */
    private String getInfoText() {
        return editDestination ? Settings.getInstance().getCreateSessionLabelKeys().getDestinationInfoText() : Settings.getInstance().getCreateSessionLabelKeys().getPickupInfoText();
    }

    /**
     * The layer appears only when show is true and the text is not empty. An animated show keeps
     * the AnimatorSet, and infoLayout is kept as well, so onDragStart can cancel the fade.
     */
    @Override
    public void showInfoLayer(boolean show, boolean animate) {
        String text = getInfoText();
        infoLayout = (FrameLayout) getView().findViewById(R.id.image_me_info);
        TextView textView = (TextView) getView().findViewById(R.id.image_me_info_text);
        textView.setVisibility(show && !TextUtils.isEmpty(getInfoText()) ? View.VISIBLE : View.GONE);
        textView.setText(text);
        if (show && !TextUtils.isEmpty(text)) {
            if (animate)
                animatorSet = ViewAnimator.fadeIn(infoLayout);
            else
                infoLayout.setVisibility(View.VISIBLE);
        } else {
            infoLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public int getPageCount() {
        // Counts the pager's child views; before the pager exists it reports 1.
        return pager != null ? pager.getChildCount() : 1;
    }

    @Override
    public void setUnrecognizedAddress(boolean unrecognizedAddress) {
        this.unrecognizedAddress = unrecognizedAddress;
    }

    @Override
    public void setDoneVisible(Boolean visible) {
        toolbar.getMenu().findItem(R.id.menu_action).setVisible(visible);
    }

    /**
     * On page 0 with an unrecognized address, the back press is tracked, Done is disabled, and the
     * edit either finishes or page 0 is reset with a forced update. A recognized page 0 and page 3
     * always finish. Pages 1 and 2 finish with Done, otherwise they go back to page 0.
     */
    public void handleBack() {

        switch (currentPage) {
            case 0:
                if (unrecognizedAddress) {
                    if (searchOnMap) {
                        AnalyticsTracker.getInstance().trackSearchOnMapBack();
                    } else {
                        AnalyticsTracker.getInstance().trackBack();
                    }
                    if (currentPageFragment() != null) {
                        currentPageFragment().setDoneEnabled(Boolean.valueOf(false));
                    }
                    // && binds first, so this reads (sourceIsSearch and fromOrderFlow) or
                    // searchOnMap or showDoneAction.
                    if (sourceIsSearch && fromOrderFlow || searchOnMap || showDoneAction) {
                        finishWithResult();
                    } else {
                        showPageAndUpdate(0, true);
                    }
                } else {
                    finishWithResult();
                }
                break;
            case 1:
                if (showDoneAction) {
                    handleBackFromDetails();
                } else {
                    showPage(0);
                }
                break;
            case 2:
                if (showDoneAction) {
                    listener.onEditFinished();
                } else {
                    showPage(0);
                }
                break;
            case 3:
                listener.onEditFinished();
                break;
        }
    }

    /**
     * In favorite mode a plain geocode is first wrapped with the current favorite's fields. With
     * Done and a favorite type other than 3, it is marked valid and labelled from favoriteFlow and
     * parentScreen before going to handleGeocodeSelected.
     */
    @Override
    public void onGeocodeChosen(Geocode geocode1) {
        if (mode == 1 && !(geocode1 instanceof FavoriteGeocode)) {
            FavoriteGeocode favoriteGeocode = new FavoriteGeocode(geocode1);
            favoriteGeocode.copyFrom((FavoriteGeocode) this.geocode);
            geocode1 = favoriteGeocode;
        }
        // The cast holds because in mode 1 geocode1 was wrapped above when it was not already a
        // favorite.
        if (mode == 1 && showDoneAction && ((FavoriteGeocode) geocode1).getType() != 3) {
            FavoriteGeocode fg = (FavoriteGeocode) geocode1;
            fg.setValid(true);
            fg.setAddressType(FavoriteGeocode.getLabel(favoriteFlow, parentScreen));
            onGeocodeSelected(fg);
        } else {
            handleGeocodeSelected(geocode1);
        }
    }

    /**
     * Ends the edit without passing any address to the listener.
     */
    public void finishWithResult() {
        listener.onEditFinished();
    }

    /**
     * Map gestures and the toolbar action are turned on or off together.
     */
    @Override
    public void setGesturesEnabled(boolean gesturesEnabled) {
        mapView.setAllowGestures(gesturesEnabled);
        toolbar.getMenu().findItem(R.id.menu_action).setEnabled(gesturesEnabled);
    }

    @Override
    public void onGeocodeSelected(Geocode geocode1) {
        handleGeocodeSelected(geocode1);
    }

    public void handleBackFromDetails() {
        if (showDoneAction) {
            listener.onEditFinished();
        } else {
            showPage(0);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean handled = false;
        // Only the action item is handled; any other item returns false and is left to the default
        // handling.
        if (item.getItemId() == R.id.menu_action) {
                confirmAddress();
                handled = true;
        }
        return handled;
    }

    @Override
    public void onFavoriteChosen(FavoriteGeocode favoriteGeocode) {
        handleGeocodeSelected(favoriteGeocode);
    }

    @Override
    public void onFlightInfoSelected(FlightInformation flightInfo) {
        // Flight info is passed on first, and then the edit ends.
        listener.onFlightInfoSelected(flightInfo);
        listener.onEditFinished();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 40 with RESULT_OK is acted on, and only once the map is ready.
        if (requestCode == 40) {
            if (resultCode == Activity.RESULT_OK && mapView != null) {
                mapView.getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap map) {
                        Geocode geocode1 = ((Geocode) data.getSerializableExtra("PARAM_GEOCODE"));
                        geocode1.setAddressType(data.getStringExtra("PARAM_TYPE"));
                        animateToLocation(map, geocode1.getLatLng());
                        // The result's search-on-map flag replaces the one from the arguments
                        // before the branch below reads it.
                        searchOnMap = data.getBooleanExtra("PARAM_IS_SEARCH_ON_MAP", false);
                        // In favorite mode without search on map, the wrapped result only updates
                        // the current page, which stays open.
                        if (mode == 1 && !searchOnMap) {
                            FavoriteGeocode favoriteGeocode = new FavoriteGeocode(geocode1);
                            favoriteGeocode.copyFrom((FavoriteGeocode) geocode);
                            currentPageFragment().updateAddress(favoriteGeocode);
                        } else {
                            if (searchOnMap) {
                                // Forcing Done lets handleGeocodeSelected on page 0 report the
                                // address and finish the edit.
                                showDoneAction = true;
                            }
                            handleGeocodeSelected(geocode1);
                        }
                    }
                });
            }
        }
    }
}
