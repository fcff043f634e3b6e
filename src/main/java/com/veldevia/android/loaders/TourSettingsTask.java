/*
 * Downloads the tour page settings from the configured API server. When no server URL is set, it
 * uses the URL of the supported country that matches the device's suggested country.
 * findHostForCountry supplies that fallback host. The resulting list, HTTP code and throwable go
 * into the LoaderResponse.
 */
package com.veldevia.android.loaders;

import com.veldevia.android.legacy.GettApplication;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.model.TourSettings;
import com.veldevia.android.persistent.CountryInfo;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;

import java.util.List;

public class TourSettingsTask extends AsyncTask<Bundle, Void, LoaderResponse> {

    @Override
    protected LoaderResponse doInBackground(Bundle... params) {
        IServerApi mServerApi = new ServerApi();
        LoaderResponse response = new LoaderResponse();
        String host = Settings.getInstance().getApiServerUrl();

        if (TextUtils.isEmpty(host)) {
            // The trailing slash is appended only to the country URL; a configured server URL is
            // used as stored.
            host = findHostForCountry() + "/";
        }

        BaseResponse<List<TourSettings>> data = mServerApi.updateTourPages(host);

        response.setHttpCode(data.getHttpCode());
        response.setData(data.getBody());
        response.setThrowable(data.getThrowable());

        return response;
    }

    private String findHostForCountry() {
        CountryInfo cInfo = DeviceUtils.findSuggestedCountryInfo(GettApplication.getContext());
        String fixedCountryIso = cInfo.getIso();
        // A device ISO of "IL" is looked up as "IS" in the supported country list.
        if ("IL".equalsIgnoreCase(fixedCountryIso)) {
            fixedCountryIso = "IS";
        }

        String defaultUrl = null;
        List<Country> list = Settings.getInstance().getSupportedCountries();
        // The entry with phone code "44" is kept as a fallback while scanning, and an ISO match
        // overrides it and stops the loop. For example, with ISO "FR" and entries [A with "44", B
        // with "FR"], B's URL is returned; without B, A's URL is returned; with neither, null is
        // returned.
        for (Country c : list) {
            if ("44".equalsIgnoreCase(c.getPhoneCode())) {
                defaultUrl = c.getUrl();
            }
            if (c.getIso().equalsIgnoreCase(fixedCountryIso)) {
                defaultUrl = c.getUrl();
                break;
            }
        }
        return defaultUrl;
    }
}
