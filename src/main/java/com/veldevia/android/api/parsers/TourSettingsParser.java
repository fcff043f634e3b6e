/*
 * Turns a server JSON object into two lists of tour pages, one for users without a profile and one
 * for users with one. parse first settles on a country code. It then reads the "first" and
 * "profile" arrays and keeps only the pages that TourPageMapper.hasSettings accepts for that code.
 * Each kept list is wrapped in a TourSettings stamped with the same code. The returned list holds
 * the pre-registration tour at index 0 and the profile tour at index 1.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.GettApplication;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.helpers.TourPageMapper;
import com.veldevia.android.model.TourSettings;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TourSettingsParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject json) throws JSONException, ApiException {
        ArrayList<TourSettings> toursSettings = new ArrayList<>(2);
        // The stored country code wins; the device suggestion below is used only when the stored
        // code is null or empty.
        java.lang.String countryCode = Settings.getInstance().getCountryCode();

        // no stored country code, fall back to the one suggested by the device
        if(TextUtils.isEmpty(countryCode)) {
            countryCode = DeviceUtils.findSuggestedCountryInfo(GettApplication.getContext()).getIso();
            // A device-suggested "IL", in any letter case, is replaced by "is" before filtering; a
            // stored code is never rewritten.
            if("IL".equalsIgnoreCase(countryCode)){
                countryCode = "is";
            }
        }

        //before registration
        JSONArray noProfileArray = getArray(json, "first");
        TourSettings noProfileTour = new TourSettings();
        ArrayList<java.lang.String> preRegistrationPages = new ArrayList<>();
        int i;
        // Server order is kept, and a page name that appears twice and passes the check is added
        // twice.
        for (i = 0; i < noProfileArray.length(); i++) {
            if (TourPageMapper.hasSettings(noProfileArray.getString(i), countryCode)) {
                preRegistrationPages.add(noProfileArray.getString(i));
            }
        }


        // An empty list gives an empty array, so a tour can end up with no pages rather than a
        // null array.
        java.lang.String[] toursStrArr = preRegistrationPages.toArray(new java.lang.String[0]);

        noProfileTour.setPagesFromServer(toursStrArr);
        noProfileTour.setCountryCode(countryCode);
        toursSettings.add(noProfileTour);

        //with profile
        JSONArray withProfileArr = getArray(json, "profile");
        TourSettings withProfileTour = new TourSettings();
        ArrayList<java.lang.String> profilePages = new ArrayList<>();
        for (i = 0; i < withProfileArr.length(); i++) {
            if (TourPageMapper.hasSettings(withProfileArr.getString(i), countryCode)) {
                profilePages.add(withProfileArr.getString(i));
            }
        }
        java.lang.String[] withProfileStrArr = profilePages.toArray(new java.lang.String[0]);
        withProfileTour.setPagesFromServer(withProfileStrArr);
        withProfileTour.setCountryCode(countryCode);
        toursSettings.add(withProfileTour);
        return toursSettings;
    }

    @Override
    public Object parseError(JSONObject json) throws JSONException, ApiException {
        return null;
    }
}
