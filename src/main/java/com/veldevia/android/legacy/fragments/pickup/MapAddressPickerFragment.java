/*
 * Drives the pickup address panel over a map: it reverse-geocodes map positions through two
 * loaders, shows the resulting address, and switches a ViewFlipper between address, no-address,
 * no-GPS, unsupported-area and region-disabled pages. Location entry points such as
 * onUserLocationChanged and onSuggestedLocationChanged either resolve a stored geocode locally or
 * restart a loader; onLoadFinished then routes the result to onAddressChanged,
 * onAddressChangedSuggested or onNewAddress, which all call displayAddress and report a clone to
 * the MapListener. Page changes go through setMode, which also resizes the view and records
 * analytics. Event-bus subscriptions registered in onAttach feed division, disabled-area and
 * unsupported-area changes back into the mode and click-blocking state. The view fields are bound
 * in onActivityCreated, and the display methods depend on that having run.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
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

import androidx.fragment.app.FragmentManager;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AutoFitTextView;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.loaders.ReverseGeocodingGoogleLatLngMapAddressLoader;
import com.veldevia.android.legacy.loaders.ReverseGeocodingMapAddressLoader;
import com.veldevia.android.legacy.model.FavoriteGeocode;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.JunoToB2b;
import com.veldevia.android.legacy.model.Location;
import com.veldevia.android.model.MoreInfoBottomSheetEntity;
import com.veldevia.android.legacy.model.RegionDisabled;
import com.veldevia.android.legacy.model.ReverseGeocodingGeocode;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;

import com.veldevia.android.otto.events.LocatingModeEvent;
import com.veldevia.android.otto.events.RideTypeEvent;
import unnamed.Logger;
import com.veldevia.android.otto.events.UnsupportedAreaEvent;
import unnamed.DivisionConstants;
import unnamed.SafeClickListener;
import unnamed.DistanceUtils;
import unnamed.FavoritesRepository;
import unnamed.GeocodeFactory;
import com.squareup.picasso.RequestCreator;
import unnamed.MockLocationHelper;
import unnamed.FavoriteListHost;
import unnamed.AnalyticsTracker;
import unnamed.GeoUtils;
import unnamed.GeocodeUtils;
import unnamed.EventBus;
import unnamed.PickupFlags;
import unnamed.MapListener;
import unnamed.GeocodeSelector;
import unnamed.ListenerProvider;
import unnamed.AppConfig;
import unnamed.Subscribe;
import unnamed.DisabledAreaEvent;
import unnamed.LoaderResult;
import unnamed.DialogHelper;
import unnamed.DialogFactory;
import unnamed.CountryCodes;
import com.veldevia.android.otto.events.DivisionListUpdateEvent;
import unnamed.DivisionSelectedEvent;
import unnamed.PreferenceKeys;

/**
 * The fragment is its own loader callback; both loader ids share onCreateLoader and
 * onLoadFinished, which tell them apart by id.
 */
public class MapAddressPickerFragment extends NoneClickableFragment
        implements LoaderManager.LoaderCallbacks<LoaderResult> {

    private static final String TAG = "GT/MapAddressPickerFragment";
    /**
     * Loader ids. restartLoader replaces any running loader with the same id, and onLoadFinished
     * destroys each loader after delivery, so each id has at most one live request.
     */
    private static final int LOADER_ID_REVERSE_GEOCODING = 1;
    private static final int LOADER_ID_REVERSE_GEOCODING_GOOGLE = 2;
    /**
     * Argument key under which a Serializable Geocode may be passed; onCreate reads it into
     * geocode.
     */
    private static final String ARG_GEOCODE = "PARAM_GEOCODE";

    /**
     * Host callback set in onAttach; it receives address changes, notices for pages other than the
     * address page, resize notices and the division-wait state.
     */
    public MapListener listener;
    /**
     * Address currently on screen. startLocating sets it to null while a lookup runs, and
     * displayAddress replaces it; it survives configuration changes because the instance is
     * retained.
     */
    public Geocode geocode;
    /**
     * True while the region-disabled page shows the JUNO_REGION_DISABLE content; setMode reads the
     * old value before switching to decide whether the host must be told of a resize.
     */
    public boolean junoRegionDisable;
    /**
     * Current page. JUNO_REGION_DISABLE is never stored here: setMode records it as REGION_DISABLE
     * and sets junoRegionDisable instead.
     */
    public Mode mode;

    /**
     * Ordinals double as ViewFlipper child indexes through setDisplayedChild(mode.ordinal()), so
     * the order here must match the order of the flipper's children in the layout.
     */
    public enum Mode {
        ADDRESS_PICKER, NO_ADDRESS, NO_GPS, UNSUPPORTED_AREA, REGION_DISABLE, JUNO_REGION_DISABLE
    }

    public ViewFlipper viewFlipper;
    public AutoFitTextView addressText;
    public TextView secondaryAddressText;
    public Button pickAddressButton;
    /**
     * Pickup button title from the last DivisionSelectedEvent, or the custom preference text;
     * while null, displayAddress uses the default button title.
     */
    public String divisionName;
    public View addressGroup;
    public View welcomeBar;
    /**
     * Pulses the alpha of addressText while locating; it is rebuilt for each new view in
     * onActivityCreated because it targets that view's TextView.
     */
    public ObjectAnimator locatingAnimator;
    /**
     * Together with unsupportedAreaShown, keeps trackModeChange from reporting the same no-GPS or
     * unsupported-area page twice in a row.
     */
    public boolean noGpsShown;
    public boolean unsupportedAreaShown;
    /**
     * Set by the location entry points (onSuggestedLocationChanged copies its divisions flag) and
     * cleared by division-list, disabled-area and unsupported-area events; while true, the pick
     * button waits for divisions instead of confirming, and taps on the address row are ignored.
     */
    public boolean fromUserLocation;
    /**
     * True after the pick button was pressed while divisions were pending; onDivisionListUpdated
     * then releases blocked clicks after a short delay instead of at once.
     */
    public boolean divisionUpdating;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host's listener is taken on every attach, so a retained instance drops the one of
        // the host it outlived.
        if (context instanceof ListenerProvider) {
            // getListener returns a FavoriteListHost, which is cast to MapListener, so the object
            // the host supplies must implement both or the cast throws.
            FavoriteListHost f = ((ListenerProvider) context).getListener();
            if (f != null) {
                listener = (MapListener) f;
            }
        }

        // Register in event bus
        EventBus.register(this);
    }

    /**
     * Paired with the register call in onAttach, so a detached fragment receives no bus events.
     */
    @Override
    public void onDetach() {
        // Unregister from event bus
        EventBus.unregister(this);
        super.onDetach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is retained across configuration changes, so fields such as geocode and
        // mode survive.
        setRetainInstance(true);

        if (getArguments() != null && getArguments().containsKey(ARG_GEOCODE)) {
            geocode = (Geocode) getArguments().getSerializable(ARG_GEOCODE);
        }
    }

    /**
     * Inflated without attaching; onActivityCreated finds the flipper and the other views inside
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.map_address_picker_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // isWrapped decides whether the flipper is found by id inside the root view or is the root
        // view itself.
        if (isWrapped()) {
            viewFlipper = (ViewFlipper) getView().findViewById(R.id.view_flipper);
        } else {
            viewFlipper = (ViewFlipper) getView();
        }
        // Each new view starts on the address page, whatever mode the retained instance held
        // before.
        mode = Mode.ADDRESS_PICKER;
        viewFlipper.setDisplayedChild(Mode.ADDRESS_PICKER.ordinal());

        addressText = (AutoFitTextView) getView().findViewById(R.id.lbl_address_main);
        // A retained instance may still hold the animator of its previous view; it is cancelled
        // before a new one is built for the new addressText.
        if (locatingAnimator != null) {
            locatingAnimator.cancel();
        }
        // Alpha runs 1 → 0.1 → 1 over 2000 ms; with REVERSE and INFINITE the text keeps fading and
        // returning until cancel is called.
        locatingAnimator = ObjectAnimator.ofFloat(addressText, "alpha", 1f, 0.1f, 1f);
        locatingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        locatingAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        locatingAnimator.setDuration(2000);

        secondaryAddressText = (TextView) getView().findViewById(R.id.lbl_address_secondary);
        pickAddressButton = (Button) getView().findViewById(R.id.btn_pick_address);
        addressGroup = getView().findViewById(R.id.address_group);
        welcomeBar = getView().findViewById(R.id.welcome_bar);

        // A geocode from the arguments, or one kept across recreation, is shown straight away;
        // otherwise the panel starts in the locating state.
        if (geocode != null) {
            showGeocode(geocode);
        } else {
            showAddressPicker();
        }

        // While fromUserLocation is still set, the press is held back: divisionUpdating is raised,
        // the host is told to wait, and clicks are blocked until onDivisionListUpdated releases
        // them.
        pickAddressButton.setOnClickListener(new SafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (!fromUserLocation) {
                    listener.onPickupButtonClicked();
                }
                else {
                    divisionUpdating = true;
                    listener.setWaitingForDivisions(true);
                    blockClicks("onPickupButtonClickedWhileDivisionIsUpdating");
                }
            }
        });

        // Only when mock locations are enabled, a long press stores the shown address's point as
        // the mock location; returning false leaves the long click unconsumed.
        if (MockLocationHelper.isEnabled()) {
            pickAddressButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (geocode != null) {
                        DialogHelper.showToast(v.getContext(), "Location set as Mock location");
                        MockLocationHelper.setMockLocation(geocode.getLatLng());
                    }
                    return false;
                }
            });
        }

        // Taps open editing unless a location update is still waiting for divisions; a
        // FavoriteGeocode is passed as a new plain Geocode built from it, and other geocodes are
        // passed as they are.
        addressGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!fromUserLocation) {
                    listener.onAddressClicked(geocode instanceof FavoriteGeocode ?
                            new Geocode(geocode) :
                            geocode);
                }
            }
        });

        // Swaps the pencil icon after the address for its pressed variant on ACTION_DOWN and back
        // on release, cancel or outside touch; POI and favourite addresses carry no pencil and are
        // left alone. Returning false lets the click listener still receive the gesture.
        addressGroup.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (geocode != null
                        && !geocode.isPoi()
                        && !(geocode instanceof FavoriteGeocode)) {
                    int w = geocode.getAddress() != null ? geocode.getAddress().length() : 0;
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP
                            || motionEvent.getAction() == MotionEvent.ACTION_CANCEL
                            || motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        // The text is the address plus two spaces, and the span covers the second
                        // space: for an 11-character address w is 11, the string has 13
                        // characters, and the icon replaces index 12 (span 12 to 13).
                        SpannableString spanStr = new SpannableString(geocode.getAddress() + "  ");
                        ImageSpan imageSpan = new ImageSpan(getActivity(),
                                R.drawable.ic_pencil, ImageSpan.ALIGN_BASELINE);
                        spanStr.setSpan(imageSpan, w + 1, w + 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        addressText.setText(spanStr);
                    } else if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        SpannableString spanStr = new SpannableString(geocode.getAddress() + "  ");
                        ImageSpan imageSpan = new ImageSpan(getActivity(),
                                R.drawable.ic_pencil_press, ImageSpan.ALIGN_BASELINE);
                        spanStr.setSpan(imageSpan, w + 1, w + 2,
                                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        addressText.setText(spanStr);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Lets the host position itself against the button; returns 0 before onActivityCreated has
     * bound it.
     */
    public float getPickupButtonY() {
        if (pickAddressButton != null) {
            return pickAddressButton.getY();
        }

        return 0;
    }

    /**
     * Width in pixels, or 0 before the button is bound.
     */
    public int getPickupButtonWidth() {
        if (pickAddressButton != null) {
            return pickAddressButton.getWidth();
        }

        return 0;
    }

    /** The pick button's height; 0 before the view exists (the legacy pickup screen's address pill). */
    public int getPillHeight() {
        return pickAddressButton != null ? pickAddressButton.getHeight() : 0;
    }

    /** Lets the rider use the address row and the pick button, or not. */
    public void setPickerEnabled(boolean enabled) {
        // Before onActivityCreated both views are null and the call does nothing.
        if (addressGroup != null && pickAddressButton != null) {
            addressGroup.setEnabled(enabled);
            pickAddressButton.setEnabled(enabled);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        locatingAnimator.cancel();
    }

    /**
     * Enters the locating state (see startLocating), shows the address page, and posts a
     * LocatingModeEvent with source 0, which onLocatingChanged in this class ignores.
     */
    public void showAddressPicker() {
        startLocating();
        setMode(Mode.ADDRESS_PICKER);
        EventBus.getInstance().post(new LocatingModeEvent(true, 0));
    }

    public final void showNoAddress() {
        this.setMode(Mode.NO_ADDRESS);
    }

    public void showNoGps() {
        setMode(Mode.NO_GPS);
    }

    public void showUnsupportedArea() {
        setMode(Mode.UNSUPPORTED_AREA);
    }

    /**
     * Content comes from the region-disabled settings through applyRegionMode in setMode.
     */
    public void showRegionDisabled() {
        setMode(Mode.REGION_DISABLE);
    }

    /**
     * Shows the same flipper page as showRegionDisabled, but filled from JunoToB2b settings or
     * string resources; see buildJunoRegionDisabled.
     */
    public void showJunoRegionDisabled(){
        setMode(Mode.JUNO_REGION_DISABLE);
    }

    /**
     * Changes only the mode field, not the displayed page or height, so the disabled page stays
     * visible until the next setMode call; meanwhile requestReverseGeocoding and onLoadFinished
     * treat the panel as the address page again.
     */
    public void resetRegionDisable() {
        if (mode == Mode.REGION_DISABLE) {
            mode = Mode.ADDRESS_PICKER;
        }
    }

    /**
     * Shows a known address as not chosen by a person and without a map point, so a favourite gets
     * its favourite title (see onAddressChanged).
     */
    public void showGeocode(Geocode geocode) {
        showAddress(geocode, false, null);
    }

    /**
     * The isStarted check makes repeated calls while locating do nothing. Otherwise it clears
     * geocode, shows the locating text, and disables the address row and the pick button until
     * displayAddress re-enables them.
     */
    public void startLocating() {
        if (!locatingAnimator.isStarted()) {
            geocode = null;
            // showAddressPicker sets the mode itself after this call; this setMode covers direct
            // callers such as showAccurateLocation.
            if (mode != Mode.ADDRESS_PICKER) {
                setMode(Mode.ADDRESS_PICKER);
            }
            locatingAnimator.start();
            addressText.setText(R.string.Locating);
            addressText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            secondaryAddressText.setText("");
            addressGroup.setEnabled(false);
            pickAddressButton.setEnabled(false);
            pickAddressButton.setText(R.string.MapAddressPicker_PickupButton_Wait_Title);
        }
    }

    /**
     * Handles a new user position. A move made by a person goes to the network. Otherwise a
     * locally stored geocode at the point is tried first: a favourite (internal type 2) is shown
     * at once, a recent one (type 1) is handed to the host, and anything else falls back to the
     * network.
     */
    public void onUserLocationChanged(LatLng latLng, boolean byHuman) {
        Logger.debug(TAG, "onUserLocationChange called [" + latLng + "] by human:" + byHuman);
        // A region-disabled page is kept; any other page is switched back to the address page.
        if (mode != Mode.REGION_DISABLE) {
            setMode(Mode.ADDRESS_PICKER);
        }
        fromUserLocation = true;
        divisionUpdating = false;
        if (byHuman) {
            requestAddressForLocation(latLng, byHuman);
        } else {
            Geocode favoriteGeocode = GeocodeFactory.findLocalGeocode(latLng);
            if (GeocodeFactory.isFavorite(favoriteGeocode)) {
                FavoriteGeocode f = (FavoriteGeocode) favoriteGeocode;
                f.setFavoriteSource(FavoriteGeocode.resolveFavoriteSource(f.getFavoriteType(), 0));
                geocode = favoriteGeocode;
                favoriteGeocode.setInternalAddressType(2);
            } else if (GeocodeFactory.isRecent(favoriteGeocode)) {
                favoriteGeocode.setInternalAddressType(1);
                waitSuggestedToShowRecent(latLng, false);
                return;
            } else {
                requestAddressForLocation(latLng, byHuman);
                return;
            }
            // Passing latLng makes displayAddress treat the divisions flag as set, so the
            // favourite is shown by its address text rather than its favourite title.
            onAddressChanged(favoriteGeocode, false, latLng, false, null);
        }
    }

    /**
     * Network lookup with no suggested point and with the divisions and marker flags false.
     */
    public final void requestAddressForLocation(LatLng latLng, boolean byHuman) {
        requestReverseGeocoding(latLng, byHuman, null, false, false);
    }

    /**
     * The geocode argument, when given, is shown as is; otherwise a favourite stored at latLng is
     * looked up and shown. If neither exists, only the mode may change.
     */
    public void onFavouriteLocationChanged(Geocode geocode, LatLng latLng) {
        Logger.debug(TAG, "onLocationChangedFavouritesFlow called [" + latLng + "]");
        if (mode != Mode.REGION_DISABLE) {
            setMode(Mode.ADDRESS_PICKER);
        }
        fromUserLocation = true;
        divisionUpdating = false;

        Geocode recentGeocode = GeocodeFactory.findFavoriteGeocode(latLng);
        if (geocode != null) {
            // The parameter shadows the field here; the field is updated later by displayAddress.
            showAddressWithFlag(geocode, true, latLng, true);
        } else if (GeocodeFactory.isFavorite(recentGeocode)) {
            FavoriteGeocode recentFavoriteGeocode = (FavoriteGeocode) recentGeocode;
            recentFavoriteGeocode.setFavoriteSource(FavoriteGeocode.resolveFavoriteSource(recentFavoriteGeocode.getFavoriteType(),
                    0));
            this.geocode = recentFavoriteGeocode;
            showAddressWithFlag(this.geocode, true, latLng, true);
        }
    }

    /**
     * Shows the recent-marker geocode stored at latLng; when none is found the panel keeps its
     * content, apart from the mode.
     */
    public void onRecentMarkerLocationChanged(LatLng latLng) {
        Logger.debug(TAG, "onLocationChangedRecentMarkerFlow called [" + latLng + "]");
        if (mode != Mode.REGION_DISABLE) {
            setMode(Mode.ADDRESS_PICKER);
        }
        fromUserLocation = true;
        divisionUpdating = false;

        Geocode recentMarkerGeocode = GeocodeFactory.findRecentMarkerGeocode(latLng);

        if (recentMarkerGeocode != null) {
            this.geocode = recentMarkerGeocode;
            showAddressWithFlag(this.geocode, true, latLng, true);
        }
    }

    /**
     * Sends the point to the network with userLocation stored as the suggested location in the
     * loader extras; fromUserLocation follows the divisions flag instead of being set to true.
     */
    public void onSuggestedLocationChanged(LatLng latLng, LatLng userLocation,
                                           boolean withAvailableDivisionsFlag, boolean isMarkerClick) {
        Logger.debug(TAG, "onLocationChangedSuggestedFlow called [" + latLng + "]" + " by UserLocation: [" + userLocation + "]");
        fromUserLocation = withAvailableDivisionsFlag;
        divisionUpdating = false;
        requestReverseGeocoding(latLng, true, userLocation, withAvailableDivisionsFlag,
                isMarkerClick);
    }

    /**
     * Hands the decision to the host; nothing is displayed here.
     */
    public final void waitSuggestedToShowRecent(LatLng latLng, boolean isByHuman) {
        Logger.debug(TAG, "waitSuggestedToShowRecent called [" + latLng + "]");
        listener.onShowRecentRequested(latLng, isByHuman);
    }

    /**
     * Used for Google loader results and by showAddressForLocation. The host first gets
     * onGeocodeUpdated, then the address is shown with the divisions flag set, so a favourite
     * appears by its address. The stored Location is userLocation when given, else the geocode's
     * own point, and a clone goes to the host.
     */
    public void onNewAddress(Geocode geocode, LatLng userLocation) {
        this.geocode = geocode;

        listener.onGeocodeUpdated(geocode);
        setMode(Mode.ADDRESS_PICKER);
        // Announces with source 1 that locating has ended; onLocatingChanged reacts only to source
        // 1 when locating is true, so this post does not restart locating.
        EventBus.getInstance().post(new LocatingModeEvent(false, 1));
        displayAddress(geocode, true);

        // Store The last location
        Logger.debug(TAG, "onNewAddressArrived");

        if (userLocation != null) {
            geocode.setLocation(new Location(userLocation));
        } else {
            geocode.setLocation(new Location(geocode.getLatLng()));
        }

        listener.onAddressChanged(geocode.clone(), false, userLocation, true, false);
    }

    /**
     * latLng stays null here, so favourites show their favourite title; userLocation only feeds
     * the stored Location.
     */
    public void showAddress(Geocode geocode, boolean isByHuman, LatLng userLocation) {
        onAddressChanged(geocode, isByHuman, null, false, userLocation);
    }

    /**
     * Passes latLng on, so the divisions flag is set in displayAddress and the host receives
     * latLng and isFlaggedReset.
     */
    public void showAddressWithFlag(Geocode geocode, boolean isByHuman, LatLng userLocation,
                                    boolean isFlaggedReset) {
        onAddressChanged(geocode, isByHuman, userLocation, isFlaggedReset, null);
    }

    /**
     * Common path for shown addresses. The stored Location takes the first non-null of latLng,
     * userLocation and the geocode's own point: showAddress with user location U stores U, and
     * showAddressWithFlag with point L stores L. The host receives a clone, the human flag, latLng
     * and isFlaggedReset in the last argument.
     */
    public void onAddressChanged(Geocode geocode, boolean isByHuman, LatLng latLng,
                                 boolean isFlaggedReset, LatLng userLocation) {
        Logger.debug(TAG, "onAddressChanged called [" + geocode + "]");
        setMode(Mode.ADDRESS_PICKER);
        EventBus.getInstance().post(new LocatingModeEvent(false, 1));
        displayAddress(geocode, latLng != null);

        // Store The last location
        Logger.debug(TAG, "onNewAddressArrived");
        if (latLng != null) {
            geocode.setLocation(new Location(latLng));
        } else if (userLocation != null) {
            geocode.setLocation(new Location(userLocation));
        } else {
            geocode.setLocation(new Location(geocode.getLatLng()));
        }

        listener.onAddressChanged(geocode.clone(), isByHuman, latLng, false, isFlaggedReset);
    }

    /**
     * Suggested-flow twin of onAddressChanged: the divisions flag is always set for display, and
     * the host gets onSuggestedAddressChanged with the divisions and marker flags carried by the
     * loader result.
     */
    public void onAddressChangedSuggested(Geocode geocode, boolean isByHuman,
                                          LatLng latLng, boolean withAvailableDivisionsFlag, boolean isMarkerClick) {
        Logger.debug(TAG, "onAddressChangedSuggestedFlow called [" + geocode + "]");
        setMode(Mode.ADDRESS_PICKER);
        EventBus.getInstance().post(new LocatingModeEvent(false, 1));
        displayAddress(geocode, true);

        // Store The last location
        Logger.debug(TAG, "onNewAddressArrivedSuggestedFlow");
        if (latLng != null) {
            geocode.setLocation(new Location(latLng));
        } else {
            geocode.setLocation(new Location(geocode.getLatLng()));
        }

        listener.onSuggestedAddressChanged(geocode.clone(), isByHuman, latLng, withAvailableDivisionsFlag, isMarkerClick);
    }

    /**
     * When Google reverse geocoding is configured and the geocode's point differs from latLng, the
     * Google loader resolves it first and onLoadFinished later calls onNewAddress; otherwise
     * onNewAddress runs now. Without a search configuration the direct path is taken.
     */
    public void showAddressForLocation(Geocode geocode, LatLng latLng) {
        if ((Settings.getInstance().getSearchConfiguration() != null
                && Settings.getInstance().getSearchConfiguration().isGoogleReverseGeocodingEnabled())
                && !GeocodeSelector.isSameLocation(latLng, geocode.getLatLng())) {
            restartGoogleReverseGeocoding(geocode, latLng);
        } else {
            onNewAddress(geocode, latLng);
        }
    }

    /**
     * Renders geocode and enables the pick button. It always stores the geocode and stops the
     * pulse, but touches views only while the fragment is added and has a view. A null geocode
     * leaves the texts and the address row as they were.
     */
    public void displayAddress(Geocode geocode, boolean withAvailableDivisionsFlag) {
        this.geocode = geocode;
        locatingAnimator.cancel();
        if (this.isAdded() && getView() != null) {
            addressText.setAlpha(1);
            // Made clickable again here because the current-location branch below turns it off.
            addressGroup.setClickable(true);
            CharSequence sequence;
            int w;
            if (geocode != null) {
                addressGroup.setEnabled(true);
                // Title choice, first match wins: the favourite title when the divisions flag is
                // false; POI name and secondary text; the current-location wording; otherwise the
                // address followed by the pencil icon.
                if (!withAvailableDivisionsFlag && geocode instanceof FavoriteGeocode) {
                    addressText.setText(DialogHelper
                            .getFavoriteTitle((FavoriteGeocode) geocode));
                    secondaryAddressText.setText(geocode.getAddress());
                } else if (geocode.isPoi() && !geocode.isCurrentLocationShown()) {
                    addressText.setText(geocode.getAddress());
                    secondaryAddressText.setText(geocode.getSecondaryText());
                } else if (geocode.isCurrentLocationShown()) {
                    addressGroup.setClickable(false);
                    addressGroup.setEnabled(false);
                    // Wording follows the country's language: if it equals the app language, the
                    // default strings are used; otherwise the en, ru or iw variants. For example,
                    // app language "en" with country language "ru" fails the first two tests and
                    // takes the _ru strings. With no match, the geocode's existing title and
                    // subtitle are shown.
                    if (!TextUtils.isEmpty(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode())) &&
                            AppConfig.getInstance().getLanguage().equalsIgnoreCase(
                                    AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode()))) {
                        geocode.setPickupSubtitle(getResources()
                                .getString(R.string
                                        .map_address_picker_current_location_near) + " " + geocode.getAddress());
                        geocode.setTitle(getResources()
                                .getString(R.string.map_address_picker_current_location));
                    } else if (!TextUtils.isEmpty(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode())) &&
                            "en".equalsIgnoreCase(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode()))) {
                        geocode.setPickupSubtitle(getResources()
                                .getString(R.string
                                        .map_address_picker_current_location_near_en) + " " + geocode.getAddress());
                        geocode.setTitle(getResources()
                                .getString(R.string.map_address_picker_current_location_en));
                    } else if (!TextUtils.isEmpty(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode())) &&
                            "ru".equalsIgnoreCase(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode()))) {
                        geocode.setPickupSubtitle(getResources()
                                .getString(R.string
                                        .map_address_picker_current_location_near_ru) + " " + geocode.getAddress());
                        geocode.setTitle(getResources()
                                .getString(R.string.map_address_picker_current_location_ru));
                    } else if (!TextUtils.isEmpty(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode())) &&
                            "iw".equalsIgnoreCase(AppConfig.getInstance().getLanguage(Settings.getInstance().getCountryCode()))) {
                        geocode.setPickupSubtitle(getResources()
                                .getString(R.string
                                        .map_address_picker_current_location_near_he) + " " + geocode.getAddress());
                        geocode.setTitle(getResources()
                                .getString(R.string.map_address_picker_current_location_he));
                    }
                    addressText.setText(geocode.getTitle());
                    secondaryAddressText.setText(geocode.getSubtitle());
                } else {
                    // Same layout as in the touch listener: the pencil replaces the second of the
                    // two trailing spaces.
                    w = geocode.getAddress() != null ?
                            geocode.getAddress().length() :
                            0;
                    sequence = geocode.getAddress() + "  ";
                    SpannableString spanStr = new SpannableString(sequence);
                    ImageSpan imageSpan = new ImageSpan(getActivity(),
                            R.drawable.ic_pencil, ImageSpan.ALIGN_BASELINE);
                    spanStr.setSpan(imageSpan, w + 1, w + 2,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    addressText.setText(spanStr);
                    secondaryAddressText.setText(geocode.getSecondaryText());
                }

                // The division title from onDivisionSelected, once one has arrived, replaces the
                // default button text.
                if (divisionName != null) {
                    pickAddressButton.setText(divisionName);
                } else {
                    pickAddressButton.setText(R.string.MapAddressPicker_PickupButton_Title);
                }
            }

            // Enabled even with a null geocode, which ends the disabled state set by
            // startLocating.
            pickAddressButton.setEnabled(true);
            // trackAddressShown fires once, and the flag is then cleared until something sets it
            // again.
            if (PickupFlags.shouldTrackAddressShown()) {
                AnalyticsTracker.getInstance().trackAddressShown();
                PickupFlags.setShouldTrackAddressShown(false);
            }
        }
    }

    /**
     * Shows the geocode with the divisions flag false, so a favourite appears by its favourite
     * title; unlike onAddressChanged, the host is not notified.
     */
    public void updateGeocode(Geocode geocode) {
        displayAddress(geocode, false);
    }

    public void onGeocodeSelected(Geocode geocode) {
        updateGeocode(geocode);
    }

    /**
     * The accurate-location message replaces the locating text even when locating was already
     * running and startLocating did nothing.
     */
    public void showAccurateLocation() {
        showAddressPicker();
        addressText.setText(R.string.MapAddressPicker_AccurateLocation);
    }
    /**
     * Show loader in address bar
     * Start reverse geocoding network request in dedicated loader
     *
     * @param latLng requested location
     * @param byUser is from human input
     */
    public final void requestReverseGeocoding(LatLng latLng, boolean byUser,
                                              LatLng suggestedLocation,
                                              boolean withAvailableDivisionsFlag,
                                              boolean isMarkerClick) {
        Logger.debug(TAG, "Request reverse geocoding from network");

        // Restart address loader with new params
        Bundle extras = new Bundle();
        // The point travels in the extras as a Serializable Location and is read back in
        // onCreateLoader under the same keys, so the keys here and there must match.
        extras.putSerializable("new_location", new Location(latLng.latitude, latLng.longitude));
        extras.putSerializable("suggested_location", (suggestedLocation != null) ?
                new Location(suggestedLocation.latitude, suggestedLocation.longitude) :
                null);
        extras.putBoolean("with_available_divisions", withAvailableDivisionsFlag);
        extras.putBoolean("is_marker_click", isMarkerClick);
        extras.putBoolean("is_by_human", byUser);
        // Without an attached view the lookup is not started, but the locating state below is
        // still entered.
        if (getView() != null && isAdded()) {
            getLoaderManager().restartLoader(LOADER_ID_REVERSE_GEOCODING, extras, this);
        }
        // In region-disabled mode the page stays as it is while the lookup runs; onLoadFinished
        // may then pass a supported-region address to the host.
        if (mode != Mode.REGION_DISABLE) {
            showAddressPicker();
        }
    }

    /**
     * Start the Google reverse geocoding loader for the given address
     *
     * @param geocode address to check
     * @param latLng  user location
     */
    public final void restartGoogleReverseGeocoding(Geocode geocode, LatLng latLng) {
        // Restart address loader with new params
        Bundle extras = new Bundle();
        // Unlike requestReverseGeocoding, this does not switch the panel to the locating state.
        extras.putSerializable("address_geocode", geocode);
        extras.putSerializable("user_location", new Location(latLng.latitude, latLng.longitude));
        if (getView() != null && isAdded()) {
            getLoaderManager().restartLoader(LOADER_ID_REVERSE_GEOCODING_GOOGLE, extras, this);
        }
    }

    public void setFragmentVisible(boolean visible) {
        // GONE removes the panel from layout entirely; the view must already exist.
        getView().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setWelcomeBarVisible(boolean visible) {
        if (welcomeBar != null) {
            welcomeBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Stops only the main loader; a running Google lookup still completes.
     */
    public void destroyAddressLoader() {
        if (getLoaderManager().getLoader(LOADER_ID_REVERSE_GEOCODING) != null) {
            getLoaderManager().destroyLoader(LOADER_ID_REVERSE_GEOCODING);
        }
    }

    @Subscribe
    public void onDisabledArea(DisabledAreaEvent event) {
        // Clearing fromUserLocation and unblocking lets the pick button act normally again on the
        // disabled page.
        fromUserLocation = false;
        unblockClicks();
        if (event.isJuno()) {
            showJunoRegionDisabled();
        } else {
            showRegionDisabled();
        }
    }

    @Subscribe
    public void onDivisionListUpdated(DivisionListUpdateEvent event) {
        // A division update ends the wait started by a location change, and an unsupported-area
        // page with an address on hand goes back to showing that address.
        fromUserLocation = false;
        if (mode == Mode.UNSUPPORTED_AREA && geocode != null) {
            showGeocode(geocode);
        }
        // Normally clicks are unblocked at once. After the pick button was pressed while waiting,
        // the release is delayed by 300 ms and the host's waiting flag is cleared at the same
        // moment; the no-argument Handler posts to the current thread's looper.
        if (!divisionUpdating) {
            unblockClicks();
        }

        if (divisionUpdating) {
            divisionUpdating = false;
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            unblockClicks();
                            listener.setWaitingForDivisions(false);
                        }
                    },
                    300);
        }
    }

    @Subscribe
    public void onRideTypeChanged(RideTypeEvent event) {
    }

    @Subscribe
    public void onDivisionSelected(DivisionSelectedEvent event) {
        // A null division is ignored. The custom-text division uses the text from
        // getPickupButtonText when there is one, otherwise its own title. The button changes now
        // only on the address page with an address shown; otherwise displayAddress applies
        // divisionName later.
        if (event.getDivision() == null) {
            return;
        }
        divisionName = event.getDivision().getMessages().getPickupButtonTitle();
        if (event.getDivision() != null
                && DivisionConstants.CUSTOM_PICKUP_TEXT_ID.equals(event.getDivision().getId())) {
            String customText = getPickupButtonText();
            divisionName = customText == null ? divisionName : customText;
        }
        if (mode == Mode.ADDRESS_PICKER && geocode != null) {
            pickAddressButton.setText(divisionName);
        }
    }

    @Subscribe
    public void onLocatingChanged(LocatingModeEvent event) {
        // Reacts only to an event that announces locating with source 1; every source-1 event
        // posted in this class announces the end of locating, so those do not trigger it. When it
        // fires, the main lookup is dropped and the panel returns to locating.
        if (event.isLocating() && event.getSource() == 1) {
            getLoaderManager().destroyLoader(LOADER_ID_REVERSE_GEOCODING);
            showAddressPicker();
        }
    }

    @Subscribe
    public void onUnsupportedAreaOccure(UnsupportedAreaEvent event) {
        // Clears the waiting state as onDisabledArea does, before showing the unsupported-area
        // page.
        fromUserLocation = false;
        unblockClicks();
        showUnsupportedArea();
    }

    @Override
    public Loader<LoaderResult> onCreateLoader(int id, Bundle extras) {
        // Builds the loader for the id from the extras written by requestReverseGeocoding or
        // restartGoogleReverseGeocoding; any other id yields null.
        Loader<LoaderResult> loader = null;

        if (id == LOADER_ID_REVERSE_GEOCODING) {
            loader = new ReverseGeocodingMapAddressLoader(
                    getActivity().getApplicationContext(),
                    (Location) extras.getSerializable("new_location"),
                    Settings.getInstance().getSearchConfiguration(),
                    (Location) extras.getSerializable("suggested_location"),
                    extras.getBoolean("with_available_divisions"),
                    extras.getBoolean("is_marker_click"),
                    extras.getBoolean("is_by_human"));
        } else if (id == LOADER_ID_REVERSE_GEOCODING_GOOGLE) {
            loader = new ReverseGeocodingGoogleLatLngMapAddressLoader(
                    getActivity().getApplicationContext(),
                    (Geocode) extras.getSerializable("address_geocode"),
                    (Location) extras.getSerializable("user_location"),
                    Settings.getInstance().getSearchConfiguration());
        }

        return loader;
    }

    @Override
    public void onLoadFinished(Loader<LoaderResult> loader, LoaderResult result) {
        // Destroying the finished loader first stops any further delivery of this result and lets
        // the next restartLoader start a fresh request.
        getLoaderManager().destroyLoader(loader.getId());

        if (loader.getId() == LOADER_ID_REVERSE_GEOCODING) {
            if (result != null && result.getError() == null && result.getData() != null) {
                ReverseGeocodingGeocode reverseGeocodingGeocode =
                        (ReverseGeocodingGeocode) result.getData();
                Geocode geocode = reverseGeocodingGeocode.getGeocode();
                LatLng latLng = reverseGeocodingGeocode.getNewLocation().toLatLng();

                // Results are applied only on the address page; an address that arrives after the
                // page changed is dropped, apart from the region-disabled case below.
                if (Mode.ADDRESS_PICKER == mode
                        && mode == this.mode) {
                    // In case of successful get address and case that we're in address picker mode
                    if (geocode != null && !GeoUtils.isEmpty(geocode.getFullAddress())) {
                        // When the returned address lies farther from the requested point than the
                        // configured maximum, it is flagged and reported. For example, a maximum
                        // of 100 with a distance of 150 flags it; a maximum of 0 or less turns the
                        // check off.
                        if (DistanceUtils.distanceBetween(new LatLng(geocode.getLatitude(), geocode.getLongitude()),
                                new LatLng(latLng.latitude, latLng.longitude)) > Settings.getInstance().getMaxReverseGeocodingDistance()
                                && Settings.getInstance().getMaxReverseGeocodingDistance() > 0) {
                            geocode.setDistanceExceeded(true);
                            AnalyticsTracker.getInstance().trackAddressAboveThreshold(Double.toString(geocode.getLatitude()),
                                    Double.toString(geocode.getLongitude()),
                                    geocode.getSource(),
                                    DistanceUtils.distanceBetween(new LatLng(geocode.getLatitude(), geocode.getLongitude()),
                                            new LatLng(latLng.latitude, latLng.longitude)),
                                    Settings.getInstance().getMaxReverseGeocodingDistance(),
                                    geocode.isCurrentLocationShown(),
                                    Double.toString(latLng.latitude),
                                    Double.toString(latLng.longitude));
                        }
                        // The geocode is moved to the requested point, except when Google reverse
                        // geocoding is configured and the map was not moved by a person; in that
                        // case it keeps its own coordinates.
                        if (Settings.getInstance().getSearchConfiguration() != null
                                && Settings.getInstance().getSearchConfiguration().isGoogleReverseGeocodingEnabled()) {
                            // Only if the map was moved by human
                            if (reverseGeocodingGeocode.isByHuman()) {
                                geocode.setLatitude(latLng.latitude);
                                geocode.setLongitude(latLng.longitude);
                            }
                        } else {
                            geocode.setLatitude(latLng.latitude);
                            geocode.setLongitude(latLng.longitude);
                        }

                        this.geocode = geocode;
                        this.geocode.setSource("ReverseGeo");
                        // A suggested-flow centre point in the result selects the suggested path;
                        // otherwise showAddress runs with the requested point as the user
                        // location.
                        if (reverseGeocodingGeocode.getSuggestedFlowCenterPoint() != null) {
                            onAddressChangedSuggested(this.geocode,
                                    reverseGeocodingGeocode.isByHuman(),
                                    reverseGeocodingGeocode.getSuggestedFlowCenterPoint().toLatLng(),
                                    reverseGeocodingGeocode.isWithAvailableDivisions(),
                                    reverseGeocodingGeocode.isMarkerClick());
                        } else {
                            showAddress(this.geocode, reverseGeocodingGeocode.isByHuman(), latLng);
                        }
                    } else {
                        // Got address but it's not valid
                        Logger.debug(TAG, "Got response from reverse geocoding but address is not valid");
                        showNoAddress();
                    }
                } else {
                    // While the region-disabled page shows, an address in a supported country is
                    // passed to the host together with the human flag.
                    if (Mode.REGION_DISABLE == mode
                            && geocode != null
                            && GeocodeUtils.isSupportedRegion(geocode.getCountryCode())) {
                        listener.onRegionDisabledAddress(geocode, reverseGeocodingGeocode.isByHuman());
                    } else {
                        Logger.debug(TAG, "Got new address from reverse geocoding " +
                                "but not in address picker mode anymore, so skip it");
                    }
                }
            } else if (Mode.ADDRESS_PICKER == mode) {
                // No usable address in the response
                showNoAddress();
            }
        } else if (loader.getId() == LOADER_ID_REVERSE_GEOCODING_GOOGLE) {
            // Each piece is null when the result, its data or the centre point is missing.
            ReverseGeocodingGeocode reverseGeocodingGeocode = result != null ?
                    (ReverseGeocodingGeocode) result.getData() :
                    null;
            Geocode googleGeocode = reverseGeocodingGeocode != null ?
                    reverseGeocodingGeocode.getGoogleLatLngGeocode() :
                    null;
            LatLng userLoc = reverseGeocodingGeocode != null
                    && reverseGeocodingGeocode.getGoogleLatLngCenterPoint() != null ?
                    reverseGeocodingGeocode.getGoogleLatLngCenterPoint().toLatLng() :
                    null;
            if (result != null && result.getError() == null && reverseGeocodingGeocode != null) {
                Geocode juno = reverseGeocodingGeocode.getGeocode();
                // When both geocodes exist and print different coordinates, the Google geocode is
                // moved to the main geocode's point and the favourites store is updated, keyed by
                // the old point. The comparison uses LatLng.toString, so the points count as equal
                // only when they print the same.
                if (juno != null && googleGeocode != null) {
                    LatLng oldLoc = googleGeocode.getLatLng();
                    if (oldLoc != null && !oldLoc.toString().equalsIgnoreCase(juno.getLatLng().toString())) {
                        googleGeocode.setLatitude(juno.getLatitude());
                        googleGeocode.setLongitude(juno.getLongitude());
                        FavoritesRepository.getInstance().updateGeocode(oldLoc, googleGeocode);
                    }
                }
            }
            // A Google geocode is forwarded whether or not the Google request succeeded; without
            // one, no address is shown. userLoc is the loader's centre point, or null.
            if (googleGeocode != null) {
                onNewAddress(googleGeocode, userLoc);
            } else {
                showNoAddress();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<LoaderResult> loader) {

    }

    /**
     * Single place where the flipper page changes. resize comes from the old junoRegionDisable
     * before the switch resets it: it is true only when the panel leaves the JUNO_REGION_DISABLE
     * content for a page other than the two region pages. Each case stores the mode, sets the flag
     * and shows the child whose index is the mode's ordinal.
     */
    private void setMode(Mode newMode) {
        if (newMode == null) {
            return;
        }
        boolean resize = junoRegionDisable
                && newMode != Mode.REGION_DISABLE
                && newMode != Mode.JUNO_REGION_DISABLE;

        switch (newMode) {
            case ADDRESS_PICKER:
                Logger.debug(TAG, "Set address picker mode");
                mode = Mode.ADDRESS_PICKER;
                junoRegionDisable = false;
                viewFlipper.setDisplayedChild(mode.ordinal());
                break;
            case NO_ADDRESS:
                Logger.debug(TAG, "Set no address mode");
                mode = Mode.NO_ADDRESS;
                junoRegionDisable = false;
                locatingAnimator.cancel();
                viewFlipper.setDisplayedChild(mode.ordinal());
                listener.onNoAddress();
                break;
            case NO_GPS:
                Logger.debug(TAG, "Set no GPS mode");
                // The no-GPS and unsupported-area pages announce with source 0 that locating has
                // stopped.
                EventBus.getInstance().post(new LocatingModeEvent(false, 0));
                mode = Mode.NO_GPS;
                junoRegionDisable = false;
                locatingAnimator.cancel();
                viewFlipper.setDisplayedChild(mode.ordinal());
                listener.onNoGps();
                break;
            case UNSUPPORTED_AREA:
                Logger.debug(TAG, "Set unsupported area mode");
                EventBus.getInstance().post(new LocatingModeEvent(false, 0));
                mode = Mode.UNSUPPORTED_AREA;
                junoRegionDisable = false;
                locatingAnimator.cancel();
                viewFlipper.setDisplayedChild(mode.ordinal());
                // The subtitle is looked up in the child just shown, so setDisplayedChild must run
                // first.
                TextView subtitle = (TextView)
                        viewFlipper.getCurrentView().findViewById(R.id.lbl_subtitle_unsupported_area);
                subtitle.setText(R.string.UnsupportedAreaFragment_Subtitle);
                listener.onUnsupportedArea();
                break;
            case REGION_DISABLE:
                Logger.debug(TAG, "Set disabled service in region mode");
                mode = Mode.REGION_DISABLE;
                applyRegionMode();
                junoRegionDisable = false;
                viewFlipper.setDisplayedChild(mode.ordinal());
                listener.onRegionDisabled();
                break;
            case JUNO_REGION_DISABLE:
                Logger.debug(TAG, "Juno - Set disabled service in region mode");
                // Stored as REGION_DISABLE so the loaders and resizeForMode treat both region
                // pages alike; junoRegionDisable tells them apart.
                mode = Mode.REGION_DISABLE;
                junoRegionDisable = true;
                buildJunoRegionDisabled();
                viewFlipper.setDisplayedChild(mode.ordinal());
                listener.onRegionDisabled();
                break;
            default:
                break;
        }

        // Uses the stored mode, so both region variants get the tall height, while trackModeChange
        // receives the requested mode.
        resizeForMode(mode, resize);
        trackModeChange(newMode);
    }

    public final void applyRegionMode() {
        showRegionDisabledView(Settings.getInstance().getRegionDisabled());
    }

    /**
     * With JunoToB2b settings present, the page content is copied from them but no button URL is,
     * because the button then hands its action to the host; otherwise everything comes from string
     * resources, including the URL.
     */
    public final void buildJunoRegionDisabled(){
        final RegionDisabled unsupportedCountry = new RegionDisabled();
        if (Settings.getInstance().getJunoToB2b() != null) {
            JunoToB2b junoToB2b = Settings.getInstance().getJunoToB2b();
            unsupportedCountry.setContent(junoToB2b.getContent());
            unsupportedCountry.setButtonTitle(junoToB2b.getButtonTitle());
            unsupportedCountry.setImageUrl(junoToB2b.getImageUrl());
            unsupportedCountry.setMoreInfoTitle(junoToB2b.getMoreInfoTitle());
            unsupportedCountry.setMoreInfoContent(junoToB2b.getMoreInfoContent());

        } else {
            unsupportedCountry.setContent(getString(R.string.juno_texts_body));
            unsupportedCountry.setButtonTitle(getString(R.string.juno_texts_button_text));
            unsupportedCountry.setButtonUrl(getString(R.string.juno_texts_button_url));
            unsupportedCountry.setMoreInfoTitle(getString(R.string.juno_texts_button_more_info_title));
            unsupportedCountry.setMoreInfoContent(getString(R.string.juno_texts_button_info_body));
            unsupportedCountry.setImageUrl(getString(R.string.juno_texts_image_url));
        }
        showRegionDisabledView(unsupportedCountry);
    }

    /**
     * Fills the region-disabled page and rebinds its buttons each time it is shown, so the
     * listeners capture the content object passed in.
     */
    public final void showRegionDisabledView(final RegionDisabled unsupportedCountryObj) {
        ((TextView) getView().findViewById(R.id.main_content)).setText(unsupportedCountryObj.getContent());
        ((Button) getView().findViewById(R.id.btn_title)).setText(unsupportedCountryObj.getButtonTitle());
        getView().findViewById(R.id.btn_title)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Settings are read at click time: with JunoToB2b present the host handles
                        // the action, otherwise the content's button URL opens in an ACTION_VIEW
                        // intent.
                        JunoToB2b junoToB2b = Settings.getInstance().getJunoToB2b();
                        if (junoToB2b != null) {
                            AnalyticsTracker.getInstance().trackRegionDisabledButtonClick(null);
                            listener.handleAction("country_disabled");
                        } else {
                            // When a country name is present, CountryCodes normalizes it for
                            // analytics; the info sheet below uses the same conversion.
                            AnalyticsTracker.getInstance().trackRegionDisabledButtonClick(unsupportedCountryObj.getName() != null ?
                                    CountryCodes.INSTANCE
                                            .normalize(unsupportedCountryObj.
                                                    getName()) :
                                    null);

                            final Intent intent = new Intent(Intent.ACTION_VIEW).
                                    setData(Uri.parse(unsupportedCountryObj.getButtonUrl()));
                            startActivity(intent);
                        }
                    }
                });

        // No image is requested when the URL is empty; a white placeholder shows while Picasso
        // loads it.
        if (!TextUtils.isEmpty(unsupportedCountryObj.getImageUrl())) {
            RequestCreator request = Picasso.get().load(unsupportedCountryObj.getImageUrl());
            request.placeholder(R.color.white);
            request.into((ImageView) getView().findViewById(R.id.img_top));
        }

        // Reports the tap, then opens the more-info bottom sheet inside R.id.full_container with
        // the content's title and body.
        getView().findViewById(R.id.btn_info)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AnalyticsTracker.getInstance().trackRegionDisabledInfoClick(
                                unsupportedCountryObj.getName() != null ?
                                        CountryCodes.INSTANCE.normalize(unsupportedCountryObj
                                                .getName()) : null
                        );
                        FragmentManager fragmentManager = getFragmentManager();
                        MoreInfoBottomSheetEntity moreInfoBottomSheetEntity =
                                new MoreInfoBottomSheetEntity(unsupportedCountryObj.getMoreInfoTitle(),
                                        null,
                                        unsupportedCountryObj.getMoreInfoContent(),
                                        getString(R.string.Surge_moreInfo_buttonText),
                                        false,
                                        1,
                                        unsupportedCountryObj.getName() != null ?
                                                CountryCodes.INSTANCE.normalize(unsupportedCountryObj
                                                        .getName()) : null);
                        DialogFactory.showMoreInfo(getActivity(), fragmentManager, moreInfoBottomSheetEntity, R.id.full_container);

                    }
                });
    }

    /**
     * Sets the fragment's height from the mode: 360 dp for the region-disabled page and 166 dp
     * otherwise, converted with the display density; at density 2.0 these are 720 px and 332 px.
     * The parent must supply RelativeLayout params. The host is told of the resize only when
     * resize is true.
     */
    public final void resizeForMode(Mode mode, boolean resize) {
        if (getView() != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getView().getLayoutParams();
            float px;
            switch (mode) {
                case REGION_DISABLE:
                    px = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 360,
                            getResources().getDisplayMetrics());
                    params.height = (int) px;
                    break;
                default:
                    px = TypedValue.applyDimension(
                            TypedValue.COMPLEX_UNIT_DIP, 166,
                            getResources().getDisplayMetrics());
                    params.height = (int) px;
                    break;
            }
            getView().setLayoutParams(params);
            if (resize) {
                listener.onPickerResized();
            }
        }
    }

    public final String getPickupButtonText() {
        // Index 0 means no custom text. Indexes 1 to 3 pick a fixed phrase for the app languages
        // en, ru and iw; for example, index 2 with "en" returns "MY LOCATION". Other indexes or
        // languages return null, and onDivisionSelected then keeps the division title.
        int customTextIndex = PreferenceKeys.PICKUP_BUTTON_TEXT.getPreference().get();
        if (customTextIndex == 0) {
            return null;
        }
        String language = AppConfig.getInstance().getLanguage();
        if (language.equals("en")) {
            if (customTextIndex == 1) {
                return "CONFIRM PICKUP";
            } else if (customTextIndex == 2) {
                return "MY LOCATION";
            } else if (customTextIndex == 3) {
                return "I’M HERE";
            }
        } else if (language.equals("ru")) {
            if (customTextIndex == 1) {
                return "ПОЕДУ ОТСЮДА";
            } else if (customTextIndex == 2) {
                return "ПРИЕХАТЬ СЮДА";
            } else if (customTextIndex == 3) {
                return "ЗАКАЗАТЬ СЮДА";
            }
        } else if (language.equals("iw")) {
            if (customTextIndex == 1) {
                return "אסוף אותי מכאן";
            } else if (customTextIndex == 2) {
                return "איסוף מכאן";
            } else if (customTextIndex == 3) {
                return "אני פה";
            }
        }
        return null;
    }

    /**
     * Records analytics for page changes. The no-address page is reported every time with the
     * host's current point; no-GPS and unsupported-area are each reported once until another page
     * among the four clears their flag. Region pages leave both flags unchanged. Missing
     * coordinates are sent as empty strings.
     */
    public final void trackModeChange(Mode mode) {
        switch (mode) {
            case ADDRESS_PICKER:
                noGpsShown = false;
                unsupportedAreaShown = false;
                break;
            case NO_ADDRESS:
                noGpsShown = false;
                unsupportedAreaShown = false;
                Geocode geocodeToTrack = listener.getCurrentGeocode();
                AnalyticsTracker.getInstance().trackNoAddress(
                        geocodeToTrack != null
                                && geocodeToTrack.getLatLng() != null ?
                                String.valueOf(geocodeToTrack.getLatLng().latitude) : "",
                        geocodeToTrack != null
                                && geocodeToTrack.getLatLng() != null ?
                                String.valueOf(geocodeToTrack.getLatLng().longitude) : "");
                break;
            case NO_GPS:
                unsupportedAreaShown = false;
                if (!noGpsShown) {
                    AnalyticsTracker.getInstance().trackNoGps();
                    noGpsShown = true;
                }
                break;
            case UNSUPPORTED_AREA:
                noGpsShown = false;
                if (!unsupportedAreaShown) {
                    geocodeToTrack = listener.getCurrentGeocode();

                    AnalyticsTracker.getInstance().trackUnsupportedArea(
                            geocodeToTrack != null
                                    && geocodeToTrack.getLatLng() != null ?
                                    String.valueOf(geocodeToTrack.getLatLng().latitude) : "",
                            geocodeToTrack != null
                                    && geocodeToTrack.getLatLng() != null ?
                                    String.valueOf(geocodeToTrack.getLatLng().longitude) : "");
                    unsupportedAreaShown = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The same 360 dp height that resizeForMode gives the region-disabled page, in pixels for the
     * current display.
     */
    public int getRegionDisabledHeightPx() {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 360,
                getResources().getDisplayMetrics());
    }


}
