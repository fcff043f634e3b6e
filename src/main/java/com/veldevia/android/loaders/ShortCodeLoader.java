/*
 * Resolves a short code against the given server URL and country code on the loader thread. If an
 * origin address comes back, it goes through parseTemplates, its full address is replaced by its
 * second row, and the short code is stored on the body. If the body also carries a coupon code, a
 * second call activates that coupon for the user's phone and location, and the coupon is attached
 * only when that call succeeds. The LoaderResponse carries the short-code call's HTTP code, body
 * and throwable; the coupon call's outcome is never reported there.
 */
package com.veldevia.android.loaders;

import android.content.Context;
import android.location.Location;
import android.text.TextUtils;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.api.parsers.GeocodeHelper;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.model.ShortCodeResponse;
import com.google.android.gms.maps.model.LatLng;

public class ShortCodeLoader extends BaseAsyncTaskLoader {

    private IServerApi mServerApi;
    private SearchConfiguration searchConfiguration;
    private String shortCodeBaseUrl;
    private final String shortcode;
    private String userPhone;
    private LatLng mLocation;
    private final String countryCode;

    public ShortCodeLoader(Context context, String serverUrl, String userPhone, String sc, String countryCode,
                           SearchConfiguration searchConfiguration, Location userLocation) {
        super(context);
        shortCodeBaseUrl = serverUrl;
        this.userPhone = userPhone;
        this.shortcode = sc;
        this.countryCode = countryCode;
        this.searchConfiguration = searchConfiguration;
        mServerApi = new ServerApi();
        // Location is optional; when it is null, mLocation stays null and is passed as null to
        // activateCoupon.
        if (userLocation != null) {
            mLocation = new LatLng(userLocation.getLatitude(), userLocation.getLongitude());
        }
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<ShortCodeResponse> shortCodeResponse = mServerApi.getShortCodeInfo(shortCodeBaseUrl, shortcode, countryCode);
        // All three must be present before any enrichment runs; a body without an origin address
        // also skips the coupon step.
        if (shortCodeResponse != null && shortCodeResponse.getBody() != null
                && shortCodeResponse.getBody().getOriginAddress() != null) {
            GeocodeHelper.parseTemplates(shortCodeResponse.getBody().getOriginAddress(), searchConfiguration);
            shortCodeResponse.getBody().getOriginAddress().setFullAddress(
                    shortCodeResponse.getBody().getOriginAddress().getSecondRow());
            shortCodeResponse.getBody().setShortCode(shortcode);
            if (!TextUtils.isEmpty(shortCodeResponse.getBody().getCouponCode())) {
                BaseResponse<Coupon> couponResponse = mServerApi.activateCoupon(userPhone,
                        shortCodeResponse.getBody().getCouponCode(), mLocation);
                // A coupon call that returns a throwable or an empty body leaves the short-code
                // body without a coupon.
                if (couponResponse.getThrowable() == null && couponResponse.getBody() != null) {
                    shortCodeResponse.getBody().setFtrCoupon(couponResponse.getBody());
                }
            }
        }
        response.setHttpCode(shortCodeResponse.getHttpCode());
        response.setData(shortCodeResponse.getBody());
        response.setThrowable(shortCodeResponse.getThrowable());
        return response;
    }

}
