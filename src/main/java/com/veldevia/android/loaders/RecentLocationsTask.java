/*
 * Fetches the recent locations for a phone number from the server and applies the search
 * configuration's templates to each geocode when a configuration was given. It then replaces the
 * locally stored locations with the fetched list and marks the recent locations as fetched in the
 * app profile. The storage write and the flag happen only when the server returned a body. The
 * HTTP code, body and throwable are then copied into the returned LoaderResponse.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.api.parsers.GeocodeHelper;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.AppProfile;

import java.sql.SQLException;
import java.util.List;

public class RecentLocationsTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    private SearchConfiguration mConfiguration;
    private String mPhone;

    public RecentLocationsTask(SearchConfiguration configuration, String phone) {
        mConfiguration = configuration;
        mPhone = phone;
    }

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        BaseResponse<List<Geocode>> data = mServerApi.getRecentLocations(mPhone);

        if (data != null && data.getBody() != null) {
            if (mConfiguration != null) {
                for (Geocode address : data.getBody()) {
                    GeocodeHelper.parseTemplates(address, mConfiguration);
                }
            }
            //persist parsed address
            try {
                // Old locations are deleted before saving, so the store holds only the latest
                // fetched list and not a merge with earlier results. An SQLException here skips
                // setting the fetched flag.
                PersistentStorage.getInstance().deleteLocations();
                PersistentStorage.getInstance().saveLocations(data.getBody());
                AppProfile.getInstance().setRecentLocationFetched(true);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return response;
    }
}
