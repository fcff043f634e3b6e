/*
 * Fetches reference data for one reference id. Whenever the response carries data, it stores that
 * data in FavoritesRepository under the id as a list.
 */
package com.veldevia.android.legacy.loaders;

import android.content.Context;

import java.util.List;

import unnamed.DefaultGeocodeService;
import unnamed.FavoritesRepository;
import unnamed.GeocodeService;
import unnamed.LoaderResult;
import unnamed.ServiceResponse;

public class ReferenceLoader extends BaseAsyncTaskLoader {

    public GeocodeService api;
    public String userToken;
    public String referenceId;

    public ReferenceLoader(Context context, String userToken, String referenceId) {
        super(context);
        this.api = new DefaultGeocodeService();
        this.referenceId = referenceId;
        this.userToken = userToken;
    }

    @Override
    public LoaderResult loadInBackground() {
        final LoaderResult result = new LoaderResult();

        final ServiceResponse<Object> response = api.getReference(userToken, referenceId);

        result.setStatus(response.getStatus());
        result.setData(response.getData());
        result.setError(response.getError());

        if (response.getData() != null) {
            // The data must be a List, since any other type throws ClassCastException here.
            // Caching depends only on non-null data and not on the error field, so data returned
            // alongside an error is still stored.
            FavoritesRepository.getInstance().setReference(referenceId, (List) response.getData());
        }

        return result;
    }
}
