/*
 * Collects a flight number and hands it to the parent fragment inside a FlightInformation. When
 * the activity is created, initFragment shows the number passed in the arguments or starts a fresh
 * FlightInformation with a hint, binds the Done key and then reports initFinished to the parent.
 * The Done key or the host's action button calls onActionButtonClicked, which stores the
 * upper-cased text and calls onFlightNumberComplete. Addresses and map events are ignored by this
 * page.
 */
package com.veldevia.android.fragments.editaddress;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.Locale;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AddressEditText;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.model.Geocode;
import com.google.android.gms.maps.model.LatLng;

public class FlightNumberPage extends BaseFragment implements TextWatcher, IEditAddressPage {

    private AddressEditText txtFlightNumber;
    private FlightInformation mFlightInformation;
    private IFlightNumberPage callback;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() != null && getParentFragment() instanceof IFlightNumberPage) {
            callback = (IFlightNumberPage) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flight_number_page_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initFragment(getArguments());
        callback.initFinished();
    }

    private void initFragment(Bundle data) {

        // A missing object and one with an empty number both end up replaced by a new
        // FlightInformation below, so any other data in a passed object with no number is dropped.
        mFlightInformation = (FlightInformation) data.getSerializable("PARAM_FLIGHT_NUMBER");
        txtFlightNumber = (AddressEditText) getView().findViewById(R.id.txt_flight_number);

        //show flight number if exist in object
        if (mFlightInformation != null && !TextUtils.isEmpty(mFlightInformation.getFlightNumber())) {
            txtFlightNumber.setText(mFlightInformation.getFlightNumber());
        } else {
            mFlightInformation = new FlightInformation();
            txtFlightNumber.setHint(getString(R.string.FlightNumber_pageHint));
        }

        if (getParentFragment() != null) {
            callback = (IFlightNumberPage) getParentFragment();
        }

        TextView.OnEditorActionListener actionDone = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    onActionButtonClicked();
                    handled = true;
                }
                return handled;
            }
        };

        txtFlightNumber.setOnEditorActionListener(actionDone);
        ((TextView) getView().findViewById(R.id.lbl_info_text)).setText(getString(R.string.FlightNumber_pageInfo));

        txtFlightNumber.requestFocus();
        // Added after the saved number is set, so loading it does not run afterTextChanged.
        txtFlightNumber.addTextChangedListener(this);
        showKeyboard(txtFlightNumber);
    }

    //region IEditAddressPage Interface

    @Override
    public String getToolbarTitle() {
        return getString(R.string.FlightNumber_pageTitle);
    }

    @Override
    public void updateAddress(Geocode address) {
    }

    /**
     * Locale.ROOT upper-cases the same way on every device, e.g. "ab12" becomes "AB12" and a
     * lowercase i never turns into a dotted capital; no other check is made, so an empty field is
     * sent as an empty number.
     */
    @Override
    public void onActionButtonClicked() {

        //get text from edit text and add to object
        mFlightInformation.setFlightNumber(txtFlightNumber.getText().toString().toUpperCase(Locale.ROOT));

        callback.onFlightNumberComplete(mFlightInformation);
    }

    @Override
    public void onMapClicked() {
    }

    @Override
    public void onMapDragStart() {
    }

    @Override
    public void onMapDragEnd(LatLng center) {
    }

    @Override
    public void onMapDragStartCancel() {
    }

    //endregion

    //region TextWatcher

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        //set standard input
        txtFlightNumber.setBackgroundResource(R.drawable.edit_text_background_edit_address);
        txtFlightNumber.setHintTextColor(Color.GRAY);
    }

    //endregion

}
