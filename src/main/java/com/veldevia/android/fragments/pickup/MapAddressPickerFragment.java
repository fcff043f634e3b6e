/*
 * Shows the pickup address card over the map. It turns map moves into an address, either from
 * saved favourites and recents or by reverse geocoding through a Loader, and passes results to the
 * host's AddressPickerListener. A Mode value picks which ViewFlipper child is visible, and setMode
 * also resizes the card, calls back the listener and sends analytics. The instance is retained
 * across configuration changes, so views and the blink animator are re-bound in onActivityCreated,
 * while geocode, mode and flags carry over. Bus events about divisions and about disabled or
 * unsupported areas clear the divisionUpdating flag, which holds back pickup clicks while it is
 * set.
 */
package com.veldevia.android.fragments.pickup;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AutoFitTextView;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Location;
import com.veldevia.android.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.model.RegionDisabled;
import com.veldevia.android.model.ReverseGeocodingGeocode;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

import unnamed.AddressPickerListener;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.AppState;
import androidx.loader.content.Loader;
import unnamed.SafeClickListener;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import unnamed.GeoUtils;
import unnamed.DialogFactory;
import unnamed.DisabledAreaEvent;
import com.veldevia.android.otto.events.DivisionListUpdateEvent;
import com.veldevia.android.otto.events.DivisionSelectedEvent;
import unnamed.EventBus;
import unnamed.FragmentHost;
import unnamed.GeocodeCache;
import unnamed.GeocodeDetailsLoader;
import unnamed.GeocodeUtils;
import unnamed.HostActivityInterface;
import unnamed.GeocodeSelector;
import androidx.loader.app.LoaderManager;
import unnamed.LoaderResult;
import com.veldevia.android.otto.events.LocatingModeEvent;
import unnamed.Logger;
import unnamed.MockLocationHelper;
import unnamed.DialogHelper;
import unnamed.PickupFlags;
import unnamed.PreferenceKeys;
import com.veldevia.android.loaders.ReverseGeocodingMapAddressLoader;
import com.veldevia.android.otto.events.RideTypeEvent;
import unnamed.SavedPlaces;
import unnamed.Subscribe;
import unnamed.TextFormatUtils;
import com.veldevia.android.otto.events.UnsupportedAreaEvent;

/**
 * Also the callback target for both loaders. The loader id picks the loader class in
 * onCreateLoader and the result branch in onLoadFinished.
 */
public class MapAddressPickerFragment extends NoneClickableFragment implements LoaderManager.LoaderCallbacks<LoaderResult> {

    private static final String TAG = "GT/MapAddressPickerFragment";

    /**
     * restartLoader with the same id replaces a pending request. Only the newest reverse-geocoding
     * request and the newest details request can therefore deliver a result.
     */
    private static final int LOADER_ID_REVERSE_GEOCODING = 1;
    private static final int LOADER_ID_GEOCODE_DETAILS = 2;

    /**
     * Argument key for a Serializable Geocode. onCreate reads it, and onActivityCreated shows it
     * instead of starting to locate.
     */
    private static final String PARAM_GEOCODE = "PARAM_GEOCODE";

    /**
     * True only while the Juno variant of the disabled-region screen is up; mode itself is
     * REGION_DISABLE then. setMode reads the old value to decide whether leaving that screen must
     * notify the listener of a height change.
     */
    private boolean junoRegionMode;

    /**
     * Order matters: setMode shows the flipper child at mode.ordinal(), so ADDRESS_PICKER is child
     * 0 through REGION_DISABLE at child 4. JUNO_REGION_DISABLE is stored as REGION_DISABLE, so
     * index 5 is never requested.
     */
    enum Mode {
        ADDRESS_PICKER, NO_ADDRESS, NO_GPS, UNSUPPORTED_AREA, REGION_DISABLE, JUNO_REGION_DISABLE
    }

    private ViewFlipper viewFlipper;

    private AutoFitTextView addressTextView;
    private TextView secondaryAddressView;
    private Button pickAddressButton;
    private View addressGroup;
    private View welcomeBar;
    private ObjectAnimator blinkAnimator;
    private String pickButtonTitle;


    /**
     * Address shown or being resolved. startLocating sets it to null; favourites, recents, loader
     * results and updateAddressViews replace it. The click, touch and mock-location handlers read
     * it.
     */
    private Geocode currentGeocode;
    /**
     * Current screen. Several entry points skip setMode(ADDRESS_PICKER) while this is
     * REGION_DISABLE, and onLoadFinished drops or reroutes results unless it is ADDRESS_PICKER.
     */
    private Mode mode;

    /**
     * Keep trackNoGps and trackUnsupportedArea to one event per stay in that mode.
     * applyModeSideEffects clears them when another mode is entered.
     */
    private boolean noGpsReported;
    private boolean unsupportedAreaReported;
    /**
     * divisionUpdating is set while a location change awaits the division list; while it is set,
     * pickup and address clicks are held back. pickAfterDivisionUpdate records that the rider
     * pressed pickup during that wait, so onDivisionListUpdated ends the progress state after a
     * delay.
     */
    private boolean divisionUpdating;
    private boolean pickAfterDivisionUpdate;

    /**
     * Re-resolved in onAttach from the host's FragmentHost; used unguarded throughout, so it must
     * be set before any view callback or mode change runs.
     */
    private AddressPickerListener pickerCallback;

    /**
     * Only valid once the view exists; getView() is dereferenced directly.
     */
    public void setViewVisible(boolean visible) {
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Resolved on every attach, since the retained instance outlives its host; the host's
        // FragmentHost must implement AddressPickerListener or the cast throws. The bus
        // registration lasts for the whole attachment, not just while a view exists.
        if (activity instanceof HostActivityInterface){
            FragmentHost fragmentHost = ((HostActivityInterface)activity).getFragmentHost();
            if (fragmentHost!=null)
                pickerCallback = (AddressPickerListener) fragmentHost;
        }

        EventBus.register(this);
    }

    @Override
    public void onDetach() {
        // Unregister before super.onDetach so no bus event reaches a fragment whose host is being
        // detached.
        EventBus.unregister(this);

        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment object and its fields survive rotation. Only the view hierarchy is rebuilt,
        // which is why onActivityCreated re-finds every view.
        setRetainInstance(true);

        // Seeds currentGeocode only on first creation; a retained instance keeps its own value
        // across re-creation.
        if (getArguments() != null && getArguments().containsKey(PARAM_GEOCODE)) {
            currentGeocode = (Geocode) getArguments().getSerializable(PARAM_GEOCODE);
        }


    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View content = inflater.inflate(R.layout.map_address_picker_fragment, container, false);

        return content;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The animator repeats forever. Cancelling it stops it from animating a view that outlives
        // the fragment.
        blinkAnimator.cancel();
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The layout root is either the ViewFlipper itself or a wrapper that contains it with id
        // view_flipper.
        if(isWrapped()){
            viewFlipper = getView().findViewById(R.id.view_flipper);
        }else{
            viewFlipper = (ViewFlipper) getView();
        }

        // Set directly rather than through setMode, so a retained instance always restarts on the
        // address child without callbacks, analytics or resizing.
        mode = Mode.ADDRESS_PICKER;
        viewFlipper.setDisplayedChild(0);

        addressTextView = (AutoFitTextView) getView().findViewById(R.id.lbl_address_main);
        // Any animator from a previous view is cancelled before a new one is bound to the freshly
        // inflated address label.
        if (blinkAnimator != null) {
            blinkAnimator.cancel();
        }
        // Alpha runs 1 → 0.1 → 1 over 2000 ms. REVERSE repeat then plays it backwards and forwards
        // in turn until updateAddressViews or a mode change cancels it.
        blinkAnimator = ObjectAnimator.ofFloat(addressTextView, "alpha", 1f, 0.1f, 1f);
        blinkAnimator.setRepeatCount(ValueAnimator.INFINITE);
        blinkAnimator.setRepeatMode(ValueAnimator.REVERSE);
        blinkAnimator.setDuration(2000);
        secondaryAddressView = (TextView) getView().findViewById(R.id.lbl_address_secondary);
        pickAddressButton = (Button) getView().findViewById(R.id.btn_pick_address);
        addressGroup = getView().findViewById(R.id.address_group);
        welcomeBar = getView().findViewById(R.id.welcome_bar);

        // A retained or argument-supplied geocode is re-shown, which also re-notifies the
        // listener. Without one the card falls back to the blinking "Locating" state.
        if (currentGeocode != null) {
            showAddress(currentGeocode);
        } else {
            restartLocating();
        }

        // While divisions are still updating, the click is not forwarded. Instead the listener is
        // told pickup is in progress and a progress indicator shows until onDivisionListUpdated
        // clears it.
        pickAddressButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (!divisionUpdating) {
                    pickerCallback.onPickupClicked();

                } else {
                    pickAfterDivisionUpdate = true;
                    pickerCallback.setPickupInProgress(true);
                    MapAddressPickerFragment.this.showProgress("onPickupButtonClickedWhileDivisionIsUpdating");
                }

            }
        });

        // Checked once per view creation, so toggling mock mode later takes effect only after the
        // view is rebuilt. Returning false leaves the long press unconsumed.
        if (MockLocationHelper.isEnabled()) {
            pickAddressButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (currentGeocode != null) {
                        DialogHelper.showToast(view.getContext(), "Location set as Mock location");
                        MockLocationHelper.setMockLocation(currentGeocode.getLatLng());
                    }
                    return false;
                }
            });
        }

        // Ignored while divisions update. A FavoriteGeocode is passed as a plain Geocode built
        // from it, so the listener does not receive the favourite subtype.
        addressGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (!divisionUpdating) {
                    pickerCallback.onAddressClicked(currentGeocode instanceof FavoriteGeocode ? new Geocode(currentGeocode) : currentGeocode);
                }
            }
        });

        // Swaps the pencil icon between its normal and pressed drawable as the finger goes down
        // and up. Returning false lets the click listener still fire.
        addressGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Null, POI and favourite addresses are drawn without the pencil by
                // updateAddressViews, so there is no icon to swap. An above-threshold address
                // disables the group, and Android skips touch listeners on disabled views.
                if ((currentGeocode == null) || (currentGeocode.isPoi()) ||
                        (currentGeocode instanceof FavoriteGeocode)) {
                    return false;
                }
                int size = currentGeocode.getFirstRow() != null ? currentGeocode.getFirstRow().length() : 0;
                if (motionEvent.getAction() == MotionEvent.ACTION_UP ||
                        motionEvent.getAction() == MotionEvent.ACTION_CANCEL ||
                        motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // Same span layout as in updateAddressViews. For example, "Main St" (length 7)
                    // becomes "Main St  ", and the image covers index 8, the second trailing
                    // space.
                    SpannableString spannableString = new SpannableString(currentGeocode.getFirstRow() + "  ");
                    ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.ic_pencil, ImageSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, size + 1, size + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    addressTextView.setText(spannableString);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    SpannableString spannableString = new SpannableString(currentGeocode.getFirstRow() + "  ");
                    ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.ic_pencil_press, ImageSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, size + 1, size + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    addressTextView.setText(spannableString);
                }
                return false;
            }
        });

    }

    /**
     * Entry for the suggested-pickup flow. divisionUpdating follows waitSuggestedFlow instead of
     * always being true, and the request is marked as by human.
     */
    public void onLocationChangedSuggestedFlow(LatLng point, LatLng deviceLocation, boolean waitSuggestedFlow, boolean withAvailableDivisions) {
        Logger.debug(TAG, "onLocationChangedSuggestedFlow called [" + point + "] by UserLocation: [" + deviceLocation + "]");
        divisionUpdating = waitSuggestedFlow;
        pickAfterDivisionUpdate = false;
        // Positional mapping: waitSuggestedFlow becomes the "with_available_divisions" argument
        // and withAvailableDivisions becomes "is_marker_click". onLoadFinished passes them back as
        // waitforDevices and isClick.
        requestReverseGeocoding(point, true,deviceLocation, waitSuggestedFlow, withAvailableDivisions);
    }

    public void onFavouriteLocationChanged(LatLng point) {
        Logger.debug(TAG, "onLocationChangedFavouritesFlow called [" + point + "]");

        // Leaving REGION_DISABLE is not done here; in that mode the card keeps its disabled-region
        // child while the address is still resolved and reported.
        if (mode != Mode.REGION_DISABLE) {
            setMode(Mode.ADDRESS_PICKER);
        }

        divisionUpdating = true;
        pickAfterDivisionUpdate = false;



        // Nothing is shown if the point is not a favourite. The cast on the next line relies on
        // isFavorite holding only for FavoriteGeocode instances.
        Geocode geocode = SavedPlaces.findFavorite(point);
        if (SavedPlaces.isFavorite(geocode)) {

            // Uses the favourite's type label as the address type that is reported to the
            // listener.
            geocode.setAddressType(FavoriteGeocode.getLabel(((FavoriteGeocode) geocode).getType(), 0));
            currentGeocode = geocode;
            // The point is passed as the user location, so updateAddressViews runs with reset=true
            // and draws the normal address row rather than the favourite title.
            showAddressWithFlags(currentGeocode, true, point, true);
        }
    }

    public void onRecentMarkerChanged(LatLng point) {
        Logger.debug(TAG, "onLocationChangedRecentMarkerFlow called [" + point + "]");
        if (mode != Mode.REGION_DISABLE) {
            setMode(Mode.ADDRESS_PICKER);
        }

        divisionUpdating = true;

        pickAfterDivisionUpdate = false;



        // Only a recent stored for this exact point is shown; otherwise the call changes the mode
        // and flags but leaves the card as it was.
        Geocode geocode = SavedPlaces.findRecent(point);
        if (geocode != null) {
            currentGeocode = geocode;
            showAddressWithFlags(currentGeocode, true, point, true);
        }
    }

    /**
     * byHuman=true means the map was dragged: the point is always reverse geocoded. Otherwise
     * saved places are checked first, and only an unknown point goes to the network.
     */
    public void onUserLocationChanged(LatLng point, boolean byHuman) {
        Logger.debug(TAG, "onUserLocationChange called [" + point + "] by human:" + byHuman);

        if (mode != Mode.REGION_DISABLE) {
            setMode(Mode.ADDRESS_PICKER);
        }

        divisionUpdating = true;
        pickAfterDivisionUpdate = false;



        if (!byHuman) {
            // Favourites get internal type 2 and are shown at once. Recents get type 1 and are
            // handed to the listener, which decides when to show them.
            Geocode oldGeocode = SavedPlaces.findSaved(point);
            if (SavedPlaces.isFavorite(oldGeocode)) {
                oldGeocode.setAddressType(FavoriteGeocode.getLabel(((FavoriteGeocode) oldGeocode).getType(), 0));
                currentGeocode = oldGeocode;
                oldGeocode.setInternalAddressType(2);
                // userLocation=point makes reset true, so a favourite found this way is drawn as a
                // plain address, and the listener gets point as the user location.
                showAddressDetailed(oldGeocode, false, point, false, null);
            } else if (SavedPlaces.isRecent(oldGeocode)) {
                oldGeocode.setInternalAddressType(1);
                waitSuggestedToShowRecent(point, false);
            } else{
                reverseGeocodeLocation(point, false);
            }
        } else {
            reverseGeocodeLocation(point, true);
        }
    }

    /**
     * Show address on addressPickerView by Geocode object without reverse geocoding
     *
     * @param geocode - Geocode object for showing on addressPickerView
     */
    public void showAddress(final Geocode geocode) {
        // No user location, so a FavoriteGeocode shows its favourite title, and the geocode's own
        // LatLng becomes its user GPS location.
        showAddressWithLocation(geocode, false, null);
    }

    /**
     * @param geocode      - Geocode object for showing addressPickerView
     * @param byHuman      - is moving by human
     * @param userLocation - LatLng  object as a user location
     */
    public void showAddressWithLocation(final Geocode geocode, boolean byHuman, LatLng userLocation) {
        // The given location goes into the suggested slot. The listener therefore receives null as
        // userLocation, reset stays false, and the location is only recorded as the geocode's user
        // GPS location.
        showAddressDetailed(geocode, byHuman, null, false, userLocation);
    }

    /**
     * @param geocode        - Geocode object for showing on addressPickerView
     * @param byHuman        - Is moving by human
     * @param userLocation   - LatLng object as a user location
     */
    public void showAddressWithFlags(final Geocode geocode, boolean byHuman, LatLng userLocation, boolean waitforDevices) {
        showAddressDetailed(geocode, byHuman, userLocation, waitforDevices, null);
    }

    /**
     * Switches to the address child, announces locating has stopped, redraws the card and reports
     * the change. The user GPS location falls back in order: userLocation, then suggested, then
     * the geocode's own point.
     */
    public void showAddressDetailed(final Geocode geocode, boolean byHuman, LatLng userLocation, boolean waitforDevices, LatLng suggested) {
        Logger.debug(TAG, "onAddressChanged called [" + geocode + "]");

        setMode(Mode.ADDRESS_PICKER);

        EventBus.getBus().post(new LocatingModeEvent(false, 1));

        // reset is true only when a user location is given. That makes a FavoriteGeocode render as
        // a normal address instead of its favourite title.
        updateAddressViews(geocode, userLocation != null);

        Logger.debug(TAG, "onNewAddressArrived");

        // replacing null LatLng object with a not null value anyway
        if (userLocation != null) {
            geocode.setUserGpsLocation(new Location(userLocation));
        } else if (suggested != null) {
            geocode.setUserGpsLocation(new Location(suggested));
        } else {
            geocode.setUserGpsLocation(new Location(geocode.getLatLng()));
        }
        // The listener receives the result of copy() rather than the instance held as
        // currentGeocode. The fourth argument is false here and true in showNewAddress, the only
        // place that also sets the pickup geocode.
        pickerCallback.onAddressChanged(geocode.copy(), byHuman, userLocation, false, waitforDevices);
    }


    /**
     * Variant for suggested-pickup results. The card is always redrawn with reset=true, and the
     * listener's suggested-address callback also receives isClick.
     */
    public void showSuggestedAddress(final Geocode geocode, boolean byHuman, LatLng userLocation, boolean waitforDevices, boolean isClick) {
        Logger.debug(TAG, "onAddressChangedSuggestedFlow called [" + geocode + "]");

        setMode(Mode.ADDRESS_PICKER);

        EventBus.getBus().post(new LocatingModeEvent(false, 1));

        updateAddressViews(geocode, true);

        Logger.debug(TAG, "onNewAddressArrivedSuggestedFlow");

        // replacing null LatLng object with a not null value anyway
        if (userLocation != null) {
            geocode.setUserGpsLocation(new Location(userLocation));
        } else {
            geocode.setUserGpsLocation(new Location(geocode.getLatLng()));
        }
        pickerCallback.onSuggestedAddressChanged(geocode.copy(), byHuman, userLocation, waitforDevices, isClick);
    }

    /**
     * Defers a recent place to the listener, which decides whether and when it is shown.
     */
    private void waitSuggestedToShowRecent(LatLng point, boolean isgpsLocation) {
        Logger.debug(TAG, "waitSuggestedToShowRecent called [" + point + "]");
        pickerCallback.onRecentLocation(point, isgpsLocation);
    }


    /**
     * With detailed geocoding on and the point away from the geocode's own location, details load
     * asynchronously and onLoadFinished later calls showNewAddress. Otherwise the address is shown
     * at once.
     */
    public void showAddressForLocation(final Geocode geocode, LatLng point) {

        if ((Settings.getInstance().getPickupScreenConfiguration() != null) &&
                Settings.getInstance().getPickupScreenConfiguration().isDetailedGeocodingEnabled()) {
            if (!GeocodeSelector.isSameLocation(point, geocode.getLatLng())) {
                loadGeocodeDetails(geocode, point);
            } else {
                showNewAddress(geocode, point);
            }
        } else {
            showNewAddress(geocode, point);
        }
    }

    /**
     * Unlike showAddressDetailed, this also stores the geocode as the pickup geocode on the
     * listener, and flags the change with true in onAddressChanged.
     */
    public void showNewAddress(final Geocode geocode, LatLng point) {
        currentGeocode = geocode;
        pickerCallback.setPickupGeocode(geocode);
        setMode(Mode.ADDRESS_PICKER);

        EventBus.getBus().post(new LocatingModeEvent(false, 1));

        updateAddressViews(geocode, true);

        Logger.debug(TAG, "onNewAddressArrived");

        // replacing null LatLng object with a not null value anyway
        if (point != null) {
            geocode.setUserGpsLocation(new Location(point));
        } else {
            geocode.setUserGpsLocation(new Location(geocode.getLatLng()));
        }
        pickerCallback.onAddressChanged(geocode.copy(), false, point, true, false);
    }

    /**
     * Redraws the card only; mode, events and listener are untouched.
     */
    public void showAddressOnly(final Geocode geocode) {
        updateAddressViews(geocode, false);
    }

    /**
     * Always stores the geocode and stops the blink, even with no view. Views are touched only
     * while attached with a view. A null geocode just re-enables the button and leaves the old
     * text.
     */
    public void updateAddressViews(final Geocode geocode, boolean reset) {
        currentGeocode = geocode;
        blinkAnimator.cancel();

        int size = 0;

        if (isAdded() && getView() != null) {
            addressTextView.setAlpha(1);
            addressGroup.setClickable(true);
            if (geocode != null) {
                addressGroup.setEnabled(true);
                // Favourite title only without reset. POIs below the threshold show both rows
                // plainly. Above-threshold addresses get "near" text and a disabled group.
                // Everything else gets the first row plus a pencil icon.
                if (!reset && geocode instanceof FavoriteGeocode) {
                    addressTextView.setText(GeocodeUtils.getFavoriteTitle(getResources(), (FavoriteGeocode) geocode));
                    secondaryAddressView.setText(geocode.getFirstRow());
                } else if (geocode.isPoi() && !geocode.isAboveThreshold()) {
                    addressTextView.setText(geocode.getFirstRow());
                    secondaryAddressView.setText(geocode.getSecondRow());
                } else if ((geocode.isAboveThreshold())) {
                    addressGroup.setClickable(false);
                    addressGroup.setEnabled(false);
                    // The strings follow the language of the current country. If it equals the app
                    // language, the default strings are used; else en, ru and iw each have their
                    // own resources. Other languages leave the geocode's threshold rows as they
                    // were.
                    if (!TextUtils.isEmpty(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode())) && AppConfig.getInstance().getLanguage().equalsIgnoreCase(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode()))) {
                        geocode.setFirstRowThreshold(getResources().getString(R.string.map_address_picker_current_location_near) + " " + geocode.getFirstRow());
                        geocode.setSecondRowThreshold(getResources().getString(R.string.map_address_picker_current_location));
                    } else if (!TextUtils.isEmpty(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode())) && "en".equalsIgnoreCase(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode()))) {
                        geocode.setFirstRowThreshold(getResources().getString(R.string.map_address_picker_current_location_near_en) + " " + geocode.getFirstRow());
                        geocode.setSecondRowThreshold(getResources().getString(R.string.map_address_picker_current_location_en));
                    } else if (!TextUtils.isEmpty(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode())) && "ru".equalsIgnoreCase(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode()))) {
                        geocode.setFirstRowThreshold(getResources().getString(R.string.map_address_picker_current_location_near_ru) + " " + geocode.getFirstRow());
                        geocode.setSecondRowThreshold(getResources().getString(R.string.map_address_picker_current_location_ru));
                    } else if (!TextUtils.isEmpty(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode())) && "iw".equalsIgnoreCase(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode()))) {
                        geocode.setFirstRowThreshold(getResources().getString(R.string.map_address_picker_current_location_near_he) + " " + geocode.getFirstRow());
                        geocode.setSecondRowThreshold(getResources().getString(R.string.map_address_picker_current_location_he));
                    }

                    addressTextView.setText(geocode.getFirstRowThreshold());
                    secondaryAddressView.setText(geocode.getSecondRowThreshold());
                } else{
                    // Two spaces are appended and the image span covers only the second. An empty
                    // or null-length first row gives size 0, so the span still sits at index 1.
                    size = geocode.getFirstRow() != null ? geocode.getFirstRow().length() : 0;
                    SpannableString spannableString = new SpannableString(geocode.getFirstRow() + "  ");
                    ImageSpan imageSpan = new ImageSpan(getActivity(), R.drawable.ic_pencil, ImageSpan.ALIGN_BASELINE);
                    spannableString.setSpan(imageSpan, size + 1, size + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    addressTextView.setText(spannableString);
                    secondaryAddressView.setText(geocode.getSecondRow());
                }
                // A title from the selected division wins; null falls back to the default resource
                // title.
                if (pickButtonTitle != null) {
                    pickAddressButton.setText(pickButtonTitle);
                } else {
                    pickAddressButton.setText(R.string.MapAddressPicker_PickupButton_Title);
                }
            }
            pickAddressButton.setEnabled(true);

            // One-shot: the first address shown triggers the analytics event and clears the flag,
            // so later redraws do not repeat it.
            if (PickupFlags.shouldTrackAddressShown()) {
                AnalyticsTracker.getInstance().trackFirstAddressShown();
                PickupFlags.setShouldTrackAddressShown(false);
            }
        }
    }

    /**
     * The isStarted guard makes repeated calls cheap: while already blinking, currentGeocode is
     * not cleared again and the texts are not reset.
     */
    public void startLocating() {
        if (!blinkAnimator.isStarted()) {
            currentGeocode = null;
            if (mode != Mode.ADDRESS_PICKER) {
                setMode(Mode.ADDRESS_PICKER);
            }
            blinkAnimator.start();
            addressTextView.setText(R.string.Locating);
            addressTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            secondaryAddressView.setText("");
            addressGroup.setEnabled(false);
            pickAddressButton.setEnabled(false);
            pickAddressButton.setText(R.string.MapAddressPicker_PickupButton_Wait_Title);
        }
    }

    /**
     * Unlike startLocating, always forces the address child and posts a locating event. That event
     * has source 0, so this fragment's own onLocatingChanged, which reacts only to source 1, does
     * not loop back here.
     */
    public void restartLocating() {
        startLocating();
        setMode(Mode.ADDRESS_PICKER);

        EventBus.getBus().post(new LocatingModeEvent(true, 0));
    }

    /**
     * Reuses the locating state but replaces the "Locating" text with the accurate-location
     * message.
     */
    public void showAccurateLocation() {
        restartLocating();
        addressTextView.setText(R.string.MapAddressPicker_AccurateLocation);
    }

    public void showNoGps() {
        setMode(Mode.NO_GPS);
    }

    public void showUnsupportedArea() {
        setMode(Mode.UNSUPPORTED_AREA);
    }

    public void showRegionDisabled() {
        setMode(Mode.REGION_DISABLE);
    }

    public void showJunoRegionDisabled() { setMode(Mode.JUNO_REGION_DISABLE); }

    private void reverseGeocodeLocation(final LatLng location, boolean byHuman) {
        requestReverseGeocoding(location, byHuman, null, false,false);
    }

    /**
     * Parameters travel as Bundle extras, because onCreateLoader only receives the id and args.
     * The loader is restarted only while a view is attached, but locating restarts regardless.
     */
    private void requestReverseGeocoding(LatLng location, boolean byHuman, LatLng deviceLocation, boolean waitForDevices, boolean waitForReverse) {
        Logger.debug(TAG, "Request reverse geocoding from network");

        Bundle b = new Bundle();
        b.putSerializable("new_location", new Location(location.latitude, location.longitude));
        // A null device location is stored as null, and the loader then gets a null suggested
        // location.
        b.putSerializable("suggested_location", deviceLocation != null ? new Location(deviceLocation.latitude, deviceLocation.longitude) : null);
        b.putBoolean("with_available_divisions", waitForDevices);
        b.putBoolean("is_marker_click", waitForReverse);
        b.putBoolean("is_by_human", byHuman);

        if (getView() != null && isAdded()){
            getLoaderManager().restartLoader(LOADER_ID_REVERSE_GEOCODING, b, this);
        }

        // In REGION_DISABLE the disabled-region screen stays up; the result is still requested and
        // later checked against the supported regions in onLoadFinished.
        if (mode != Mode.REGION_DISABLE) {
            restartLocating();
        }
    }

    /**
     * Silently does nothing without a view, so showNewAddress is never reached for that request.
     */
    private void loadGeocodeDetails(Geocode geocode, LatLng point) {
        Bundle b = new Bundle();
        b.putSerializable("address_geocode", geocode);
        b.putSerializable("user_location", new Location(point.latitude, point.longitude));
        if (getView() != null && isAdded()) {
            getLoaderManager().restartLoader(LOADER_ID_GEOCODE_DETAILS, b, this);
        }
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle args) {
        Loader<LoaderResult> loader = null;
        // Both loaders get the application context, so they do not hold the activity that a
        // retained fragment outlives. Unknown ids yield null.
        if (id == LOADER_ID_REVERSE_GEOCODING) {
            loader = new ReverseGeocodingMapAddressLoader(getActivity().getApplicationContext(), (Location) args.getSerializable("new_location"), Settings.getInstance().getPickupScreenConfiguration(), (Location) args.getSerializable("suggested_location"), args.getBoolean("with_available_divisions"), args.getBoolean("is_marker_click"), args.getBoolean("is_by_human"));

        } else if (id == LOADER_ID_GEOCODE_DETAILS) {
            loader = new GeocodeDetailsLoader(getActivity().getApplicationContext(),
                    (Geocode) args.getSerializable("address_geocode"), (Location) args.getSerializable("user_location"),
                    Settings.getInstance().getPickupScreenConfiguration());
        }
        return loader;
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult data) {
        // Destroyed first so the LoaderManager does not deliver this same result again, for
        // example when the view is recreated.
        getLoaderManager().destroyLoader(loader.getId());

        if (loader.getId() == LOADER_ID_REVERSE_GEOCODING) {
            // A missing result, an error or empty data all switch ADDRESS_PICKER to NO_ADDRESS.
            if (data == null || data.getError() != null || data.getData() == null) {
                if (Mode.ADDRESS_PICKER == mode) {
                    showNoAddress();
                }

            } else {
                ReverseGeocodingGeocode reverseGeocodingGeocode = (ReverseGeocodingGeocode) data.getData();
                Geocode newGeocode = reverseGeocodingGeocode.getGeocode();
                LatLng newLocation = reverseGeocodingGeocode.getNewLocation().toLatLng();
                // Results apply only in picker mode. In REGION_DISABLE an address in a supported
                // country goes to onRegionDisabledAddress. In other modes the result is dropped.
                if (Mode.ADDRESS_PICKER == mode) {
                    if (newGeocode != null && !GeoUtils.isEmpty((CharSequence) newGeocode.getTitle())) {
                        // Flags an address whose own point lies farther from the requested point
                        // than the configured threshold. With threshold 50 and a distance of 80 it
                        // is flagged; a threshold of 0 or less disables the check.
                        if ((GeoUtils.distanceBetween(new LatLng(newGeocode.getLatitude(), newGeocode.getLongitude()), new LatLng(newLocation.latitude, newLocation.longitude)) > Settings.getInstance().getDudeGeoThresholdDistance() && Settings.getInstance().getDudeGeoThresholdDistance() > 0)) {
                            newGeocode.setAboveThreshold(true);
                            AnalyticsTracker.getInstance().trackAddressAboveThreshold(Double.toString(newGeocode.getLatitude()), Double.toString(newGeocode.getLongitude()), newGeocode.getAddressType(), GeoUtils.distanceBetween(new LatLng(newGeocode.getLatitude(), newGeocode.getLongitude()), new LatLng(newLocation.latitude, newLocation.longitude)), Settings.getInstance().getDudeGeoThresholdDistance(), newGeocode.isAboveThreshold(), Double.toString(newLocation.latitude), Double.toString(newLocation.longitude));
                        }

                        // With detailed geocoding, only a human drag snaps the address to the
                        // requested point; otherwise the geocoder's own coordinates stay. Without
                        // it the address always takes the requested point.
                        if ((Settings.getInstance().getPickupScreenConfiguration() != null) && Settings.getInstance().getPickupScreenConfiguration().isDetailedGeocodingEnabled()) {
                            if (reverseGeocodingGeocode.isByHuman()) {
                                newGeocode.setLatitude(newLocation.latitude);
                                newGeocode.setLongitude(newLocation.longitude);
                            }
                        } else {
                            newGeocode.setLatitude(newLocation.latitude);
                            newGeocode.setLongitude(newLocation.longitude);
                        }

                        currentGeocode = newGeocode;
                        currentGeocode.setAddressType("ReverseGeo");
                        // A suggested center point routes to the suggested-address callback;
                        // otherwise the requested location is passed on through
                        // showAddressWithLocation.
                        if (reverseGeocodingGeocode.getSuggestedFlowCenterPoint() != null) {
                            showSuggestedAddress(currentGeocode, reverseGeocodingGeocode.isByHuman(), reverseGeocodingGeocode.getSuggestedFlowCenterPoint().toLatLng(), reverseGeocodingGeocode.isWithAvailableDivisions(), reverseGeocodingGeocode.isMarkerClick());
                        } else {
                            showAddressWithLocation(currentGeocode, reverseGeocodingGeocode.isByHuman(), newLocation);
                        }
                    } else {
                        // Got response from reverse geocoding but address is not valid
                        Logger.debug(TAG, "Got response from reverse geocoding but address is not valid");

                        showNoAddress();
                    }

                } else if (Mode.REGION_DISABLE == mode && newGeocode != null && GeocodeUtils.isSupportedRegion(newGeocode.getCountryCode())) {
                    pickerCallback.onRegionDisabledAddress(newGeocode, reverseGeocodingGeocode.isByHuman());
                } else {
                    // Got new address from reverse geocoding but not in address picker mode anymore, so skip it
                    Logger.debug(TAG, "Got new address from reverse geocoding but not in address picker mode anymore, so skip it");
                }
            }
        } else if (loader.getId() == LOADER_ID_GEOCODE_DETAILS) {

            // The geocode stored in the result is the one handed in. location is the point stored
            // with the result, or null if there is none.
            Geocode oldGeocode = null;
            ReverseGeocodingGeocode reverseGeocodingGeocode;
            if (data != null) {
                reverseGeocodingGeocode = (ReverseGeocodingGeocode) data.getData();
            } else {
                reverseGeocodingGeocode = null;
            }
            if (reverseGeocodingGeocode != null) {
                oldGeocode = reverseGeocodingGeocode.getGoogleLatLngGeocode();
            }
            final LatLng location = (reverseGeocodingGeocode != null && reverseGeocodingGeocode.getGoogleLatLngCenterPoint() != null) ? reverseGeocodingGeocode.getGoogleLatLngCenterPoint().toLatLng() : null;
            // On success, if the detailed coordinates differ from the stored ones, they are copied
            // into the stored geocode and the cache entry keyed by its old LatLng is replaced.
            // Points are compared through their toString forms.
            if (data != null && data.getError() == null && reverseGeocodingGeocode != null) {
                final Geocode geocode = reverseGeocodingGeocode.getGeocode();
                if (geocode != null && oldGeocode != null) {
                    LatLng oldLatLng = oldGeocode.getLatLng();
                    if (oldLatLng != null && !oldLatLng.toString().equalsIgnoreCase(geocode.getLatLng().toString())) {
                        oldGeocode.setLatitude(geocode.getLatitude());
                        oldGeocode.setLongitude(geocode.getLongitude());
                        GeocodeCache.getInstance().replace(oldLatLng, oldGeocode);
                    }
                }
            }
            // Runs whatever the outcome, with the stored geocode and location as found.
            showNewAddress(oldGeocode, location);
        }
    }

    /**
     * Same as showAddressOnly: redraws without notifying anyone.
     */
    public void reshowAddress(Geocode geocode) {
        showAddressOnly(geocode);
    }

    private void showNoAddress() {
        setMode(Mode.NO_ADDRESS);
    }

    /**
     * Safe to call before the view exists; it then has no effect.
     */
    public void setWelcomeBarVisible(boolean visible) {
        if (welcomeBar != null) {
            welcomeBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public float getPickButtonY() {
        return pickAddressButton != null ? pickAddressButton.getY() : 0;
    }

    public int getPickButtonWidth() {
        return pickAddressButton != null ? pickAddressButton.getWidth() : 0;
    }

    /** The pick button's height; 0 before the view exists. */
    public int getPillHeight() {
        return pickAddressButton != null ? pickAddressButton.getHeight() : 0;
    }

    /** How far the pick button's top is above the picker's bottom edge; 0 before the view exists. */
    public float getBottomMargin() {
        // Example: a card 332 px tall with the button at y=250 gives 82.
        return getView() != null && pickAddressButton != null ? getView().getHeight() - getPickButtonY() : 0;
    }

    /** Lets the rider use the address row and the pick button, or not. */
    public void setPickerEnabled(boolean enabled) {
        // No effect before the views are bound.
        if (addressGroup != null && pickAddressButton != null) {
            addressGroup.setEnabled(enabled);
            pickAddressButton.setEnabled(enabled);
        }
    }

    /**
     * Each case stores the mode, fixes junoRegionMode, shows the matching flipper child and tells
     * the listener. NO_GPS and UNSUPPORTED_AREA also announce that locating has stopped. A null
     * mode does nothing.
     */
    private void setMode(final Mode newMode) {
        if (newMode != null) {
            // Read before the switch updates junoRegionMode: true only when leaving the Juno
            // screen for a non-region mode. resizeForMode then reports the height change.
            boolean forceHeightAnimation = junoRegionMode && newMode != Mode.REGION_DISABLE && newMode != Mode.JUNO_REGION_DISABLE;
            switch (newMode) {
                case ADDRESS_PICKER:
                    Logger.debug(TAG, "Set address picker mode");
                    mode = Mode.ADDRESS_PICKER;
                    junoRegionMode = false;
                    viewFlipper.setDisplayedChild(mode.ordinal());
                    break;

                case NO_ADDRESS:
                    Logger.debug(TAG, "Set no address mode");
                    mode = Mode.NO_ADDRESS;
                    junoRegionMode = false;
                    blinkAnimator.cancel();
                    viewFlipper.setDisplayedChild(mode.ordinal());
                    pickerCallback.onNoAddressMode();
                    break;

                case NO_GPS:
                    Logger.debug(TAG, "Set no GPS mode");
                    EventBus.getBus().post(new LocatingModeEvent(false, 0));
                    mode = Mode.NO_GPS;
                    junoRegionMode = false;
                    blinkAnimator.cancel();
                    viewFlipper.setDisplayedChild(mode.ordinal());
                    pickerCallback.onNoGpsMode();
                    break;

                case UNSUPPORTED_AREA:
                    Logger.debug(TAG, "Set unsupported area mode");
                    EventBus.getBus().post(new LocatingModeEvent(false, 0));
                    mode = Mode.UNSUPPORTED_AREA;
                    junoRegionMode = false;
                    blinkAnimator.cancel();
                    viewFlipper.setDisplayedChild(mode.ordinal());
                    ((TextView) (viewFlipper.getCurrentView().findViewById(R.id.lbl_subtitle_unsupported_area))).setText(R.string.UnsupportedAreaFragment_Subtitle);
                    pickerCallback.onUnsupportedAreaMode();
                    break;

                case REGION_DISABLE:
                    Logger.debug(TAG, "Set disabled service in region mode");
                    mode = Mode.REGION_DISABLE;
                    // Content comes from the region settings; the mode is stored first so the
                    // bound screen matches.
                    applyRegionDisableSetting();
                    junoRegionMode = false;
                    viewFlipper.setDisplayedChild(mode.ordinal());
                    pickerCallback.onRegionDisabledMode();

                    break;

                case JUNO_REGION_DISABLE:
                    Logger.debug(TAG, "Juno - Set disabled service in region mode");
                    // Stored as REGION_DISABLE, so all region checks elsewhere treat both variants
                    // alike; junoRegionMode marks the difference.
                    mode = Mode.REGION_DISABLE;
                    junoRegionMode = true;
                    showJunoRegionDisableView();
                    viewFlipper.setDisplayedChild(mode.ordinal());
                    pickerCallback.onRegionDisabledMode();
                    break;

                default:
                    break;
            }

            // Uses the stored mode, so the Juno variant gets the tall disabled-region height too.
            resizeForMode(mode, forceHeightAnimation);

            // Receives the requested mode. JUNO_REGION_DISABLE and REGION_DISABLE fall to default
            // and leave the report flags alone.
            applyModeSideEffects(newMode);

        }
    }

    private void applyModeSideEffects(Mode newMode) {
        switch (newMode) {
            case ADDRESS_PICKER:
                // The expression always yields false, so entering this mode clears both report
                // flags.
                noGpsReported = noGpsReported != false && false;
                unsupportedAreaReported = unsupportedAreaReported != false && false;
                break;

            case NO_ADDRESS:
                noGpsReported = noGpsReported != false && false;
                unsupportedAreaReported = unsupportedAreaReported != false && false;
                // Coordinates come from the listener's last geocode. Empty strings are sent when
                // it or its LatLng is null.
                final Geocode geocode = pickerCallback.getLastGeocode();
                AnalyticsTracker.getInstance().trackNoAddress((geocode != null && geocode.getLatLng() != null) ? String.valueOf(geocode.getLatLng().latitude) : "", (geocode != null && geocode.getLatLng() != null) ? String.valueOf(geocode.getLatLng().longitude) : "");
                break;

            case NO_GPS:
                unsupportedAreaReported = unsupportedAreaReported != false && false;
                // Reported only once until another mode clears the flag, so repeated NO_GPS calls
                // send one event.
                if (!noGpsReported) {
                    AnalyticsTracker.getInstance().trackNoGps();
                    noGpsReported = true;
                }
                break;

            case UNSUPPORTED_AREA:
                noGpsReported = noGpsReported != false && false;
                if (!unsupportedAreaReported) {
                    final Geocode geocode2 = pickerCallback.getLastGeocode();
                    AnalyticsTracker.getInstance().trackUnsupportedArea((geocode2 != null && geocode2.getLatLng() != null) ? String.valueOf(geocode2.getLatLng().latitude) : "", (geocode2 != null && geocode2.getLatLng() != null) ? String.valueOf(geocode2.getLatLng().longitude) : "");
                    unsupportedAreaReported = true;
                }
                break;

            default:
                break;
        }

    }

    /**
     * Same 314 dp value resizeForMode uses for REGION_DISABLE. At density 2.0 this is 628 px.
     */
    public int getRegionDisabledHeight() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics());
    }

    private void applyRegionDisableSetting() {

        bindRegionDisabled(Settings.getInstance().getRegionDisabled());
    }

    /**
     * Builds the region-disabled content from string resources instead of settings; no benefit
     * fields are set here.
     */
    private void showJunoRegionDisableView(){
        RegionDisabled regionDisabled = new RegionDisabled();
        regionDisabled.setContent(getString(R.string.juno_texts_body));
        regionDisabled.setButtonTitle(getString(R.string.juno_texts_button_text));
        regionDisabled.setDeepLinkAction(getString(R.string.juno_texts_button_url));
        regionDisabled.setMoreInfoTitle(getString(R.string.juno_texts_button_more_info_title));
        regionDisabled.setMoreInfoContent(getString(R.string.juno_texts_button_info_body));
        regionDisabled.setImageUrl(getString(R.string.juno_texts_image_url));

        bindRegionDisabled(regionDisabled);
    }

    /**
     * Fills the disabled-region child. The main button opens the deep link as an ACTION_VIEW
     * intent, and the info button opens a bottom sheet. Both report the formatted benefit amount,
     * or null without one.
     */
    private void bindRegionDisabled(final RegionDisabled regionDisabled){
        ((TextView)getView().findViewById(R.id.main_content)).setText(regionDisabled.getContent());
        bindBonusBalance(
                (TextView)getView().findViewById(R.id.bonus_group_region_disable).findViewById(R.id.balance_part_1),
                (TextView)getView().findViewById(R.id.bonus_group_region_disable).findViewById(R.id.balance_part_2),
                (TextView)getView().findViewById(R.id.bonus_group_region_disable).findViewById(R.id.balance_amount),
                regionDisabled.getBenefitTitle(),
                regionDisabled.getBenefitParam());

        ((Button)getView().findViewById(R.id.btn_title)).setText(regionDisabled.getButtonTitle());
        getView().findViewById(R.id.btn_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackRegionDisabledButtonClick(regionDisabled.getBenefitParam() != null ? TextFormatUtils.getAmount(regionDisabled.getBenefitParam()) : null);
                startActivity(new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse(regionDisabled.getDeepLinkAction())));
            }
        });

        // An empty URL skips loading, so the image view keeps what it had. Otherwise white shows
        // until the image arrives.
        if (!TextUtils.isEmpty(regionDisabled.getImageUrl())){
            Picasso.get()
                    .load(regionDisabled.getImageUrl())
                    .placeholder(R.color.white)
                    .into(((ImageView)getView().findViewById(R.id.img_top)));
        }

        getView().findViewById(R.id.btn_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackRegionDisabledInfoClick(regionDisabled.getBenefitParam() != null ? TextFormatUtils.getAmount(regionDisabled.getBenefitParam()) : null);
                // The sheet is placed in R.id.full_container of the host layout; the content and
                // title come from the same RegionDisabled.
                DialogFactory.showMoreInfo(getActivity(),
                        getFragmentManager(),
                        new MoreInfoBottomSheetEntity(
                                regionDisabled.getMoreInfoTitle(),
                                null,
                                regionDisabled.getMoreInfoContent(),
                                getString(R.string.Surge_moreInfo_buttonText),
                                false,
                                1,
                                regionDisabled.getBenefitParam() != null ? TextFormatUtils.getAmount(regionDisabled.getBenefitParam()) : null),
                        R.id.full_container);
            }
        });
    }

    /**
     * The title is split around the placeholder found in benefitParam: part 1 is the text before
     * it and part 2 the text after. The amount shows in its own view, or is hidden when empty.
     */
    private void bindBonusBalance(TextView balanceTextPart1, TextView balanceTextPart2, TextView balanceAmount, String benefitTitle, HashMap<String, String> benefitParam){
        if (!TextUtils.isEmpty(benefitTitle)){
            balanceTextPart1.setText(TextFormatUtils.getTextBefore(benefitTitle, TextFormatUtils.getPlaceholder(benefitParam)));
            balanceTextPart2.setText(TextFormatUtils.getTextAfter(benefitTitle, TextFormatUtils.getPlaceholder(benefitParam)));
            if (!TextUtils.isEmpty(TextFormatUtils.getAmount(benefitParam))){
                balanceAmount.setText(TextFormatUtils.getAmount(benefitParam));
            }else{
                balanceAmount.setVisibility(View.GONE);
            }

        }else{
            // With no title the whole bonus group is hidden. It is never shown again here, even if
            // a later binding has a title.
            getView().findViewById(R.id.bonus_group_region_disable).setVisibility(View.GONE);
        }
    }

    /**
     * Height is 314 dp for REGION_DISABLE and 166 dp for every other mode. At density 2.0 that is
     * 628 px and 332 px, truncated to int. The parent must use RelativeLayout params, or the cast
     * throws.
     */
    private void resizeForMode(Mode mode, boolean isResize){

        if (getView() != null) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getView().getLayoutParams();

            int height;
            switch (mode) {
                case REGION_DISABLE:

                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 314, getResources().getDisplayMetrics());
                    break;
                default:
                    height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 166, getResources().getDisplayMetrics());
                    break;
            }

            layoutParams.height = height;
            getView().setLayoutParams(layoutParams);
            // The listener is told only when a caller forces it; otherwise the new height applies
            // without notice.
            if (isResize) {
                pickerCallback.onPickerHeightChanged();
            }
        }
    }

    /**
     * Changes the field only: no child switch, resize or callback. It does let the next location
     * change, which checks for REGION_DISABLE, switch back to the picker.
     */
    public void resetRegionDisabledMode(){
        if (mode == Mode.REGION_DISABLE){
            mode = Mode.ADDRESS_PICKER;
        }
    }

    @Subscribe
    public void onLocatingChanged(LocatingModeEvent locatingEvent) {
        // Only a locating event with source 1 applies. The pending reverse geocode is dropped so
        // its stale result cannot overwrite the locating state.
        if (locatingEvent.isLocating() && locatingEvent.getSource() == 1) {
            getLoaderManager().destroyLoader(LOADER_ID_REVERSE_GEOCODING);
            restartLocating();
        }
    }

    /**
     * Ends the division wait and any progress before showing the matching disabled-region variant.
     */
    @Subscribe
    public void onDisabledArea(DisabledAreaEvent disabledAreaEvent) {
        divisionUpdating = false;

        dismissProgress();
        if (disabledAreaEvent.isJuno()) {
            showJunoRegionDisabled();
        } else {
            showRegionDisabled();
        }
    }

    /**
     * Ends the division wait and any progress before switching to the unsupported-area child.
     */
    @Subscribe
    public void onUnsupportedAreaOccure(UnsupportedAreaEvent unsupportedAreaEvent) {
        divisionUpdating = false;

        dismissProgress();
        showUnsupportedArea();
    }

    @Subscribe
    public void onDivisionListUpdated(DivisionListUpdateEvent divisionEvent) {
        divisionUpdating = false;
        // Leaving the unsupported area with a known address re-shows it, which returns the card to
        // the picker and re-notifies the listener.
        if (mode == Mode.UNSUPPORTED_AREA) {
            if (currentGeocode != null) {
                showAddress(currentGeocode);
            }
        }

        // Without a pending pickup the progress ends at once. With one, it ends 300 ms later
        // together with the listener's in-progress flag; onPickupClicked is not called from here.
        if (!pickAfterDivisionUpdate) {
            dismissProgress();
        }

        if (pickAfterDivisionUpdate) {
            pickAfterDivisionUpdate = false;
            // The Handler is created on the thread delivering the event and posts the delayed
            // runnable to that thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProgress();
                    pickerCallback.setPickupInProgress(false);
                }
            }, 300);
        }
    }

    /**
     * Drops a pending reverse geocode so its result never reaches onLoadFinished; no mode or view
     * changes.
     */
    public void cancelReverseGeocodingLoader() {
        final Loader loader = (Loader) getLoaderManager().getLoader(LOADER_ID_REVERSE_GEOCODING);
        if (loader != null) {
            getLoaderManager().destroyLoader(LOADER_ID_REVERSE_GEOCODING);
        }
    }

    /**
     * The division's own button title is stored first. For transportation, a localized title from
     * preferences overrides it when one exists.
     */
    @Subscribe
    public void onDivisionSelected(DivisionSelectedEvent selectedDivisionChangedEvent) {
        pickButtonTitle = selectedDivisionChangedEvent.getCarDivision().getMessages().getPickupButtonTitle();
        if (selectedDivisionChangedEvent.getCarDivision() != null && Enums.OrderCategory.transportation.equals(selectedDivisionChangedEvent.getCarDivision().getCategory())) {
            String locale = getPickButtonTitleForLocale();
            pickButtonTitle = locale == null ? pickButtonTitle : locale;
        }

        // Applied at once only on the picker with an address shown; otherwise it waits for the
        // next updateAddressViews.
        if (mode == Mode.ADDRESS_PICKER) {
            if (currentGeocode != null) {
                pickAddressButton.setText(pickButtonTitle);
            }
        }
    }

    /**
     * Preference value 0 means no override. Values 1 to 3 select a fixed title for the en, ru and
     * iw app languages; any other value or language returns null.
     */
    private String getPickButtonTitleForLocale() {
        int pickUpDefaultState = PreferenceKeys.PICKUP_BUTTON_TEXT.getPreference().get();

        if (pickUpDefaultState != 0) {

            String currentLanguage = AppConfig.getInstance().getLanguage();

            if (currentLanguage.equals("en")) {

                switch (pickUpDefaultState) {

                    case 1:
                        return "CONFIRM PICKUP";
                    case 2:
                        return "MY LOCATION";
                    case 3:
                        return "I\u2019M HERE";
                    default:
                        break;
                }

            } else if (currentLanguage.equals("ru")) {

                switch (pickUpDefaultState) {

                    case 1:
                        return "ПОЕДУ ОТСЮДА";
                    case 2:
                        return "ПРИЕХАТЬ СЮДА";
                    case 3:
                        return "ЗАКАЗАТЬ СЮДА";
                    default:
                        break;
                }

            } else if (currentLanguage.equals("iw")) {

                switch (pickUpDefaultState) {

                    case 1:
                        return "אסוף אותי מכאן";
                    case 2:
                        return "איסוף מכאן";
                    case 3:
                        return "אני פה";
                    default:
                        break;
                }
            }
        }
        return null;
    }

    /**
     * Subscribed, but the body does nothing.
     */
    @Subscribe
    public void onRideTypeChanged(RideTypeEvent event){
    }
}
