/*
 * Receives the pickup-area use case result on whatever thread delivers it and passes it to a
 * ResultDispatcher on the fragment's UI thread. Along with the result go the location, geocode and
 * flag captured when the request was made.
 */
package com.veldevia.android.legacy.fragments.pickup;

import com.veldevia.android.model.Geocode;
import com.google.android.gms.maps.model.LatLng;

import android.app.Activity;

import unnamed.PickupAreaResult;
import unnamed.UseCaseExecutor;

/**
 * passes the request result to the fragment on the UI thread
 */
public class ResultCallback implements UseCaseExecutor.UseCaseResponseCallback<PickupAreaResult> {

    public final LatLng location;
    public final Geocode geocode;
    public final MapDivisionPickerFragment fragment;
    public final boolean autoSelect;

    public ResultCallback(MapDivisionPickerFragment fragment, LatLng location, Geocode geocode, boolean autoSelect) {
        this.fragment = fragment;
        this.location = location;
        this.geocode = geocode;
        this.autoSelect = autoSelect;
    }

    @Override
    public void onResult(PickupAreaResult response) {
        Activity activity = fragment.getActivity();
        // A result that arrives when the fragment has no activity is dropped.
        if (activity == null) {
            return;
        }

        activity.runOnUiThread(new ResultDispatcher(this, response));
    }
}
