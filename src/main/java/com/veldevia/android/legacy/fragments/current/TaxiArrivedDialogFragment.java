/*
 * Shows a ride's arrival screen: the pickup point and route on a map without gestures, the arrival
 * text, and driver and car details, with message and call buttons routed to the host activity. The
 * host must implement TaxiArrivedListener; its interaction is disabled from onAttach until
 * onDestroy. onCreate reads the Ride from the arguments, then onActivityCreated builds the map
 * before the views. The map loads asynchronously, and only its ready callback creates
 * mapController, so updateRoute does nothing until then. Map lifecycle calls follow onStart,
 * onStop and onDestroyView.
 */
package com.veldevia.android.legacy.fragments.current;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.Locale;

import unnamed.TaxiArrivedListener;
import com.veldevia.android.legacy.model.RouteInfo;
import com.squareup.picasso.RequestCreator;
import com.veldevia.android.controls.map.MapImageFactory;
import unnamed.RideMapController;
import unnamed.PicassoCircleTransform;

public class TaxiArrivedDialogFragment extends NoneClickableFragment {
    /**
     * Set in onAttach from the host activity; every button action goes through it.
     */
    public TaxiArrivedListener listener;
    /**
     * A new instance is made on each bindDriver call and used for the driver photo.
     */
    public PicassoCircleTransform driverImageTransformation;

    // Map
    public TouchableMapView mapView;
    /**
     * Read from the "PARAM_ORDER" argument; the map callback, view binding and click handlers all
     * read it.
     */
    public Ride ride;
    /**
     * Null until the map is ready and again after onDestroyView; callers check it before use.
     */
    public RideMapController mapController;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Any other host throws, so the fragment cannot attach to an activity without the
        // listener.
        if (activity instanceof TaxiArrivedListener) {
            listener = (TaxiArrivedListener) activity;

            // Disabled here and turned back on only in onDestroy.
            listener.setInteractionEnabled(false);
        } else {
            throw new IllegalStateException("Parent activity must implement ITaxiArrived interface");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment must be created with arguments holding a Serializable Ride under
        // "PARAM_ORDER".
        ride = (Ride) getArguments().getSerializable("PARAM_ORDER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout must hold every id looked up below, such as map, arrived_time, btn_message
        // and driver_info_panel.
        return inflater.inflate(R.layout.taxi_arrived_fragment_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Both calls need getView(), so they run here after the view exists; the map's ready
        // callback may fire after initViews.
        initMap();
        initViews();
    }

    public final void initMap() {
        mapView = getView().findViewById(R.id.map);

        // Passing null gives the map no saved state, so map state is rebuilt each time.
        mapView.onCreate(null);
        mapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(final GoogleMap googleMap) {
                // Passing false keeps the my-location layer off even when permission is granted.
                configureMap(googleMap, false);
                googleMap.setPadding(10, 0, 10, 0);
                MarkerOptions mk = new MarkerOptions();
                mk.icon(MapImageFactory.getSmallImageDescriptor(1, getResources()));
                // The anchor centres the icon horizontally and sets it at 90% of its height, so
                // its lower tip marks the pickup point.
                mk.anchor(0.5f, 0.9f);
                mk.position(ride.getPickupLocation().getLatLng());
                mk.visible(true);

                googleMap.addMarker(mk);
                // The camera jumps without animation to the pickup point at the map view's default
                // zoom.
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                        ride.getPickupLocation().getLatLng(), mapView.getDefaultZoom()));

                // The controller exists only from here on; updateRoute calls made before this
                // point are dropped.
                mapController = new RideMapController(mapView, googleMap);

                mapController.drawRoute(ride.getRoutePoints());
            }
        });

        MapsInitializer.initialize(getActivity());

        // Disable map gestures
        mapView.setAllowGestures(false);
    }

    public void configureMap(GoogleMap googleMap, boolean enableLocation) {
        // Rotate, tilt and toolbar are switched off one by one before all gestures are disabled.
        googleMap.getUiSettings().setRotateGesturesEnabled(false);
        googleMap.getUiSettings().setTiltGesturesEnabled(false);
        googleMap.getUiSettings().setMapToolbarEnabled(false);
        googleMap.setBuildingsEnabled(true);

        googleMap.getUiSettings().setAllGesturesEnabled(false);

        // enableLocation is applied only when fine location is granted; otherwise the layer is
        // forced off, and a SecurityException from that call is swallowed.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            googleMap.setMyLocationEnabled(enableLocation);
        } else {
            try {
                googleMap.setMyLocationEnabled(false);
            } catch (SecurityException ignored) {
                // Do nothing
            }
        }

        // The my-location button stays hidden whatever enableLocation says.
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
    }

    public final void initViews() {
        TextView arrivedTime = getView().findViewById(R.id.arrived_time);
        // The arrival text shows only when the ride, its ride info and its arrival info are all
        // present; otherwise the field is emptied.
        arrivedTime.setText(ride != null && ride.getRideInfo() != null && ride.getRideInfo().getArrivalInfo() != null ? ride.getRideInfo().getArrivalInfo().getText() : "");

        getView().findViewById(R.id.btn_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button serves two roles: with messaging it contacts the driver; without it,
                // it is relabelled OK and pops the back stack, closing this screen.
                if (listener != null) {
                    if (ride.isMessagingAvailable()) {
                        listener.onMessageDriver();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        });
        if (!ride.isMessagingAvailable()) {
            ((TextView) getView().findViewById(R.id.btn_message)).setText(R.string.general_pop_up_dialog_btn_ok);
        }

        // Without a driver, the whole driver panel is hidden instead of bound.
        if (ride.getDriver() != null) {
            bindDriver(ride.getDriver());
        } else {
            onDriverMissing();
        }
    }

    /** The ride has no driver: the driver panel has nothing to show, so it hides. */
    public final void onDriverMissing() {
        getView().findViewById(R.id.driver_info_panel).setVisibility(View.GONE);
    }

    public final void bindDriver(final Driver driver) {
        View infoPanelView = getView().findViewById(R.id.driver_info_panel);
        // Resource 0 clears the panel background, and the arrived sub-view is hidden for this
        // screen.
        infoPanelView.setBackgroundResource(0);

        View arrivedView = infoPanelView.findViewById(R.id.arrived_view);
        arrivedView.setVisibility(View.GONE);

        // Load driver image
        driverImageTransformation = new PicassoCircleTransform();
        ImageView dimg = (ImageView) infoPanelView.findViewById(R.id.img_driver);
        // The view's tag holds the last URL loaded, so binding the same picture again skips the
        // reload; an empty picture leaves the image as it is.
        if (!TextUtils.isEmpty(driver.getPicture()) && !driver.getPicture().equals(dimg.getTag())) {
            dimg.setTag(driver.getPicture());
            RequestCreator req = Picasso.get().load(driver.getPicture());
            req.placeholder(R.drawable.contact_default);
            req.fit();
            req.centerCrop();
            req.transform(driverImageTransformation);
            req.into(dimg);
        }

        // Bind names and ratings
        ((TextView) infoPanelView.findViewById(R.id.driver_name)).setText(driver.getName());

        ((TextView) infoPanelView.findViewById(R.id.rate_driver)).setText(driver.getRatingText());

        // Show driver's license number if exist
        if(!TextUtils.isEmpty(driver.getLicenseNumber())) {
            // The licence divider and text are only ever shown here, never hidden, so without a
            // licence they keep the layout's default visibility.
            getView().findViewById(R.id.divider_driver_license).setVisibility(View.VISIBLE);
            ((TextView) getView().findViewById(R.id.txt_driver_license)).setText(driver.getLicenseNumber());
        }

        // Wifi information
        final boolean isFreeWifi = ride.getFreeWifi() != 0;
        // Any non-zero getFreeWifi counts as free wifi; the divider, icon and label always change
        // together.
        if (isFreeWifi) {
            infoPanelView.findViewById(R.id.wifi_divider).setVisibility(View.VISIBLE);
            infoPanelView.findViewById(R.id.img_wifi).setVisibility(View.VISIBLE);
            infoPanelView.findViewById(R.id.lbl_free_wifi).setVisibility(View.VISIBLE);
        } else {
            infoPanelView.findViewById(R.id.wifi_divider).setVisibility(View.GONE);
            infoPanelView.findViewById(R.id.img_wifi).setVisibility(View.GONE);
            infoPanelView.findViewById(R.id.lbl_free_wifi).setVisibility(View.GONE);
        }

        // A known car colour selects three cells: model, colour and number. Without one, two cells
        // show model and number, and the third cell and its divider are hidden.
        boolean detailedModel = !TextUtils.isEmpty(driver.getCarColor());
        if (detailedModel) {
            ((TextView) infoPanelView.findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel);
            ((TextView) infoPanelView.findViewById(R.id.car_info_cell1_value)).setText(driver.getCarModel());

            ((TextView) infoPanelView.findViewById(R.id.car_info_cell2_title)).setText(R.string.ListItem_CarColor);
            ((TextView) infoPanelView.findViewById(R.id.car_info_cell2_value)).setText(driver.getCarColor());

            ((TextView) infoPanelView.findViewById(R.id.car_info_cell3_title)).setText(R.string.ListItem_CarNumber);
            ((TextView) infoPanelView.findViewById(R.id.car_info_cell3_value)).setText(driver.getCarNumber());
        } else {
            // The _IL model title is used only when Settings reports isIsrael and the default
            // locale's language code contains "en".
            if (Settings.getInstance().isIsrael() && Locale.getDefault().getLanguage().toLowerCase().contains("en")) {
                ((TextView) infoPanelView.findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel_IL);
            } else {
                ((TextView) infoPanelView.findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel);
            }
            ((TextView) infoPanelView.findViewById(R.id.car_info_cell1_value)).setText(driver.getCarModel());

            infoPanelView.findViewById(R.id.car_info_cell3_group).setVisibility(View.GONE);
            infoPanelView.findViewById(R.id.car_info_divider2).setVisibility(View.GONE);

            ((TextView) infoPanelView.findViewById(R.id.car_info_cell2_title)).setText(R.string.ListItem_CarNumber);
            ((TextView) infoPanelView.findViewById(R.id.car_info_cell2_value)).setText(driver.getCarNumber());
        }

        // Call to driver
        infoPanelView.findViewById(R.id.img_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A call starts only while the listener, the ride and its driver are all present.
                if (listener != null && ride != null && ride.getDriver() != null) {
                    listener.onCallDriver();
                }
            }
        });
    }

    public void updateRoute(ArrayMap<String, RouteInfo> route, boolean zoomToPoints, boolean animateMap, Integer defaultZoom) {
        // Before the map is ready, or after the view is destroyed, the route update is dropped.
        if (mapController != null) {
            mapController.updateRoute(route, zoomToPoints, animateMap, defaultZoom);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The map resumes in onStart and pauses in onStop, so it runs whenever the fragment is
        // visible, not only in the foreground.
        mapView.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        mapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed and the controller cleared, destroyed and nulled before super,
        // so no later updateRoute reaches a dead controller.
        mapView.onDestroy();
        if (mapController != null) {
            mapController.clear();
            mapController.destroy();
            mapController = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This restores the interaction that onAttach disabled.
        listener.setInteractionEnabled(true);
        // onDestroyView normally nulls the controller already; this cleanup runs only if it is
        // still set.
        if (mapController != null) {
            mapController.clear();
            mapController.destroy();
        }

    }
}
