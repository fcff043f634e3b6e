/*
 * Asks the server for drivers near the device for the user's phone. The constructor reads the
 * device's last known location once. loadInBackground then sends that location and returns the
 * InviteDriversResponse, HTTP code and throwable in a LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.content.Context;
import android.location.Location;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.InviteDriversResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.utils.DeviceUtils;
import com.google.android.gms.maps.model.LatLng;

public class StreetHailGetDriversTask extends BaseAsyncTaskLoader {

    private IServerApi mServerApi = new ServerApi();
    private String userPhone;
    private LatLng userLocation;

    public StreetHailGetDriversTask(Context context, String phone) {
        super(context);
        userPhone = phone;

        // The location is read when the loader is built, not when it loads, so every run of this
        // instance sends the same point; if none is known, userLocation stays null and null is
        // sent.
        Location deviceLocation = DeviceUtils.getDeviceLastKnownLocation(context);
        if (deviceLocation != null) {
            userLocation = new LatLng(deviceLocation.getLatitude(), deviceLocation.getLongitude());
        }
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<InviteDriversResponse> data = mServerApi.streetHailGetDrivers(userPhone, userLocation);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }


}
