/*
 * Lets the user create or edit one favorite address through a name field, an address field with
 * autocomplete, and an optional map preview with a marker. Picking a suggestion restarts a
 * place-details loader, and its result becomes selectedAddress. Saving goes through saveFavorite,
 * which does one of three things: it stores the address directly, opens a child edit-address
 * screen when the address is incomplete, or sends the typed text to a geocoding loader whose first
 * result is applied and saved again. A finished save inserts or updates through PersistentStorage
 * according to PARAM_ACTION, notifies the parent through IFavoriteDetails and pops the parent's
 * back stack.
 */
package com.veldevia.android.fragments.search;

import android.os.Bundle;
import android.os.Handler;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import androidx.appcompat.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.DelayAutoCompleteTextViewWithClear;
import com.veldevia.android.controls.map.MapImageFactory;
import com.veldevia.android.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.helpers.AddressAutoCompleteAdapter;
import com.veldevia.android.legacy.loaders.BaseAsyncTaskLoader;
import com.veldevia.android.loaders.SearchGoogleDetailsAddressLoader;
import com.veldevia.android.loaders.ValidateGeocodingAddressLoader;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

public class FavoriteDetailsFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<LoaderResponse>,
        Toolbar.OnMenuItemClickListener, IEditAddressFragment {

    /**
     * Loader ids. onLoadFinished tells the two flows apart by these ids and destroys each loader
     * before handling its result.
     */
    private static final int LOADER_GOOGLE_DETAILS = 2;
    private static final int LOADER_VALIDATE_ADDRESS_GEOCODING = 3;

    /**
     * Used both to add the child edit-address screen and to find it again in onBackPressed.
     */
    private static final String FRAG_TAG_EDIT_ADDRESS = "GT/EditAddressFragment";

    /**
     * The delete action's item id; the item is added to the toolbar only when editing a favorite
     * whose priority is above 2.
     */
    private static final int MENU_DELETE_FAVORITE = 1;

    private TextView mTitle;
    private Toolbar mToolbar;
    private TouchableMapView mapView;
    private DelayAutoCompleteTextViewWithClear addressAutocomplete;
    private AddressAutoCompleteAdapter addressAutoCompleteAdapter;
    /**
     * Address picked from autocomplete or returned by a loader; when non-null, saveFavorite takes
     * it before originalGeocode.
     */
    private FavoriteGeocode selectedAddress;
    /**
     * Favorite passed in PARAM_GEOCODE, or null when adding; its priority and table id are carried
     * into the saved record.
     */
    private FavoriteGeocode originalGeocode;
    /**
     * First search configuration with Google details enabled, sent with every details request;
     * stays null if none matches.
     */
    private SearchConfiguration detailsSearchConfiguration;
    /**
     * True when the screen opened with a valid existing address; reported with the add-favorite
     * analytics event.
     */
    private boolean isFavoriteEdited;
    /**
     * Set when a save had to detour through the edit-address screen, so onEditAddressComplete
     * resumes the save.
     */
    private boolean inSaveState;
    /**
     * From PARAM_ACTION: 0 inserts a new favorite, any other value updates the original one.
     */
    private int currentAction;
    /**
     * Decided once in onActivityCreated; when false, every map lifecycle, camera and marker call
     * is skipped.
     */
    private boolean useMap;

    /**
     * Initial map center and autocomplete bias; becomes 0,0 when the caller passed no coordinates.
     */
    private LatLng myLocation;
    private Marker locationMarker;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Without a map, mapView.onCreate was never called, so nothing is forwarded. The marker is
        // removed before the map view is destroyed.
        if (useMap) {
            if (locationMarker != null) {
                locationMarker.remove();
                locationMarker = null;
            }
            mapView.onDestroy();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (useMap) {
            mapView.onLowMemory();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_favorite_details, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mToolbar = (Toolbar) view.findViewById(R.id.fragment_search_favorite_toolbar);
        mToolbar.setOnMenuItemClickListener(this);

        //noinspection ConstantConditions
        mToolbar.findViewById(R.id.fragment_search_favorite_details_save_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveFavorite();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The map is used only when the resource value is exactly 1; otherwise the view is hidden
        // and the lifecycle forwarding methods do nothing.
        useMap = getResources().getInteger(R.integer.search_map_distance_type) == 1;
        mapView = (TouchableMapView) getView().findViewById(R.id.fragment_search_favorite_details_mapview);
        if (useMap) {
            // The map view's lifecycle must start with onCreate before the map is configured; null
            // means no saved map state is restored.
            mapView.onCreate(null);
            MapsInitializer.initialize(getActivity());

            mapView.setAllowGestures(false);
            mapView.getGoogleMap().getUiSettings().setMapToolbarEnabled(false);
            mapView.getGoogleMap().getUiSettings().setZoomControlsEnabled(false);
            mapView.getGoogleMap().setBuildingsEnabled(false);
            // 28dp converted to pixels for the screen density (56px at density 2.0), used as top
            // padding so the camera center sits lower in the view.
            int mapPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics());
            mapView.getGoogleMap().setPadding(0, mapPadding, 0, 0);
        } else {
            mapView.setVisibility(View.GONE);
        }

        currentAction = getArguments().getInt("PARAM_ACTION", 0);
        myLocation = new LatLng(getArguments().getDouble("param_lat", 0), getArguments().getDouble("param_lon", 0));
        // Only the first configuration with details enabled is kept; later ones are ignored.
        for (SearchConfiguration conf : Settings.getInstance().getSearchConfiguration()) {
            if (conf.isGoogleDetails()) {
                detailsSearchConfiguration = conf;
                break;
            }
        }

        // The caller may pass a plain Geocode or a FavoriteGeocode. Either way, the screen works
        // with a FavoriteGeocode, or with null when adding.
        originalGeocode = asFavorite((Geocode) getArguments().getSerializable("PARAM_GEOCODE"));

        addressAutocomplete = (DelayAutoCompleteTextViewWithClear) getView().findViewById(R.id.fragment_favorite_address);
        addressAutoCompleteAdapter = new AddressAutoCompleteAdapter(getActivity(), myLocation.latitude, myLocation.longitude);
        addressAutocomplete.setAdapter(addressAutoCompleteAdapter);
        addressAutocomplete.setClearListener(new DelayAutoCompleteTextViewWithClear.Listener() {
            @Override
            public void didClearText() {
                // Clearing the field also drops the marker, so the map shows no location for an
                // empty address.
                if (locationMarker != null) {
                    locationMarker.remove();
                    locationMarker = null;
                }
            }
        });
        addressAutocomplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A suggestion is wrapped and sent to the details loader by reference and place
                // id. restartLoader discards any earlier pending details request, so only the last
                // pick is applied.
                selectedAddress = asFavorite((Geocode) parent.getItemAtPosition(position));
                Bundle params = new Bundle();
                params.putString("reference", selectedAddress.getReference());
                params.putString("place_id", selectedAddress.getPlaceId());
                params.putSerializable("category", detailsSearchConfiguration);
                getLoaderManager().restartLoader(LOADER_GOOGLE_DETAILS, params, FavoriteDetailsFragment.this);
            }
        });


        mTitle = (TextView) getView().findViewById(R.id.fragment_favorite_name);
        mTitle.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The underline is primary while focused and red otherwise; the address field uses
                // the same rule below.
                getView().findViewById(R.id.fragment_favorite_name_underlines).setBackgroundResource(hasFocus ? R.color.primary : R.color.red);
            }
        });

        addressAutocomplete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                getView().findViewById(R.id.fragment_favorite_address_underlines).setBackgroundResource(hasFocus ? R.color.primary : R.color.red);
            }
        });

        if (originalGeocode != null) {
            if (!TextUtils.isEmpty(originalGeocode.getFavoriteName())) {
                // HOME/WORK must be updated from internal place holder
                switch (originalGeocode.getPriority()) {
                    // Priorities 0 and 1 show the localized Home and Work labels and lock the
                    // name; other priorities show the stored name and stay editable.
                    case 0:
                        mTitle.setText(R.string.launch_menu_home);
                        mTitle.setEnabled(false); // no title edit
                        break;
                    case 1:
                        mTitle.setText(R.string.launch_menu_work);
                        mTitle.setEnabled(false); // no title edit
                        break;
                    default:
                        mTitle.setText(originalGeocode.getFavoriteName());
                        break;
                }
            }
            if (originalGeocode.isValid()) {
                // pre populate address + sync map
                isFavoriteEdited = true;
                // Filtering is off while the text is filled in so that pre-filling starts no
                // autocomplete query, and it is turned back on for typing.
                addressAutocomplete.setPerformFiltering(false);
                addressAutocomplete.setText(originalGeocode.getFullAddress());
                addressAutocomplete.setSelection(addressAutocomplete.getText().length());
                addressAutocomplete.setPerformFiltering(true);
                // The initial placement jumps without animation; later picks animate.
                updateMarkerLocation(new LatLng(originalGeocode.getLatitude(), originalGeocode.getLongitude()), false);
            } else {
                isFavoriteEdited = false;
                moveMapTo(myLocation);
            }
        } else {
            isFavoriteEdited = false;
            moveMapTo(myLocation);
        }

        // favorite delete (only when editing and priority is above 2)
        if (currentAction == 1 && originalGeocode != null && originalGeocode.getPriority() > 2) {
            // Group 1, order 2; the id routes clicks to onMenuItemClick.
            MenuItem deleteItem = mToolbar.getMenu().add(1, MENU_DELETE_FAVORITE, 2, "Delete Favorite");
            deleteItem.setIcon(R.drawable.ic_delete);
            MenuItemCompat.setShowAsAction(deleteItem, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
    }

    private void moveMapTo(LatLng location) {
        if (useMap) {
            // Skips when either coordinate is exactly 0, so the 0,0 default from missing arguments
            // leaves the camera alone; a point on the equator or prime meridian is skipped too.
            if (location.latitude != 0 && location.longitude != 0)
                mapView.getGoogleMap().moveCamera(CameraUpdateFactory.newLatLngZoom(location, mapView.getDefaultZoom()));
        }
    }

    private void updateMarkerLocation(LatLng location, boolean animate) {
        if (useMap) {
            // The marker is created on first use and moved afterwards, so there is one favorite
            // marker at most; anchor 0.5,1.0 puts the icon's bottom center on the point.
            if (locationMarker == null) {
                locationMarker = mapView.getGoogleMap().addMarker(new MarkerOptions()
                        .icon(MapImageFactory.getFavoriteImageDescriptor(getResources()))
                        .anchor(0.5F, 1.0F)
                        .position(location)
                        .visible(true));
            } else {
                locationMarker.setPosition(location);
            }
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(location, mapView.getDefaultZoom());
            if (animate)
                mapView.getGoogleMap().animateCamera(cameraUpdate);
            else
                mapView.getGoogleMap().moveCamera(cameraUpdate);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (useMap)
            mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (useMap)
            mapView.onResume();
    }

    private boolean basicValidation() {
        // Checks only that both fields hold text; whether the address is real is decided by the
        // loaders or the stored data.
        return !TextUtils.isEmpty(addressAutocomplete.getText())
                && !TextUtils.isEmpty(mTitle.getText());
    }

    private void applySelectedAddress(Geocode newAddress) {
        // Called from both loaders, the edit screen and saveFavorite. After it runs, the field
        // text equals the address's full address, which makes saveFavorite's text comparison match
        // on the next pass.
        selectedAddress = asFavorite(newAddress);
        addressAutocomplete.setPerformFiltering(false); // don't filter/remodify source
        addressAutocomplete.setText(newAddress.getFullAddress());
        addressAutocomplete.setPerformFiltering(true);

        // set "Favorite" label
        String favNameFromField = mTitle.getText().toString();
        // An existing name is kept; only an empty name field takes the POI name.
        if (selectedAddress.isPoi() && TextUtils.isEmpty(favNameFromField)) {
            mTitle.setText(selectedAddress.getPoiName());
            favNameFromField = selectedAddress.getPoiName();
        }

        // The current name field is stamped onto the address, together with the lower-cased
        // country code from settings.
        selectedAddress.setCountryCode(Settings.getInstance().getCountryCode().toLowerCase());
        selectedAddress.setName(favNameFromField);

        // update MAP
        updateMarkerLocation(new LatLng(selectedAddress.getLatitude(), selectedAddress.getLongitude()), true);
    }

    private void openEditAddressScreen(Geocode newAddress) {
        // Opens the edit screen as a child over this one, passing the address to complete,
        // location type 2 and the loop flag off.
        EditAddressFragment editAddressFragment = new EditAddressFragment();
        Bundle params = new Bundle();
        params.putInt("LOCATION_TYPE", 2);
        params.putSerializable("PARAM_GEOCODE", newAddress);
        params.putBoolean("PARAM_ADDRESS_CHANGE_LOOP", false);
        editAddressFragment.setArguments(params);
        // Allowing state loss lets this run from loader callbacks even after the fragment's state
        // was saved.
        getChildFragmentManager().beginTransaction()
                .add(R.id.fragment_search_favorite_container, editAddressFragment, FRAG_TAG_EDIT_ADDRESS)
                .addToBackStack(FRAG_TAG_EDIT_ADDRESS)
                .commitAllowingStateLoss();
    }

    private void showFieldsRequired() {
        // Cancelable dialog for empty fields; the server-error dialog below cannot be cancelled.
        DisplayUtils.fragmentDialog(getChildFragmentManager(), new Handler(),
                getString(R.string.title_error),
                getString(R.string.fields_required),
                getString(R.string.btn_ok), null);
    }

    private void showCustomError(String errorMessage) {
        DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(),
                getString(R.string.title_error),
                errorMessage,
                getString(R.string.btn_ok));
    }

    @Override
    public Loader<LoaderResponse> onCreateLoader(int id, Bundle args) {
        // Both loaders show the same progress mask, which onLoadFinished dismisses; an unknown id
        // returns null.
        BaseAsyncTaskLoader loader = null;
        switch (id) {
            case LOADER_GOOGLE_DETAILS:
                showProgress("FavoriteDetailsFragment - mask");
                String reference = args.getString("reference");
                String placeId = args.getString("place_id");
                SearchConfiguration category = (SearchConfiguration) args.getSerializable("category");
                loader = new SearchGoogleDetailsAddressLoader(getActivity(), reference, placeId, category);
                break;
            case LOADER_VALIDATE_ADDRESS_GEOCODING:
                showProgress("FavoriteDetailsFragment - mask");
                String title = args.getString("title");
                SearchConfiguration configuration = (SearchConfiguration) args.getSerializable("category");
                loader = new ValidateGeocodingAddressLoader(getActivity(), title, configuration, false);
                break;
        }
        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse loaderResponse) {
        // The loader is destroyed first so its cached result is not delivered again when the
        // fragment reattaches.
        getLoaderManager().destroyLoader(loader.getId());
        dismissProgress();
        if (loader.getId() == LOADER_GOOGLE_DETAILS) {
            if (loaderResponse != null &&
                    loaderResponse.getThrowable() == null) {
                // The details result replaces the selection even when incomplete.
                Geocode newAddress = (Geocode) loaderResponse.getData();
                if (newAddress != null) {
                    applySelectedAddress(newAddress);
                    // An incomplete details result opens the edit screen. inSaveState is cleared
                    // on this path first, so finishing the edit only applies the address without
                    // saving.
                    if (!newAddress.isValid()) {
                        inSaveState = false;
                        openEditAddressScreen(newAddress);
                    }
                }
            } else if (loaderResponse != null && !loaderResponse.isSignatureError()) {
                showCustomError(loaderResponse.getThrowable().getLocalizedMessage());
            }
        } else if (loader.getId() == LOADER_VALIDATE_ADDRESS_GEOCODING) {
            if (loaderResponse != null &&
                    loaderResponse.getThrowable() == null) {
                ArrayList<Geocode> results = (ArrayList<Geocode>) loaderResponse.getData();
                if (results != null && results.size() > 0) {
                    // Only the first geocoding match is used. Once it is applied, the field text
                    // equals its full address, so saveFavorite takes the selected-address branch
                    // and either saves or opens the edit screen.
                    Geocode newAddress = results.get(0);
                    applySelectedAddress(newAddress);
                    saveFavorite();
                } else {
                    // An empty or null list means the typed text matched no address.
                    showCustomError(getString(R.string.address_invalid));
                }
            } else if (loaderResponse != null && !loaderResponse.isSignatureError()) {
                showCustomError(getString(R.string.address_invalid));
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResponse> loader) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean ret = false;
        switch (item.getItemId()) {
            case MENU_DELETE_FAVORITE:
                // Deletes the stored favorite by its external id and reports the click as handled;
                // other items are reported unhandled.
                PersistentStorage.getInstance().deleteFavorites(String.valueOf(originalGeocode.getExternalId()));
                ret = true;
                break;
        }
        return ret;
    }

    /**
     * Checks three cases in order: a selected address, the original favorite, or neither. Field
     * text that matches the chosen address ignoring case is trusted; different text goes to server
     * geocoding, which calls back here with its first match. For example, with original "1 Main
     * St", the field text "1 main st" saves the original under the current name, while "2 Main St"
     * is validated first.
     */
    private void saveFavorite() {
        // if address was typed/autocompleted - we use it.
        if (selectedAddress != null) {
            // selected and does not changed locally
            if (selectedAddress.getFullAddress().equalsIgnoreCase(addressAutocomplete.getText().toString())) {
                // If Google Details returned full data - all set. Otherwise - open the edit address screen.
                if (selectedAddress.isValid()) {
                    // Applied again so the current name and country code are written onto it
                    // before the field check.
                    applySelectedAddress(selectedAddress);
                    if (basicValidation()) {
                        saveAndClose(selectedAddress);
                    } else {
                        showFieldsRequired();
                    }
                } else {
                    // Remembered so onEditAddressComplete calls this method again once the address
                    // is completed.
                    inSaveState = true;
                    openEditAddressScreen(selectedAddress);
                }
            } else {
                // address was modified by user, so must be validated
                if (basicValidation()) {
                    validateAddressOnServer(addressAutocomplete.getText().toString());
                } else {
                    showFieldsRequired();
                }
            }
        } else if (originalGeocode != null) {
            // source address
            if (!TextUtils.isEmpty(originalGeocode.getFullAddress()) &&
                    originalGeocode.getFullAddress().equalsIgnoreCase(addressAutocomplete.getText().toString())) {
                // The name is set before the check, so an empty name field still fails it.
                originalGeocode.setName(mTitle.getText().toString());
                if (basicValidation()) {
                    saveAndClose(originalGeocode); // save original
                } else {
                    showFieldsRequired();
                }
            } else {
                if (basicValidation()) {
                    validateAddressOnServer(addressAutocomplete.getText().toString());
                } else {
                    showFieldsRequired();
                }
            }
        } else {
            // no address selected
            if (basicValidation()) {
                validateAddressOnServer(addressAutocomplete.getText().toString());
            } else {
                showFieldsRequired();
            }
        }
    }

    private void saveAndClose(FavoriteGeocode address) {
        // When editing, the original priority is kept, so Home and Work keep their slots. An
        // update takes the original's table id to pick the row, so a non-zero action requires
        // originalGeocode.
        address.setAddressType("Favorite");
        if (originalGeocode != null)
            address.setPriority(originalGeocode.getPriority());
        if (currentAction == 0)
            PersistentStorage.getInstance().insertFavorite(address);
        else {
            address.setTableId(originalGeocode.getTableId());
            PersistentStorage.getInstance().updateFavorite(address);
        }

        // Analytics receives the original priority when there is one, otherwise the new address's
        // own priority.
        MixPanelNew.Instance().eventAddFavorite(originalGeocode != null ? originalGeocode.getPriority() : address.getPriority(), isFavoriteEdited);
        deliverResultAndClose(address);
    }

    private void validateAddressOnServer(String favAddress) {
        // Validated with the pickup screen configuration, not the details one; restartLoader
        // replaces any pending validation.
        Bundle params = new Bundle();
        params.putString("title", favAddress);
        params.putSerializable("category", Settings.getInstance().getPickupScreenConfiguration());
        getLoaderManager().restartLoader(LOADER_VALIDATE_ADDRESS_GEOCODING, params, this);
    }

    private void deliverResultAndClose(Geocode favAddress) {
        // Only a parent implementing IFavoriteDetails is notified, but the pop always runs on the
        // parent's child manager, which closes this screen.
        if (getParentFragment() instanceof IFavoriteDetails) {
            // notify parent
            ((IFavoriteDetails) getParentFragment()).onEditFavoriteComplete(favAddress);
        }
        getParentFragment().getChildFragmentManager().popBackStack();
    }

    public boolean onBackPressed() {
        // Returns true only when the edit-address child is showing and gets popped; false lets the
        // caller close this screen.
        boolean ret = false;
        if (getChildFragmentManager().findFragmentByTag(FRAG_TAG_EDIT_ADDRESS) != null) {
            // just an address edit
            getChildFragmentManager().popBackStack();
            ret = true;
        }
        return ret;
    }

    @Override
    public void onEditAddressComplete(Geocode address) {
        // Finishing the edit screen always applies the address; it saves only when the edit was
        // opened from saveFavorite.
        applySelectedAddress(address);
        if (inSaveState)
            saveFavorite();
    }

    /**
     * The favorite screen has no flight page, so a flight number never completes here.
     */
    @Override
    public void onFlightNumberComplete(FlightInformation flightInformation) {
    }

    /** The address as a favorite: a favorite as it is, any other address wrapped in one. */
    private static FavoriteGeocode asFavorite(Geocode geocode) {
        // Null passes through as null.
        if (geocode == null || geocode instanceof FavoriteGeocode) {
            return (FavoriteGeocode) geocode;
        }
        return new FavoriteGeocode(geocode);
    }

    @Override
    public void onPopSearchFragment() {
        // Handled like a back press, so it only closes an open edit-address child.
        onBackPressed();
    }
}
