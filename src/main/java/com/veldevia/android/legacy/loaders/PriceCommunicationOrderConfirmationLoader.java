/*
 * Gets a price confirmation for a ride before it is ordered. The constructor flattens the ride
 * into plain values: origin and destination coordinates and addresses, pickup time in seconds,
 * payment type name, shared flag, ride type and routing info. loadInBackground sends the whole
 * Ride and pickup area when the ride price confirmation setting is on, and the flattened values
 * when it is off. Both branches end in the same copy into a LoaderResult.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;
import android.text.TextUtils;

import com.veldevia.android.legacy.model.PriceCommunicationOrderConfirmationEntity;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.pickuparea.MandatoryPickupArea;
import com.veldevia.android.legacy.settings.Settings;

import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.DefaultGeocodeService;
import unnamed.Location2;
import unnamed.PaymentTypeMapper;
import unnamed.ServiceResponse;

public class PriceCommunicationOrderConfirmationLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;
    public double originLatitude;
    public double originLongitude;
    public double destinationLatitude;
    public double destinationLongitude;
    public long pickupTimeSeconds;
    public boolean hasPickupTime;
    public String paymentType;
    public boolean isShared;
    public String originAddress;
    public String destinationAddress;
    public String rideType;
    public Ride ride;
    public MandatoryPickupArea pickupArea;
    /**
     * Computed once in the constructor from the division and the shared flag, and sent on both
     * request paths.
     */
    public String routingInfo;

    public PriceCommunicationOrderConfirmationLoader(Context context, String userToken, Ride ride, MandatoryPickupArea pickupArea) {
        super(context);
        this.userToken = userToken;
        this.ride = ride;
        this.pickupArea = pickupArea;
        this.api = new DefaultGeocodeService();
        this.userToken = userToken;
        this.originLatitude = ride.getPickup().getLatitude();
        this.originLongitude = ride.getPickup().getLongitude();
        if (ride.getDivision().isPickupDestinationAvailable()) {
            // no separate destination: the pickup point is sent as destination
            this.destinationLatitude = ride.getPickup().getLatitude();
            this.destinationLongitude = ride.getPickup().getLongitude();
            // Addresses are copied only when non-empty, so an empty address leaves the field null
            // instead of "".
            if (!TextUtils.isEmpty(ride.getPickup().getAddress())) {
                this.destinationAddress = ride.getPickup().getAddress();
            }
        } else {
            // In this branch the ride's destination is read directly, so the ride must carry one.
            this.destinationLatitude = ride.getDestination().getLatitude();
            this.destinationLongitude = ride.getDestination().getLongitude();
            if (!TextUtils.isEmpty(ride.getDestination().getAddress())) {
                this.destinationAddress = ride.getDestination().getAddress();
            }
        }
        if (!TextUtils.isEmpty(ride.getPickup().getAddress())) {
            this.originAddress = ride.getPickup().getAddress();
        }
        // Converts milliseconds to whole seconds by integer division, so 1500999 ms becomes 1500
        // s. With no pickup time the value is 0 and hasPickupTime is false, which lets the service
        // tell a missing time apart from a zero one.
        this.pickupTimeSeconds = ride.getPickUpTime() != null ? ride.getPickUpTime().getTime() / 1000l : 0l;
        this.hasPickupTime = ride.getPickUpTime() != null;
        // The payment type name comes from the division's default payment type via
        // PaymentTypeMapper, not from the ride.
        this.paymentType = PaymentTypeMapper.getName(ride.getDivision().getDefaultPaymentType());
        this.isShared = ride.isShared();
        this.rideType = ride.getRideTypeName();
        this.routingInfo = Location2.getRoutingInfo(this.ride.getDivision(), this.ride.isShared());
    }

    @Override
    public LoaderResult loadInBackground() {
        LoaderResult result = new LoaderResult();
        ServiceResponse<PriceCommunicationOrderConfirmationEntity> response;
        // The setting is read on every load, not at construction, so changing it between loads
        // changes which request is made.
        if (Settings.getInstance().isRidePriceConfirmationEnabled()) {
            // This path sends the Ride object itself. The flattened fields are used only by the
            // other branch.
            response = api.getPriceConfirmation(userToken, ride, pickupArea, routingInfo);
        } else {
            response = api.getPriceConfirmationByLocation(userToken, originLatitude, originLongitude,
                destinationLatitude, destinationLongitude, pickupTimeSeconds,
                hasPickupTime, paymentType, isShared, originAddress,
                destinationAddress, rideType, routingInfo);
        }

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
