/*
 * Calls the server's getLinePeta with a phone number, origin, destination, passenger count and
 * line id, and returns the untyped result in a LoaderResponse. All values are fixed when the
 * loader is built and sent in constructor order. A changed route or passenger count therefore
 * needs a new loader instance.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;

public class PetaLineLoader extends BaseAsyncTaskLoader
{

    private IServerApi mServerApi = new ServerApi();
    private String mPhone;
    private Geocode mOrigin;
    private Geocode mDestination;
    private int mNumberOfPassengers;
    private int mLineId;

    public PetaLineLoader(Context context,
                          String usernumber,
                          Geocode origin,
                          Geocode destination,
                          int numberOfPassengers,
                          int lineId)
    {
        super(context);
        // The phone number arrives as usernumber and is kept in mPhone; it is the first argument
        // of the server call.
        this.mPhone = usernumber;
        this.mOrigin = origin;
        this.mDestination = destination;
        this.mNumberOfPassengers = numberOfPassengers;
        this.mLineId = lineId;
    }

    @Override
    public LoaderResponse loadInBackground()
    {
        final LoaderResponse response = new LoaderResponse();
        final BaseResponse<Object> data = mServerApi.getLinePeta(mPhone, mOrigin, mDestination, mNumberOfPassengers, mLineId);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
