/*
 * Hosts an address-editing fragment declared in the layout, hands it the launching intent's
 * extras, and turns its callbacks into an activity result. A chosen geocode is returned with the
 * location type echoed back, or flight information is returned on its own, each as RESULT_OK
 * before finishing. Back presses go to the fragment, and registration with SessionManager at
 * creation is paired with unregistration in onDetach.
 */
package com.veldevia.android.activities.order;

import android.content.Intent;
import android.os.Bundle;

import com.veldevia.android.R;
import com.veldevia.android.fragments.search.EditAddressFragment;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.Geocode;

import unnamed.BaseActivity;
import unnamed.SessionManager;
import unnamed.EditAddressListener;

public class EditAddressActivity extends BaseActivity implements EditAddressListener {
    /**
     * Read from the LOCATION_TYPE extra, defaulting to 1, and sent back unchanged with a chosen
     * geocode so the caller can tell which location was edited.
     */
    private int locationType;

    @Override
    protected void onDetach() {
        SessionManager.getInstance().unregister(this);
    }

    @Override
    protected void onCreateActivity(Bundle savedInstanceState) {
        setContentView(R.layout.edit_address_activity);

        SessionManager.getInstance().register(this);

        // The fragment is declared in the layout set just above, so setContentView must come first
        // or this lookup finds nothing.
        EditAddressFragment fragment = ((EditAddressFragment)getSupportFragmentManager().findFragmentById(R.id.edit_address_fragment));
        fragment.loadArguments(getIntent().getExtras());
        locationType = getIntent().getIntExtra("LOCATION_TYPE", 1);
    }

    @Override
    public void onAddressSelected(Geocode geocode){
        Intent intent = new Intent();
        intent.putExtra("PARAM_GEOCODE", geocode);
        intent.putExtra("LOCATION_TYPE", locationType);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFlightInfoSelected(FlightInformation flightInformation) {
        Intent intent = new Intent();
        // Flight information goes under PARAM_FLIGHT_NUMBER and carries no location type, unlike a
        // geocode result.
        intent.putExtra("PARAM_FLIGHT_NUMBER", flightInformation);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onEditFinished() {
        // Also called after a choice, whose result is already set; without one the caller
        // receives RESULT_CANCELED.
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so a back press never closes the activity directly;
        // any exit goes through the fragment.
        EditAddressFragment fragment = ((EditAddressFragment)getSupportFragmentManager().findFragmentById(R.id.edit_address_fragment));
        fragment.handleBack();
    }
}
