/*
 * Hosts the address-editing fragment and turns its choices into an activity result. setupContent
 * finds the fragment in the layout, passes it the launch extras and keeps the LOCATION_TYPE extra.
 * The fragment then calls back through EditAddressHost to close the screen or to deliver a flight
 * or a geocode, and each choice is packed into a RESULT_OK intent before the activity finishes.
 */
package com.veldevia.android.legacy.activities.order;

import android.content.Intent;
import android.os.Bundle;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.LegacyBaseMapActivity;
import com.veldevia.android.legacy.fragments.search.EditAddressFragment;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.Geocode;

import unnamed.EditAddressHost;

public class EditAddressActivity extends LegacyBaseMapActivity implements EditAddressHost {

    /**
     * Read from the launch intent, with 1 when the extra is absent, and returned unchanged with a
     * chosen geocode.
     */
    public int locationType;

    @Override
    public void onMapReady() {

    }

    @Override
    public void setupContent(Bundle savedInstanceState) {
        setContentView(R.layout.edit_address_activity);
        EditAddressFragment f = (EditAddressFragment) getSupportFragmentManager().findFragmentById(R.id.edit_address_fragment);
        // The fragment gets the launch extras through readArguments rather than setArguments,
        // right after the layout that holds it is inflated.
        f.readArguments(getIntent().getExtras());
        locationType = getIntent().getIntExtra("LOCATION_TYPE", 1);
    }

    @Override
    public void onBackPressed() {
        // Back is handed to the fragment, which decides whether the screen closes.
        // isNavigationLocked can swallow it first.
        if (isNavigationLocked()) return;
        EditAddressFragment f = (EditAddressFragment) getSupportFragmentManager().findFragmentById(R.id.edit_address_fragment);
        f.handleBack();
    }

    @Override
    public void closeScreen() {
        finish();
    }

    @Override
    public void onFlightSelected(FlightInformation flightInformation) {
        Intent data = new Intent();
        data.putExtra("PARAM_FLIGHT_NUMBER", flightInformation);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onGeocodeSelected(Geocode geocode) {
        Intent data = new Intent();
        data.putExtra("PARAM_GEOCODE", geocode);
        // Unlike the flight result, the geocode result also carries the location type that was
        // read at setup.
        data.putExtra("LOCATION_TYPE", locationType);
        setResult(RESULT_OK, data);
        finish();
    }
}
