/*
 * Loads which ride divisions are available at a location and time, and keeps the last good answer
 * in AppProfile as a fallback. A reply without a throwable overwrites that cache. A failed reply
 * is replaced by the cached answer when one exists, so callers then get data instead of an error.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.DivisionAvailabilityResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.google.android.gms.maps.model.LatLng;

public class DivisionAvailability extends BaseAsyncTaskLoader {


    private IServerApi mServerApi;
    private LatLng location;
    private String userPhone;
    private long timestamp;

    public DivisionAvailability(Context context, String userPhone, LatLng location, long timestamp) {
        super(context);
        this.timestamp = timestamp;
        mServerApi = new ServerApi();
        this.userPhone = userPhone;
        this.location = location;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse loaderResponse = new LoaderResponse();
        BaseResponse<DivisionAvailabilityResponse> response = mServerApi.getDivisionAvailability(userPhone, location, timestamp);
        loaderResponse.setHttpCode(response.getHttpCode());
        loaderResponse.setData(response.getBody());
        loaderResponse.setThrowable(response.getThrowable());


        // The error code is copied before the fallback below clears the throwable, so a response
        // served from the cache can still carry the failed call's error code.
        if (response.getThrowable() != null) {
            loaderResponse.setErrorCode(response.getThrowable().getErrorCode());
        }


        // Success here means only that there is no throwable; the HTTP code is not checked.
        if (loaderResponse != null && loaderResponse.getThrowable() == null) {
            AppProfile.getInstance().setCachedAvailableDivisions(
                    (DivisionAvailabilityResponse)loaderResponse.getData());
        }
        else if (AppProfile.getInstance().hasCachedAvailableDivision()) {
            // The cached data is returned with the HTTP code of the failed request, which is left
            // in place.
            loaderResponse.setData(AppProfile.getInstance().getCachedAvailableDivision());
            loaderResponse.setThrowable(null);
        }

        return loaderResponse;
    }

}
