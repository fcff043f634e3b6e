/*
 * Submits a coupon code for a phone number, optionally with the user's position, and wraps the
 * server reply in a LoaderResponse. The constructor turns the Android Location into a LatLng, so
 * the request gets plain latitude and longitude. loadInBackground makes the blocking call.
 */
package com.veldevia.android.loaders;

import android.content.Context;
import android.location.Location;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.LoaderResponse;
import com.google.android.gms.maps.model.LatLng;

public class ActivateCouponLoader extends BaseAsyncTaskLoader {

    private String userPhone;
    private String coupon;
    private LatLng mLocation;
    private IServerApi mServerApi = new ServerApi();

    public ActivateCouponLoader(Context context, String userPhone, String coupon,Location userLocation) {
        super(context);
        this.userPhone = userPhone;
        this.coupon = coupon;
        // A null location leaves mLocation null, and that null is passed on to activateCoupon as
        // is.
        if (userLocation != null) {
            mLocation = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        }
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<Coupon> response = mServerApi.activateCoupon(userPhone, coupon, mLocation);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());
        return loaderResponse;
    }
}
