package com.veldevia.android.legacy.activities.order;

import android.content.Intent;
import android.os.Handler;
import android.util.TypedValue;
import com.veldevia.android.legacy.activities.mandatorypickup.MandatoryPickupActivity;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.pickup.MapLinePickerContract;
import com.veldevia.android.legacy.model.CarDivision;
import com.veldevia.android.legacy.model.Geocode;
import com.veldevia.android.legacy.model.IntersectionGeocode;
import com.veldevia.android.legacy.model.lines.Line;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupAreaList;
import com.veldevia.android.legacy.model.pickuparea.SuggestedPickupAreaResponse;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import java.util.List;
import unnamed.AddressHistory;
import unnamed.AddressInfoHelper;
import unnamed.AnalyticsTracker;
import unnamed.AppConfig;
import unnamed.BasePresenter;
import unnamed.CameraListener;
import unnamed.ClickListener;
import unnamed.ConfirmListener;
import unnamed.Constants;
import unnamed.DivisionListener;
import unnamed.DivisionSelector;
import unnamed.FieldSelector;
import unnamed.GeoUtils;
import unnamed.GeocodeSelector;
import unnamed.GeocodeUtils;
import unnamed.Images;
import unnamed.LinesListener;
import unnamed.LocationListener;
import unnamed.Logger;
import unnamed.MapListener;
import unnamed.MapObject;
import unnamed.MarkerListener;
import unnamed.NoteListener;
import unnamed.OrderRepository;
import unnamed.PickupAddressView;
import unnamed.RequestCallback;
import unnamed.RideListener;
import unnamed.RouteData;
import unnamed.SearchListener;
import unnamed.TouchListener;
import unnamed.ViewListener;

/**
 * Presenter for the pickup, line-picker and order-confirmation screens. Most methods return early
 * when no view is attached, so callbacks that arrive after detach do nothing.
 */
public class PickupAddressPresenter
        extends BasePresenter<PickupAddressView>
    implements RideListener, MapListener, LocationListener, ViewListener, CameraListener, MarkerListener, ClickListener, ConfirmListener, SearchListener, DivisionListener, LinesListener, NoteListener, TouchListener,
        TouchableMapView.MapTouchListener, TouchableMapView.MapMoveListener, AddressInfoHelper.Listener, DivisionSelector.Listener, GeocodeSelector.Listener, FieldSelector.Listener {

    /**
     * Starts in pickup mode. Suggestions, mandatory-area display and line requests all branch on
     * this value.
     */
    public UiMode uiMode = UiMode.PICKUP_ADDRESS_MODE;
    /**
     * One-shot flag: onMandatoryAreas reads it once and then resets it to false.
     */
    public boolean fieldsVisible;
    public boolean fareMode;
    public int paddingBottom;
    public float anchorY;
    public long backgroundTimeStamp;
    public String activeRequest;

    public Handler mainHandler,delayHandler;
    public Marker pickupMarker,destinationMarker,centerMarker,driverMarker;

    public CarDivision selectedDivision;
    public MapObject lineSheet,confirmSheet;

    public OrderRepository orderRepository;
    public AddressInfoHelper addressInfoHelper;
    public DivisionSelector divisionSelector;
    public FieldSelector fieldSelector;

    public enum UiMode {

        PICKUP_ADDRESS_MODE,
        LINES_SELECT_MODE,
        ORDER_CONFIRMATION_MODE,
        GENERIC_FIELDS_MODE,
        NOTE_TO_DRIVER_MODE,
        COMPANY_REFERENCE_MODE;

        /**
         * Maps by ordinal, so reordering the constants changes what stored ints mean. A value
         * outside 0..5 throws ArrayIndexOutOfBoundsException.
         */
        public static UiMode fromInt(int mode){

            return UiMode.values()[mode];
        }

        /**
         * Only pickup and confirmation have their own labels. Every other mode, including note and
         * company reference, reports as the fixed prices screen.
         */
        public static String toMixpanelString(UiMode mode) {

            if (mode == PICKUP_ADDRESS_MODE) return "pickup screen";

            if (mode == ORDER_CONFIRMATION_MODE) return "order details screen";

            return "fixed prices screen";
        }
    }

    @Override
    public void onGeocodeMapSelected(Geocode geocode, boolean clickedOnMap) {
        // The source label follows clickedOnMap: a map tap is "Map", anything else is "GPS".
        autoDetectCountry(geocode,clickedOnMap ? "Map" : "GPS");
    }

    @Override
    public void onGeocodeSelected(Geocode geocode, boolean allowDragging, LatLng coordinate, boolean drop_marker, boolean addressFound) {

        if (!isViewBridge()) return;

        // The line marker helper and the applied geocode are updated even when drop_marker is
        // false. Only the pickup and country steps below are skipped.
        getLineMarkerHelper().onGeocodeChanged(geocode,coordinate,getDivisionSelectorField().getSelectedPoint(),getDivisionSelectorField().isSuggested(geocode),addressFound);

        applyGeocode(geocode);

        if (!drop_marker) return;

        // A geocode that names a country goes to country detection instead of updatePickup. The
        // two paths never both run here.
        if (GeocodeUtils.containsCountry(geocode.getAddressComponents())) {
            autoDetectCountry(geocode,allowDragging ? "Map" : "GPS");
        } else {
            updatePickup(allowDragging,geocode, getCurrentRide().getOrderSource(),false);
        }
    }

    @Override
    public void showLinesList(List<String> lines, boolean drawDivider) {

        getViewBridge().showLines(lines,drawDivider);
    }

    public final void autoDetectCountry(Geocode geocode,String country_source){

        // Nothing happens when there is no geocode, no country can be read, or the country matches
        // the current setting ignoring case.
        if (geocode == null) return;

        String country = GeocodeUtils.getCountry(geocode.getAddressComponents());

        if (country == null || country.equalsIgnoreCase(Settings.getInstance().getCountryCode()))
        {
            return;
        }

        Logger.debug("GT/PickupAddressPresenter", "Auto detected country: " + country + " when current is " + Settings.getInstance().getCountryCode());

        boolean is_airport = "airport".equalsIgnoreCase(geocode.getPlaceType());

        String country_code = geocode.getCountryCode();

        // The change is tracked before the view check, so analytics fire even when no view is
        // attached.
        AnalyticsTracker.getInstance().trackCountryChanged(country_source, Settings.getInstance().getCountryCode(), country, country_code, is_airport);

        if (!isViewBridge()) return;

        getViewBridge().onCountryDetected(country,geocode);
    }

    @Override
    public void showSuggestedPoints(SuggestedPickupAreaResponse response, LatLng previous, Geocode target,boolean userInteracted) {

        if (!getViewBridge().isSuggestionsEnabled()) return;

        // The last-but-one argument is true when there is no ride or no division. Otherwise it is
        // true only when the division's pricing type matches GEOCODE_PICKUP_FARE_IN_ORDER.
        getDivisionSelectorField().showSuggestions(response,previous,target,getCurrentRide() != null
                && getCurrentRide().getDivision() != null
                ?  Constants.GEOCODE_PICKUP_FARE_IN_ORDER.equalsIgnoreCase(getCurrentRide().getDivision().getPricingType()) : true,userInteracted);
    }


    @Override
    public void moveMapBetween(LatLng pos1, LatLng pos2) {

        if (!isViewBridge()) return;

        // Both ends are passed to the view with the two flags false. moveToLatLng sends a single
        // point with both flags true.
        getViewBridge().moveMap(pos1,pos2,false,false);
    }

    @Override
    public void showGeocodeAt(Geocode geocode, LatLng coordinate) {

        if (!isViewBridge()) return;

        getViewBridge().showGeocode(geocode,coordinate);
    }


    @Override
    public void showRoute(LatLng pickup, List<LatLng> polyline) {

        if (!isViewBridge()) return;

        updateLocateButton(true);

        // The two middle route points are null, so only the pickup and the polyline are shown.
        getViewBridge().showRoute(pickup,null,null,polyline);
    }

    @Override
    public Marker addMarkerOnMap(MarkerOptions markerOptions, boolean t, int marker_type) {

        // Returns null when no view is attached, and callers must allow for that.
        if (!isViewBridge()) return null;

        return getViewBridge().addMarker(markerOptions,t, marker_type);
    }

    @Override
    public void toggleLinesMode() {

        // Fare mode 1 means fixed price and is the only case that triggers handleFareToggle. Mode
        // 0 just clears the flag.
        if (Settings.getInstance().getFareSettings().isFixedPriceEnabled()) {

            getViewBridge().setFareMode(1);

            fareMode = true;

            handleFareToggle(1);

        } else {

            getViewBridge().setFareMode(0);

            fareMode = false;
        }
    }

    @Override
    public void moveToLatLng(LatLng coordinate, final boolean hideAnimation, final boolean movedToCurrentLocation) {

        if (!isViewBridge()) return;

        // The locate button is left as it is when the move was to the current location.
        if (!movedToCurrentLocation) updateLocateButton(hideAnimation);

        getViewBridge().moveMap(coordinate,coordinate,true,true);
    }

    @Override
    public void showGeocodeLatLng(Geocode geocode, LatLng coordinate, boolean failed) {

        if (!isViewBridge()) return;

        updateLocateButton(failed);

        getViewBridge().updateGeocode(geocode,coordinate);
    }

    @Override
    public void onMandatoryAreas(MandatoryPickupAreaList mandatoryArea) {

        if (!isViewBridge()) return;

        // Must run before fieldsVisible is reset below. refreshOrder is called only when the
        // helper reports a change.
        boolean address_info_changed = getAddressInfoHelper().update(mandatoryArea,fieldsVisible);

        getDivisionSelectorField().setMandatoryAreas(getAddressInfoHelper().getAreas(mandatoryArea));

        if (address_info_changed) refreshOrder();

        // The mandatory area is drawn only on the confirmation screen, although the areas are
        // stored in every mode.
        if (uiMode == UiMode.ORDER_CONFIRMATION_MODE)
            getViewBridge().showMandatoryArea(getAddressInfoHelper().getCurrentArea());

        fieldsVisible = false;
    }

    @Override
    public Polygon addPolygonOnMap(PolygonOptions options) {

        if (!isViewBridge()) return null;

        return getViewBridge().addPolygon(options);
    }

    @Override
    public void openMandatoryArea(boolean addressInfoChanged, MandatoryPickupArea area) {

        // Always launches synchronously with addressInfoChanged false, so the current pickup is
        // reselected before launch.
        startMandatoryActivity(false,area,false);
    }

    public final void startMandatoryActivity(boolean asynchronus,
                                        final MandatoryPickupArea mandatoryPickupArea,
                                        final boolean addressInfoChanged){

        // When the address info has not changed, the ride's pickup, or null if there is none, is
        // reselected first. This keeps the helper's selection current for the launched screen.
        if (!addressInfoChanged)
            getAddressInfoHelper().select(getCurrentRide() != null && getCurrentRide().getPickup() != null ?
                            getCurrentRide().getPickup() : null,null ,
                            getAddressInfoHelper().getSelection(),true);

        if (asynchronus) {

            // Delayed by 100 ms. The view may have detached by then, so the runnable checks
            // attachment again before touching it.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!PickupAddressPresenter.isViewAttached(PickupAddressPresenter.this)) return;
                    ((PickupAddressView) PickupAddressPresenter.getAnchorView(PickupAddressPresenter.this)).dismissPopups();

                    Intent mandatoryPickupIntent = ((PickupAddressView) PickupAddressPresenter.getPickupView(PickupAddressPresenter.this))
                            .createIntent(MandatoryPickupActivity.class);

                    mandatoryPickupIntent.putExtra("PARAM_MANDATORY_PICKUP_AREA", mandatoryPickupArea);

                    ((PickupAddressView) PickupAddressPresenter.getOrderView(PickupAddressPresenter.this))
                            .startForResult(mandatoryPickupIntent, 46, addressInfoChanged,
                            PickupAddressPresenter.getRide2(PickupAddressPresenter.this) != null
                                    && PickupAddressPresenter.getRide2(PickupAddressPresenter.this).getDivision() != null
                                    && PickupAddressPresenter.getRide2(PickupAddressPresenter.this).getDivision().isBusiness());
                }
            }, 100L);

        } else {

            Intent mandatoryPickupIntent = getViewBridge().createIntent(MandatoryPickupActivity.class);

            mandatoryPickupIntent.putExtra("PARAM_MANDATORY_PICKUP_AREA", mandatoryPickupArea);

            // Same launch as the delayed path: request code 46, with the business flag false when
            // there is no ride or no division.
            getViewBridge().startForResult(mandatoryPickupIntent, 46, addressInfoChanged,
                    getCurrentRide() != null && getCurrentRide().getDivision() != null
                            && getCurrentRide().getDivision().isBusiness());
        }
    }

    @Override
    public void onLinePickerButton(MapLinePickerContract.Mode buttonMode, MapLinePickerContract.Mode currentMode) {

        // Every mode change requires a line on the current ride. Without one the click is only
        // logged.
        if (!getCurrentRide().hasLine()) {
            Logger.debug("GT/PickupAddressPresenter", "on line button clicked but line was null");
            return;
        }

        switch (buttonMode) {

            case LINE_PICKER: {

                enterPickerMode(buttonMode);

                break;
            }
            case PICKUP_ADDRESS: {

                showPickupMode();

                onMapModeChanged(buttonMode,currentMode);

                break;
            }

            case DROP_OFF_ADDRESS: {

                showOrderConfirmation();

                onLinePickerModeChanged(buttonMode,currentMode);

                break;
            }

            case CONFIRM_ORDER :
                if (!isViewBridge()) return;

                // The selection is cleared before the confirmation route is drawn and the order is
                // confirmed.
                clearSelection();
                showConfirmRoute(getViewBridge().getPickupGeocode(),getViewBridge().getDestinationGeocode(),
                null,null,null,null);
                getViewBridge().confirmOrder(getCurrentRide(),getMapCenter());
                break;
        }

    }

    @Override
    public void onLineChanged(Line line) {

        if (!isViewBridge()) return;

        Logger.debug("GT/PickupAddressPresenter", "onLineChanged: " + line.getName());

        // The old line is cleared before the new one is set, and the line state is set to 1.
        getCurrentRide().clearLine();

        getCurrentRide().setLine(line);

        getCurrentRide().setLineState(1);

        // 26 dp is converted to pixels for the current density, e.g. 78 px at density 3.0.
        getViewBridge().showLine(getCurrentRide().getLineInfo(),
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26, getViewBridge().getResources().getDisplayMetrics()));

        // Color 0 is used when the ride has no division.
        getViewBridge().showLineInfo(getCurrentRide().getDivision() != null ? getCurrentRide().getDivision().getColor() : 0,line);

        AnalyticsTracker.getInstance().trackLineChanged(getCurrentRide().getLineInfo(), AppConfig.getInstance().getCityConfig(Settings.getInstance().getCountryCode(), Settings.getInstance().getLanguage()));
    }

    @Override
    public void onPoiValidated(Geocode geocode, boolean dragging_map, boolean clear_cache, boolean keep_previous_area) {

        Logger.debug("GT/PickupAddressPresenter","validation for poi success so update location");

        onLocationValidated(geocode,clear_cache,false);
    }

    @Override
    public void onIntersectionValidated(IntersectionGeocode geocode,boolean dragging_map,LatLng router_api_coordinate,boolean geocode_error) {

        if (!isViewBridge()) return;

        final LatLng mapCenter = getViewBridge().snapToMap(geocode.getLatLng());

        // Distance between the geocode and its snapped map point. At 20 m or more the method
        // returns with the geocode unchanged.
        double meters_between_locations = GeoUtils.distanceInMeters(mapCenter,geocode.getLatLng());

        // the snapped point is used only when it lies close to the intersection
        if (meters_between_locations < 20.0) {

            Logger.debug("GT/PickupAddressPresenter","validation for intersection pass so update location");

            // The snapped coordinates overwrite the geocode before it is saved to history, so the
            // history holds the snapped position.
            geocode.setLatitude(mapCenter.latitude);
            geocode.setLongitude(mapCenter.longitude);

            geocode.updateFromMap(getViewBridge().getMapRegion(),getViewBridge().getZoomLevel());

            AddressHistory.save(geocode,Settings.getInstance().getUserId());

            //geocode record has been adjusted

            getViewBridge().showIntersection(geocode,false,getViewBridge().getZoomLevel());

            // The pickup pin is set first and then replaced by the drop-off pin when the picker is
            // in drop-off mode.
            getViewBridge().setCenterPin(Images.getPinIcon(1,false),true);

            if (MapLinePickerContract.Mode.PICKUP_ADDRESS == getViewBridge().getPickerMode()) {
                getViewBridge().setCenterPin(Images.getPinIcon(1, false), true);
            } else if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getPickerMode()) {
                getViewBridge().setCenterPin(Images.getPinIcon(2, false), true);
            }

            if (dragging_map) {

                if (MapLinePickerContract.Mode.PICKUP_ADDRESS == getViewBridge().getPickerMode()) {

                    // The camera animation takes the 50 and 500 values and 70 dp of padding. The
                    // tooltip is shown only when the animation finishes, not when it is cancelled.
                    getViewBridge().animateCamera(mapCenter, getMapCenter(), 50,500,
                            (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getViewBridge().getResources().getDisplayMetrics()),
                            new GoogleMap.CancelableCallback() {

                        @Override
                        public void onFinish() {

                            ((PickupAddressView) PickupAddressPresenter.getRoamingView(PickupAddressPresenter.this))
                                    .showTooltip(AppConfig.getInstance().getPickupTooltip(),4, 1, new RequestCallback() {

                                @Override
                                public void onSuccess() {

                                    // Once the tooltip has been shown successfully, it is switched
                                    // off so later moves do not show it again.
                                    AppConfig.getInstance().setPickupTooltipEnabled(false);
                                }

                                @Override
                                public void onFailure() {

                                }
                            },true);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });

                    AnalyticsTracker.getInstance().trackPickupMoved(true);

                } else if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getPickerMode()) {

                    // The map is fetched asynchronously. The pickup marker is added each time this
                    // callback runs, with its anchor near the bottom of the icon.
                    OnMapReadyCallback listener = new OnMapReadyCallback() {

                        @Override
                        public void onMapReady(GoogleMap googleMap) {

                            PickupAddressPresenter.setPickupMarker(PickupAddressPresenter.this, googleMap.addMarker(new MarkerOptions().anchor(0.5F, 0.9F)
                                    .position(((PickupAddressView) PickupAddressPresenter.getPresenterView(PickupAddressPresenter.this)).getPickupGeocode().getLatLng())
                                    .icon(Images.getMarkerIcon(1,((PickupAddressView) PickupAddressPresenter.getContextView(PickupAddressPresenter.this)).getResources()))
                                    .zIndex(5.0F)));

                            ((PickupAddressView) PickupAddressPresenter.getIntersectionView(PickupAddressPresenter.this))
                                    .zoomToBounds(mapCenter,((PickupAddressView) PickupAddressPresenter.getMarkerView(PickupAddressPresenter.this)).getPickupGeocode().getLatLng(),
                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                                            ((PickupAddressView) PickupAddressPresenter.getDisplayView(PickupAddressPresenter.this)).getResources().getDisplayMetrics()),
                                    null);
                        }
                    };

                    getViewBridge().getMapAsync(listener);

                    AnalyticsTracker.getInstance().trackDropOffMoved(true,geocode_error);

                } else {

                    getViewBridge().moveCamera(mapCenter);
                }

            } else {

                // Reached when the snapped point is within 20 m but the map was not dragged. A
                // regular location request is made from the snapped router coordinate.
                Logger.debug("GT/PickupAddressPresenter","validation for intersection failed to request regular location");

                getViewBridge().requestLocation(getCurrentRide().getLineInfo().getId(),false,getViewBridge().snapToMap(router_api_coordinate),false,getViewBridge().getZoomLevel(),false,geocode_error);
            }
        }
    }

    @Override
    public void onLocationValidated(final Geocode geocode, boolean dragging_map,final boolean geocode_error) {

        if (!isViewBridge()) return;

        // The pin is chosen here and the camera moved below. refreshAddress at the end runs on
        // every path once a view is attached.
        getViewBridge().showLocation(geocode,false,getViewBridge().getZoomLevel());

        if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getPickerMode()) {

            getViewBridge().setCenterPin(Images.getPinIcon(2,false),true);

        } else {

            getViewBridge().setCenterPin(Images.getPinIcon(1,false),true);
        }

        if (dragging_map) {

            if (MapLinePickerContract.Mode.PICKUP_ADDRESS == getViewBridge().getPickerMode()) {

                getViewBridge().animateCamera(geocode.getLatLng(), getMapCenter(), 50,500,
                        (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getViewBridge().getResources().getDisplayMetrics()),
                        new GoogleMap.CancelableCallback() {

                            @Override
                            public void onFinish() {

                                ((PickupAddressView) PickupAddressPresenter.getFooterView(PickupAddressPresenter.this))
                                        .showTooltip(AppConfig.getInstance().getPickupTooltip(),4, 1, new RequestCallback() {

                                    @Override
                                    public void onSuccess() {

                                        AppConfig.getInstance().setPickupTooltipEnabled(false);
                                    }

                                    @Override
                                    public void onFailure() {

                                    }
                                },true);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });


                AnalyticsTracker.getInstance().trackPickupMoved(false);

            } else if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getPickerMode()) {

                OnMapReadyCallback listener = new OnMapReadyCallback() {

                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        // The callback can run after the picker mode has changed, so it stops
                        // unless drop-off mode is still active.
                        if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS
                                != ((PickupAddressView) PickupAddressPresenter.getRouteHelper(PickupAddressPresenter.this)).getPickerMode()) return;

                        // The pickup marker is created only once and reused by later calls.
                        if (PickupAddressPresenter.getPickupMarker(PickupAddressPresenter.this) == null) {

                            PickupAddressPresenter.setPickupMarker(PickupAddressPresenter.this, googleMap.addMarker(new MarkerOptions()
                                    .anchor(0.5F, 0.84F)
                                    .position(((PickupAddressView) PickupAddressPresenter.getCarSelection(PickupAddressPresenter.this)).getPickupGeocode().getLatLng())
                                    .icon(Images.getMarkerIcon(1, ((PickupAddressView) PickupAddressPresenter.getMapView(PickupAddressPresenter.this)).getResources()))
                                    .zIndex(5.0F)));

                        }

                        // For line type 2 the camera zooms to the drop-off alone. Other types fit
                        // both the drop-off and the pickup within 70 dp padding.
                        if (PickupAddressPresenter.getRide2(PickupAddressPresenter.this).getLineInfo().getType() == 2) {

                            ((PickupAddressView) PickupAddressPresenter.getLinesView(PickupAddressPresenter.this))
                                    .zoomTo(geocode.getLatLng(), (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                                    ((PickupAddressView) PickupAddressPresenter.getDistanceView(PickupAddressPresenter.this)).getResources().getDisplayMetrics()), null);

                        } else {

                            ((PickupAddressView) PickupAddressPresenter.getAddressView(PickupAddressPresenter.this))
                                    .zoomToBounds(geocode.getLatLng(), ((PickupAddressView) PickupAddressPresenter.getDestinationView(PickupAddressPresenter.this)).getPickupGeocode().getLatLng(),
                                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70,
                                    ((PickupAddressView) PickupAddressPresenter.getNavigationView(PickupAddressPresenter.this)).getResources().getDisplayMetrics()), null);
                        }

                        AnalyticsTracker.getInstance().trackDropOffMoved(false, geocode_error);
                    }
                };

                getViewBridge().getMapAsync(listener);
            }

        } else {

            getViewBridge().moveCamera(geocode.getLatLng());
        }

        getViewBridge().refreshAddress();
    }

    @Override
    public void showConfirmRoute(Geocode pickup,Geocode destination,LatLng pickup_end,LatLng destination_start,LatLng destination_end,LatLng driver_location){

        if (!isViewBridge()) return;

        // The address lines come from the view's geocodes. The showAddresses call below uses the
        // pickup and destination arguments.
        getViewBridge().setAddresses(getViewBridge().getPickupGeocode().getAddressLine(),getViewBridge().getDestinationGeocode().getAddressLine());

        applyPickerPadding(MapLinePickerContract.Mode.CONFIRM_ORDER);

        getViewBridge().setConfirmMode(true);

        getViewBridge().setPickerMode(false,MapLinePickerContract.Mode.CONFIRM_ORDER);

        getViewBridge().showPanels(false,false);

        // The map listener is cleared before the confirmation route is drawn.
        clearMapListener();

        // The route is drawn from the ride's pickup and destination, which must both be set. The
        // markers below use the geocode arguments.
        getViewBridge().drawConfirmRoute(getCurrentRide().getPickup().getLatLng(),getCurrentRide().getDestination().getLatLng(),
                destination_end,driver_location,
                (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getViewBridge().getResources().getDisplayMetrics()),
                new TouchableMapView.AnimationCallback() {

                    @Override
                    public void onFinished() {

                        ((PickupAddressView) PickupAddressPresenter.getConfirmView(PickupAddressPresenter.this)).onRouteShown();
                    }
                });

        getViewBridge().showAddresses(pickup.getAddressLine(),destination.getAddressLine());

        // Old markers are removed before new ones are placed, so repeated calls do not stack
        // markers on the map.
        removeMarkers();

        pickupMarker = getViewBridge().placeMarker(new MarkerOptions().position(pickup.getLatLng()).anchor(0.51F,0.84F).icon(Images.getRouteMarkerIcon(1,getViewBridge().getResources())).zIndex(5.0F));

        destinationMarker = getViewBridge().placeMarker(new MarkerOptions().position(destination.getLatLng()).anchor(0.51F,0.84F).icon(Images.getRouteMarkerIcon(2,getViewBridge().getResources())).zIndex(5.0F));

        // The two end markers are optional. A null point leaves its field holding whatever was
        // assigned before.
        if (pickup_end != null) centerMarker = getViewBridge().placeMarker(new MarkerOptions().position(pickup_end).anchor(0.5F,0.85F).icon(Images.getRouteMarkerIcon(3,getViewBridge().getResources())));

        if (destination_start != null) driverMarker = getViewBridge().placeMarker(new MarkerOptions().position(destination_start).anchor(0.5F,0.85F).icon(Images.getRouteMarkerIcon(4,getViewBridge().getResources())));

    }

    @Override
    public void showRouteData(RouteData routeData) {

        // The sheet is created once and reused for every later draw.
        if (lineSheet == null) lineSheet = new MapObject(null,true);

        if (isViewBridge()) lineSheet.draw(routeData,getViewBridge().getMapHolder(),getViewBridge().getResources(), 4);
    }

    public final void moveMapForLines(LatLng coordinate, int delay, boolean immediate, boolean force, boolean select_mode) {

        if (!isViewBridge()) return;

        // The center pin is reset only while no line is selected, using the drop-off pin in
        // drop-off mode and the pickup pin otherwise.
        if (!getCurrentRide().getLineInfo().isSelected()) {

            if (MapLinePickerContract.Mode.DROP_OFF_ADDRESS == getViewBridge().getPickerMode()) {

                getViewBridge().setCenterPin(Images.getPinIcon(2,false),true);

            } else {

                getViewBridge().setCenterPin(Images.getPinIcon(1,false),true);
            }
        }

        moveMapForSelect(coordinate,select_mode,delay, immediate, force);
    }

    public final void moveMapForSelect(LatLng coordinate, boolean geocode_error, int move_delay, boolean immediate, boolean force){

        if (!isViewBridge()) return;

        // Requests are dropped unless the screen is in line-select mode and the map is ready.
        if (uiMode == UiMode.LINES_SELECT_MODE && getViewBridge().isMapReady()) {

            getViewBridge().requestLocation(getCurrentRide().getLineInfo().getId(),
                    getCurrentRide().getLineInfo().isSelected(),coordinate, geocode_error, move_delay, immediate, force);
        }
    }

    public final void applyGeocodes(Geocode pickup, Geocode destination, Geocode stop,Geocode driver,RouteData pickup_route,RouteData destination_route) {

        if (!isViewBridge()) return;

        // The map is cleared first so nothing from the previous route remains. The view receives
        // stop and driver, while the ride stores pickup and destination.
        getViewBridge().clearMap();

        getViewBridge().setPickup(stop);

        getViewBridge().setDestination(driver);

        getCurrentRide().setPickup(pickup);

        getCurrentRide().setDestination(destination);

        getViewBridge().showRoutes(stop,driver,pickup_route, destination_route);
    }

}
