/*
 * Activates a coupon code through the geocode service and copies the service's status, coupon data
 * and error unchanged into a LoaderResult. The constructor taking a Location is the full form and
 * reduces the location to a LatLng. The constructor taking only strings delegates to it with a
 * null PIN and a null location.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;
import android.location.Location;

import com.veldevia.android.legacy.model.Coupon;
import com.google.android.gms.maps.model.LatLng;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class ActivateCouponLoader extends BaseAsyncTaskLoader {

    public GeocodeService couponApi;
    public String couponCode;
    public String activationPin;
    /**
     * Holds only latitude and longitude. It stays null when no Location was given, and that null
     * is passed to the service as is.
     */
    public LatLng location;

    public ActivateCouponLoader(Context context, String couponCode, String activationPin, Location location) {
        super(context);
        this.couponApi = new DefaultGeocodeService();
        this.couponCode = couponCode;
        this.activationPin = activationPin;
        if (location != null) {
            this.location = new LatLng(location.getLatitude(), location.getLongitude());
        }
    }

    /**
     * The coupon screen's form (the user's token, the code, the device): the service names the
     * user by the session's phone, so only the code is sent, with no PIN or location.
     */
    public ActivateCouponLoader(Context context, String userToken, String couponCode, String deviceId) {
        // The cast is needed because both constructors take a fourth reference argument, so a bare
        // null would be ambiguous between the Location and String overloads.
        this(context, couponCode, null, (Location) null);
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        // The PIN and location may both be null here, as they are after the string-only
        // constructor.
        final ServiceResponse<Coupon> response = couponApi.activateCoupon(
                couponCode, activationPin, location);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
