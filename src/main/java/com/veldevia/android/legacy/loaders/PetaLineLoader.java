/*
 * Requests results for one line between an origin and a destination geocode from the geocode
 * service, passing offset and count through unchanged. The constructor only stores its arguments.
 * loadInBackground makes the single call and copies the response's status, data and error into a
 * new LoaderResult, with no further processing of the result.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import com.veldevia.android.legacy.model.Geocode;

import unnamed.DefaultGeocodeService;
import unnamed.GeocodeService;
import unnamed.ServiceResponse;
import unnamed.LoaderResult;

public class PetaLineLoader extends BaseAsyncTaskLoader {

    public String lineId;
    public Geocode origin;
    public Geocode destination;
    public int offset;
    public int count;

    public GeocodeService api = new DefaultGeocodeService();

    public PetaLineLoader(Context context, String lineId, Geocode origin, Geocode destination,
                          int offset, int count) {

        super(context);

        this.lineId = lineId;
        this.origin = origin;
        this.destination = destination;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public LoaderResult loadInBackground() {

        LoaderResult result = new LoaderResult();

        ServiceResponse<Object> response = api.getPetaLine(lineId, origin, destination, offset, count);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        return result;
    }
}
