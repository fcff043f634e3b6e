/*
 * Asks the server to turn one latitude/longitude pair into a Geocode using the given search
 * configuration, then checks the result for a quota error. On that error, checkOverQueryLimit
 * waits a second and calls doInBackground again, which itself ends in checkOverQueryLimit, so
 * retries nest. The retry counter lives on the instance and is never reset.
 */
package com.veldevia.android.loaders;

import android.os.AsyncTask;
import android.os.Bundle;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.SearchConfiguration;
import unnamed.Logger;

public class ReverseGeocodingTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    private IServerApi mServerApi;
    private double lat, lng;
    private SearchConfiguration mSearchConfiguration;
    /**
     * Counts quota retries across the nested calls; once it reaches 3 no further retry happens, so
     * one instance makes at most 4 requests.
     */
    private int overQueryRetry = 0;

    public ReverseGeocodingTask(double lat, double lng, SearchConfiguration s) {
        this.mServerApi = new ServerApi();
        this.lat = lat;
        this.lng = lng;
        this.mSearchConfiguration = s;
    }

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        LoaderResponse response = new LoaderResponse();
        BaseResponse<Geocode> data = mServerApi.reverseGeocoding(lat, lng, mSearchConfiguration);
        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());
        return checkOverQueryLimit(response, mSearchConfiguration.getApi());
    }

    public LoaderResponse checkOverQueryLimit(LoaderResponse response, String api) {
        LoaderResponse r = response;
        // error code 666 means the geocoding quota was exceeded; retry up to 3 times after a short pause
        if (overQueryRetry < 3 && response != null && response.getThrowable() != null && response.getThrowable().getErrorCode() == 666) {
            try {
                Logger.d("GT/Net", response.getThrowable().getMessage());
                MixPanelNew.Instance().eventQuotaError(api);
                overQueryRetry++;
                // If the sleep or the nested call throws, r has not been reassigned yet, so the
                // response from before this retry is returned.
                Thread.sleep(1000);
                r = doInBackground(new Bundle[0]);
            } catch (Exception e) {
                return r;
            }
        }
        return r;
    }
}
