/*
 * A page fragment for entering a flight number, which it upper-cases and hands to the parent
 * inside a FlightInformation. Once the activity is created it switches the window to resize for
 * the keyboard and forces the soft keyboard open. It then reads the existing flight info and the
 * mandatory flag, prefills the field or shows a hint, and tells the parent the page is loaded.
 * When the number is mandatory, the parent's done button is enabled only while GeoUtils accepts
 * the upper-cased text. This check runs once at setup and again after every edit. Done stores the
 * number on the flight info and passes it to onFlightSelected.
 */
package com.veldevia.android.legacy.fragments.editaddress;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import java.util.Locale;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AddressEditText;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.model.FlightInformation;
import com.veldevia.android.legacy.model.Geocode;
import com.google.android.gms.maps.model.LatLng;

import unnamed.AddressPageListener;
import unnamed.FavoriteSelectionListener;
import unnamed.GeoUtils;

/**
 * Fragment for entering a flight number.
 */
public class FlightNumberPage extends BaseFragment implements AddressPageListener, TextWatcher {

    public AddressEditText flightNumberInput;

    public FavoriteSelectionListener callback;
    /**
     * The flag is false when the argument is absent, and then the done button is always enabled.
     */
    public boolean mandatory;

    /**
     * This is never null after initFromArguments, because it is replaced with a fresh instance
     * when missing.
     */
    public FlightInformation flightInformation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.flight_number_page_fragment, container, false);
    }

    @Override
    public void onPageShown() {

    }

    @Override
    public void onPageFocused() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // ADJUST_RESIZE shrinks the window around the keyboard, and SHOW_FORCED opens the keyboard
        // without waiting for a tap.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        initFromArguments(getArguments());
        callback.onPageLoaded();
    }

    public final void initFromArguments(Bundle args) {
        flightInformation = (FlightInformation) args.getSerializable("PARAM_FLIGHT_NUMBER");
        mandatory = args.getBoolean("PARAM_FLIGHT_NUMBER_MANDATORY");

        this.flightNumberInput = (AddressEditText) getView().findViewById(R.id.txt_flight_number);

        if (flightInformation != null && !TextUtils.isEmpty(flightInformation.getFlightNumber())) {
            flightNumberInput.setText(flightInformation.getFlightNumber());
        } else {
            // This path also runs when a FlightInformation exists but has an empty number, and
            // then that object is discarded.
            flightInformation = new FlightInformation();
            flightNumberInput.setHintText(getString(R.string.FlightNumber_pageHint));
        }

        if (getParentFragment() != null) {
            callback = (FavoriteSelectionListener) getParentFragment();
        }

        TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (i == EditorInfo.IME_ACTION_DONE) {
                    onDoneClicked();
                    return true;
                }
                return false;
            }
        };
        flightNumberInput.setOnEditorActionListener(editorActionListener);
        ((TextView) getView().findViewById(R.id.lbl_info_text)).setText(getString(R.string.FlightNumber_pageInfo));
        flightNumberInput.requestFocus();
        // The watcher is attached after prefilling, so the prefill does not trigger
        // afterTextChanged, which is why the check below runs explicitly.
        flightNumberInput.addTextChangedListener(this);

        boolean inputEnabled = mandatory ?
                GeoUtils.isValidFlightNumber(flightNumberInput.getText().toString().toUpperCase(Locale.ROOT)) : true;
        callback.setDoneEnabled(inputEnabled);
    }

    @Override
    public String getTitle() {
        return getString(R.string.FlightNumber_pageTitle);
    }

    @Override
    public void onMapMoved(LatLng newPosition) {

    }

    @Override
    public void setGeocode(Geocode geocode) {
    }

    @Override
    public void onPageResumed() {

    }

    @Override
    public void onPageStopped() {

    }

    @Override
    public void onValidityChanged(Boolean valid) {

    }

    @Override
    public void onDoneClicked() {
        // For example, "ba123" is stored as "BA123". No validity check happens here.
        final String flightNumber = flightNumberInput.getText().toString().toUpperCase(Locale.ROOT);
        flightInformation.setFlightNumber(flightNumber);
        callback.onFlightSelected(flightInformation);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Every edit clears the error text and restores the normal background and a gray hint
        // before validity is re-evaluated.
        View txtError = getView().findViewById(R.id.txt_flight_error);
        txtError.setVisibility(View.INVISIBLE);
        flightNumberInput.setBackgroundResource(R.drawable.edit_text_background_edit_address);
        flightNumberInput.setHintTextColor(Color.GRAY);
        boolean inputEnabled = mandatory ?
                GeoUtils.isValidFlightNumber(flightNumberInput.getText().toString().toUpperCase(Locale.ROOT)) : true;
        callback.setDoneEnabled(inputEnabled);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is assigned here only when the parent implements FavoriteSelectionListener,
        // and initFromArguments casts again without that check.
        if (getParentFragment() != null && getParentFragment() instanceof FavoriteSelectionListener) {
            callback = (FavoriteSelectionListener) getParentFragment();
        }
    }
}
