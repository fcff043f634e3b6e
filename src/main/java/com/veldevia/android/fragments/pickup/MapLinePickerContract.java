/*
 * Contract for a line-based ride picker screen. A Presenter receives ride, address, line, fare,
 * mode and order-lifecycle input, and a PickerView renders lines, ride details, route, map points
 * and confirmation data. Mode lists the screen's steps in the order that next() walks through.
 */
package com.veldevia.android.fragments.pickup;

import android.graphics.drawable.Drawable;

import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.lines.Line;
import com.google.android.gms.maps.model.LatLng;

import unnamed.BaseContract;
import com.veldevia.android.legacy.model.RouteInfo;

public interface MapLinePickerContract extends BaseContract {

    /**
     * Input side of the screen: apart from resolveMode and getCurrentMode, every method is a void
     * notification or setter.
     */
    interface Presenter {
        void setRide(Ride ride);

        void setAddresses(Geocode pickupAddress, Geocode dropOffAddress
                , RouteInfo routeInfoPickup, RouteInfo routeInfoDestination);

        void onEditPickup();

        void onLinePicked();

        void onBackPressed();

        void onRideSelected(Ride ride);

        void onModeChanged(Mode mode);

        void setLine(Line line);

        void onDropOffCleared();

        void onMapReady();

        void onNextClicked();

        void setMode(MapLinePickerContract.Mode mode);

        Mode resolveMode(Mode mode);

        void onFareChanged(float fare);

        void onConfirmOrder();

        void onCancelOrder();

        void onResumeOrder();

        MapLinePickerContract.Mode getCurrentMode();
    }

    /**
     * Output side of the screen; most display methods take values already converted to strings,
     * resource ids, visibility values or drawables, so formatting happens before the call, and
     * getPickupLatLng is its only query.
     */
    interface PickerView extends BaseContract.BaseView {

        void showNoLines();

        void showLineItem(
                String roundedId
                , int labelVisibility
                , int labelBackgroundRes
                , String label
                , int count
                , Drawable tag
                , boolean tagVisible
                , boolean tagEnabled
        );

        void showRideDetails(
                String price
                , String rideDetails
                , String phoneNumber
                , String phoneLabel
                , String title
        );

        void showCarTypeInfo(
                String divisionTitle
                , String icon
                , String name
                , int colorStart
                , int colorEnd
                , boolean showFutureRideIcon
        );

        void setButtonsEnabled(boolean enabled);

        void showFare(float fare);

        void showMessage(String message);

        void showRideSummary(
                Ride ride
                , CreditCard creditCard
                , boolean isFutureRide
                , boolean paymentBlocked
        );

        void showLoading();

        void showEmptyState();

        void hideLoading();

        void setDivisionSelection(CarDivision currentDivision, int gtPassPackagesCount);

        void showStatus(String status, int subTextVisible2);

        LatLng getPickupLatLng();

        /**
         * Receives the pickup and drop-off points together with a center point and a southwest
         * corner.
         */
        void showRoute(
                Geocode pickupAddress
                , Geocode dropOffAddress
                , LatLng pickup
                , LatLng dropOff
                , LatLng center
                , LatLng southwest
        );

        void showPickupPoint(
                RouteInfo routeInfo
        );

        void showAddresses(
                Geocode pickupAddress
                , Geocode dropOffAddress
        );

        void showDropOffPoint(
                RouteInfo routeInfo
        );

        void clearRoute();
        void clearMap();

        /**
         * Receives the confirmation values already formatted as strings, plus an offset and the
         * future-ride flag.
         */
        void showConfirmDetails(
                String phoneNumber
                , String pickupBorough
                , String pickup
                , String dropOff
                , String price
                , String title
                , int offset
                , boolean isFutureRide
        );
    }


    /**
     * Declaration order matters: next() derives each step from the ordinal, so reordering the
     * constants changes the flow.
     */
    enum Mode {
        LINE_PICKER, PICKUP_ADDRESS, DROP_OFF_ADDRESS, CONFIRM_ORDER;

        public Mode next() {
            // Returns the following constant, e.g. PICKUP_ADDRESS.next() gives DROP_OFF_ADDRESS,
            // while CONFIRM_ORDER.next() gives null, which callers must handle.
            return ordinal() < values().length - 1 ? values()[ordinal() + 1] : null;
        }
    }
}
