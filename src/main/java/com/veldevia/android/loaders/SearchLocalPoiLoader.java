/*
 * Finds stored locations whose title matches the query text and applies
 * GeocodeHelper.parseTemplates to each with the search configuration. If the configuration asks
 * for it, the list is then sorted by distance from a reference address. A successful run sets
 * error code 0. An SQLException sets error code 3 and an ApiException with status 500 and the
 * localized server-error message.
 */
package com.veldevia.android.loaders;

import android.content.Context;

import com.veldevia.android.R;
import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.api.parsers.GeocodeHelper;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.persistent.PersistentStorage;

import java.sql.SQLException;
import java.util.ArrayList;

public class SearchLocalPoiLoader extends BaseAsyncTaskLoader {

    private final SearchConfiguration mConfiguration;
    private final String mQueryText;
    private final Geocode mReferenceAddress;

    public SearchLocalPoiLoader(Context context, SearchConfiguration configuration,
                                String queryText, Geocode address) {
        super(context);
        mConfiguration = configuration;
        mQueryText = queryText;
        mReferenceAddress = address;
    }

    @Override
    public LoaderResponse loadInBackground() {
        LoaderResponse response = new LoaderResponse();
        try {
            // The raw cast requires getLocationsByTitle to return an ArrayList instance; any other
            // List implementation would throw ClassCastException here.
            ArrayList<Geocode> recents = (ArrayList) PersistentStorage.getInstance().getLocationsByTitle(mQueryText);

            // This runs before the sort, so both branches below return entries that have already
            // been through parseTemplates.
            for(Geocode poi : recents){
                GeocodeHelper.parseTemplates(poi, mConfiguration);
            }

            // When sorting is on, mReferenceAddress is the origin passed to sortResultByDistance;
            // otherwise the storage order is kept.
            response.setData(mConfiguration.isSortByDistance()
                    ? GeocodeHelper.sortResultByDistance(mReferenceAddress, recents)
                    : recents);
            response.setErrorCode(0);
        } catch (SQLException e) {
            // 3: local db failure
            response.setErrorCode(3);
            response.setThrowable(new ApiException(500,
                    getContext().getString(R.string.NetError_ServerErrorFormat), null));
        }
        return response;
    }
}
