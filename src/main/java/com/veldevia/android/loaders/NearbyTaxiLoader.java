/*
 * Fetches taxis near a location from the server, optionally limited to one car division and tied
 * to an order, and returns the result as a LoaderResponse. A location with a zero latitude or
 * longitude is rejected locally with code 403 and an ApiException, and no request is sent.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.model.LoaderResponse;
import com.google.android.gms.maps.model.LatLng;

public class NearbyTaxiLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    private LatLng location;
    private int classId;
    private int orderId;

    public NearbyTaxiLoader(Context context, LatLng location, CarDivision division, int orderId)
    {
        super(context);
        this.location = location;
        this.orderId = orderId;
        // The division id is used only when the division asks to hide other divisions' markers;
        // otherwise, or with a null division, -1 is stored.
        if (division != null && division.isHideOtherDivisionMapMarkers())
            classId = division.getId();
        else
            classId = -1;
    }

    public NearbyTaxiLoader(Context context, LatLng location, CarDivision division)
    {
        // Builds a loader without an order id by passing -1.
        this(context, location, division, -1);
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();

        //Check if lat/lng is zero
        if (location.latitude == 0 || location.longitude == 0)
        {
            response.setHttpCode(403);
            response.setData(null);
            response.setThrowable(new ApiException(1, "Lat/Lng cannot be 0", null));
        }
        else
        {
            final BaseResponse<Object> data = mServerApi.getNearbyTaxi(location,
                    -1,
                    classId,
                    -1,
                    orderId);
            response.setHttpCode(data.getHttpCode());
            response.setData(data.getBody());
            response.setThrowable(data.getThrowable());
        }
        return response;
    }
}
