/*
 * Shows a screen for a ride whose taxi has arrived: a map with gestures turned off, centred on the
 * pickup point, plus a panel of driver and car details. The host activity must implement
 * ITaxiArrived; onAttach stores it as the callback and turns off up navigation, and onDestroy
 * turns it back on. onCreate reads the Ride from the arguments, and onActivityCreated runs initMap
 * and then initUI, both of which read that ride and the inflated view. The map view is resumed in
 * onStart and paused in onStop. A TaxiMarkerChoreograph follows the driver and receives marker
 * updates through updateMarkers until onDestroyView clears and drops it.
 */
package com.veldevia.android.fragments.current;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.core.app.ActivityCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.controls.map.MapImageFactory;
import com.veldevia.android.controls.map.TaxiMarkerChoreograph;
import com.veldevia.android.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.NoneClickableFragment;
import unnamed.PicassoCircleTransform;
import com.veldevia.android.model.Driver;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.TaxiMarkerHolder;
import com.veldevia.android.settings.Settings;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;

import java.util.Locale;

public class TaxiArrivedDialogFragment extends NoneClickableFragment {

    /**
     * Set in onAttach, which throws unless the activity implements ITaxiArrived, so it is non-null
     * for the rest of the lifecycle.
     */
    private ITaxiArrived callback;
    private Ride mRide;
    private TouchableMapView mMapView;
    private GoogleMap mMap;
    private PicassoCircleTransform circleTransform;
    /**
     * Non-null only between initMap and onDestroyView, which is why updateMarkers checks it.
     */
    private TaxiMarkerChoreograph mTaxiMarkerChoreograph;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ITaxiArrived) {
            callback = (ITaxiArrived) activity;

        } else {
            throw new IllegalStateException("Parent activity must implement ITaxiArrived interface");
        }
        // Up navigation stays off while this fragment exists and is restored in onDestroy.
        callback.setDisplayHomeAsUpEnabled(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The map view's pause and resume are tied to onStop and onStart rather than onPause and
        // onResume.
        mMapView.onPause();
    }

    @Override
    public void onDestroyView() {
        // The map view is destroyed first, then the choreograph's markers are cleared and
        // following stops, all before super.onDestroyView.
        mMapView.onDestroy();

        //Clear Taxi Markers
        if (mTaxiMarkerChoreograph != null) {
            mTaxiMarkerChoreograph.clearMarkers();
            mTaxiMarkerChoreograph.stopFollowDriver();
            mTaxiMarkerChoreograph = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callback.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws if there are no arguments, and fails the cast if the stored value is not a Ride.
        mRide = (Ride) getArguments().getSerializable("PARAM_ORDER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.taxi_arrived_fragment_dialog, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initMap must come first, and both calls rely on getView(), which is set once
        // onCreateView has returned the inflated layout.
        initMap();
        initUI();
    }

    private void initMap() {
        mMapView = (TouchableMapView) getView().findViewById(R.id.map);
        // No saved state is passed, so the map view starts fresh each time the view is created.
        mMapView.onCreate(null);
        // Runs before MapImageFactory builds the marker icon below.
        MapsInitializer.initialize(getActivity());
        mMap = mMapView.getGoogleMap();

        // Passing false keeps the my-location layer off even when location permission has been
        // granted.
        setBasicMapSettings(mMap, false);

        mMapView.setAllowGestures(false);

        // Adds 10 pixels of padding on the left and the right only.
        mMap.setPadding(10, 0, 10, 0); // Left, Top, Right, Bottom
        // The anchor (0.5, 0.9) puts the icon's horizontal centre, 90% of the way down, over the
        // pickup point.
        mMap.addMarker(new MarkerOptions().
                icon(MapImageFactory.getSmallImageDescriptor(1, getResources()))
                .anchor(0.5f, 0.9f)
                .position(mRide.getPickupLocation().toLatLng()).visible(true));
        // Jumps straight to the pickup point at the map view's default zoom, with no animation.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mRide.getPickupLocation().toLatLng(), mMapView.getDefaultZoom()));

        // Following is stopped and its markers cleared in onDestroyView.
        mTaxiMarkerChoreograph = new TaxiMarkerChoreograph(mMapView);
        // Starts following the ride's driver by id; this is undone in onDestroyView.
        mTaxiMarkerChoreograph.followDriver(mRide.getDriverId());
    }

    /**
     * Turns off rotation, tilt, the map toolbar, buildings, every gesture and the my-location
     * button. The my-location layer is enabled only when fine location permission is granted and
     * isLocationEnable is true. The permission check comes first because enabling that layer
     * without the permission throws a SecurityException.
     */
    protected void setBasicMapSettings(GoogleMap maps, boolean isLocationEnable) {
        maps.getUiSettings().setRotateGesturesEnabled(false);
        maps.getUiSettings().setTiltGesturesEnabled(false);
        maps.getUiSettings().setMapToolbarEnabled(false);
        maps.setBuildingsEnabled(false);
        maps.getUiSettings().setAllGesturesEnabled(false);
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) ==
                PackageManager.PERMISSION_GRANTED) {
            maps.setMyLocationEnabled(isLocationEnable);
        } else {
            maps.setMyLocationEnabled(false);
        }

        maps.getUiSettings().setMyLocationButtonEnabled(false);
    }

    private void initUI() {
        //Initialize UI
        TextView message = (TextView) getView().findViewById(R.id.lbl_title);
        // The title text comes from the ride's division messages rather than from a string
        // resource.
        message.setText(mRide.getRideDivision().getMessages().getArrivedScreenTitle());
        // The same button does different things: the ride owner is sent on to message the driver
        // through the callback, and anyone else simply closes this screen by popping the back
        // stack.
        getView().findViewById(R.id.btn_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback != null) {
                    if (mRide.isOwner()) {
                        callback.onSendMessageToDriverClicked();
                    } else {
                        getFragmentManager().popBackStack();
                    }
                }
            }
        });

        // For someone who is not the owner, the button dismisses the screen, so its label is
        // replaced with OK.
        if (!mRide.isOwner()) {
            TextView okBtn = (TextView) getView().findViewById(R.id.btn_message);
            okBtn.setText(R.string.general_pop_up_dialog_btn_ok);
        }

        initDriverInfo(mRide.getDriver());
    }

    /**
     * This function sets the corresponding UI for driver information
     */
    private void initDriverInfo(final Driver driver) {
        View driverInfoPanel = getView().findViewById(R.id.driver_info_panel);
        // A resource id of 0 removes the panel's background.
        driverInfoPanel.setBackgroundResource(0);

        driverInfoPanel.findViewById(R.id.arrived_view).setVisibility(View.GONE);  // Hide Arrived because its
        // implicitly arrived

        circleTransform = new PicassoCircleTransform();
        ImageView driverImg = (ImageView) driverInfoPanel.findViewById(R.id.img_driver);
        // The picture is loaded only when its URL is non-empty and differs from the URL stored in
        // the image tag. The tag is set before the load starts, so binding the same driver again
        // does not request the image a second time.
        if (!TextUtils.isEmpty(driver.getPicture())
                && !driver.getPicture().equals(driverImg.getTag())) {
            driverImg.setTag(driver.getPicture());
            // The contact placeholder shows while the image loads, and the loaded image is fitted,
            // centre-cropped and then cut into a circle.
            Picasso.get().load(driver.getPicture()).placeholder(R.drawable
                    .contact_default).fit().centerCrop().transform(circleTransform).into(driverImg);
        }

        ((TextView) driverInfoPanel.findViewById(R.id.lbl_name)).setText(driver.getName());
        ((RatingBar) driverInfoPanel.findViewById(R.id.raiting_indicator)).setRating(driver.getRating());
        ((TextView) driverInfoPanel.findViewById(R.id.driver_ratings)).setText("(" + driver.getRatingsCount() + ")");

        // Any non-zero Wi-Fi state shows the divider, the icon and the free Wi-Fi label; zero
        // hides all three.
        if (mRide.getWiFiState() != 0) {
            driverInfoPanel.findViewById(R.id.wifi_divider).setVisibility(View.VISIBLE);
            driverInfoPanel.findViewById(R.id.img_wifi).setVisibility(View.VISIBLE);
            driverInfoPanel.findViewById(R.id.lbl_free_wifi).setVisibility(View.VISIBLE);
        } else {
            driverInfoPanel.findViewById(R.id.wifi_divider).setVisibility(View.GONE);
            driverInfoPanel.findViewById(R.id.img_wifi).setVisibility(View.GONE);
            driverInfoPanel.findViewById(R.id.lbl_free_wifi).setVisibility(View.GONE);
        }

        // For the United States, the third car cell, its divider and the driver title are hidden,
        // and the base label is shown. Cell 1 shows the model and cell 2 the licence number.
        if (Settings.getInstance().isUnitedStates()) {
            driverInfoPanel.findViewById(R.id.car_info_cell3_group).setVisibility(View.GONE);
            driverInfoPanel.findViewById(R.id.car_info_divider2).setVisibility(View.GONE);
            driverInfoPanel.findViewById(R.id.your_driver_title).setVisibility(View.GONE);

            driverInfoPanel.findViewById(R.id.lbl_base).setVisibility(View.VISIBLE);
            // With only a fleet name set, it is shown alone. With only a number set, the number is
            // shown alone. With both set, for example "Metro" and "12", the label reads "Metro
            // (#12)". With neither, the label keeps whatever text the layout gave it.
            if (!TextUtils.isEmpty(driver.getFleetName()) && TextUtils.isEmpty(driver.getFleetNumber())) {
                ((TextView) driverInfoPanel.findViewById(R.id.lbl_base)).setText(driver.getFleetName());
            } else if (TextUtils.isEmpty(driver.getFleetName()) && !TextUtils.isEmpty(driver.getFleetNumber())) {
                ((TextView) driverInfoPanel.findViewById(R.id.lbl_base)).setText(driver.getFleetNumber());
            } else if (!TextUtils.isEmpty(driver.getFleetName()) && !TextUtils.isEmpty(driver.getFleetNumber())) {
                ((TextView) driverInfoPanel.findViewById(R.id.lbl_base)).setText(
                        String.format("%s (#%s)", driver.getFleetName(), driver.getFleetNumber()));
            }

            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel);
            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell1_value)).setText(driver.getCarModel());
            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell2_title)).setText(R.string.ListItem_CarNumber);
            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell2_value)).setText(driver.getLicenseNumber());
        } else if (Settings.getInstance().isRussia()) {
            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel);
            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell1_value)).setText(driver.getCarModel());
            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell2_title)).setText(R.string.ListItem_CarColor);
            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell2_value)).setText(driver.getCarColor());

            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell3_title)).setText(R.string.ListItem_CarNumber);
            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell3_value)).setText(driver.getLicenseNumber());
        } else {
            // Israel with an English-language locale gets its own model title string; every other
            // region in this branch gets the standard one.
            if (Settings.getInstance().isIsrael() && Locale.getDefault().getLanguage().toLowerCase().contains("en")) {
                ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel_IL);
            } else {
                ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell1_title)).setText(R.string.ListItem_CarModel);
            }

            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell1_value)).setText(driver.getCarModel());

            // Outside the United States and Russia only two cells are used: the model and the
            // licence number. Russia also shows the car colour and moves the licence number into
            // cell 3.
            driverInfoPanel.findViewById(R.id.car_info_cell3_group).setVisibility(View.GONE);
            driverInfoPanel.findViewById(R.id.car_info_divider2).setVisibility(View.GONE);

            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell2_title)).setText(R.string.ListItem_CarNumber);
            ((TextView) driverInfoPanel.findViewById(R.id.car_info_cell2_value)).setText(driver.getLicenseNumber());
        }

        driverInfoPanel.findViewById(R.id.img_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call goes through only while a ride with a driver is present.
                if (callback != null && mRide != null && mRide.getDriver() != null) {
                    callback.onCallDriverClicked();
                }
            }
        });   // Set Call
    }

    /**
     * Forwards marker updates to the choreograph, and does nothing before initMap has run or after
     * onDestroyView has dropped it.
     */
    public void updateMarkers(SparseArray<TaxiMarkerHolder> newMarkers, boolean animateOnUpdate,
                              boolean removeMarkers, Integer divisionId) {

        if (mTaxiMarkerChoreograph != null) {
            mTaxiMarkerChoreograph.updateMarkers(newMarkers, animateOnUpdate, removeMarkers, divisionId);
        }
    }
}
