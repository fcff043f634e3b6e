/*
 * A page fragment where the user types notes for an address, at most 100 characters, and hands the
 * annotated geocode back to its parent fragment. Once the activity is created it reads the address
 * holder and geocode from the arguments, binds the notes field and the remaining-character
 * counter, and then tells the parent the page is loaded. The counter is refreshed after every edit
 * through the TextWatcher callback. The keyboard's done action, or a direct onDoneClicked call,
 * copies the text into the geocode and passes it to the parent's onGeocodeSelected. If notes are
 * mandatory and the field is empty, the field is marked as an error instead.
 */
package com.veldevia.android.legacy.fragments.editaddress;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.AddressEditText;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.model.FullAddressHolder;
import com.veldevia.android.legacy.model.Geocode;
import com.google.android.gms.maps.model.LatLng;

import unnamed.AddressPageListener;
import unnamed.MenuStateListener;

/**
 * Fragment for editing Address notes.
 */
public class AddressAdditionalInfoFragment extends BaseFragment implements TextWatcher, AddressPageListener {

    public final static String PARAM_UNRECOGNIZED_ADDRESS = "PARAM_UNRECOGNIZED_ADDRESS";

    /**
     * Both the input's LengthFilter and the counter arithmetic use this cap, so the counter shows
     * 100 minus the current length and never drops below zero.
     */
    private final static int MAX_CHARACTERS = 100;

    public AddressEditText addressNotes;
    public TextView notesCounter;

    /**
     * The parent fragment must implement MenuStateListener, because onActivityCreated and
     * validateAndProceed call it without a null check.
     */
    public MenuStateListener callback;
    public Geocode geocode;

    public FullAddressHolder fullAddress;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (getParentFragment() != null && getParentFragment() instanceof MenuStateListener) {
            callback = (MenuStateListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.address_additional_info_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so getView() is available to initFromArguments, and
        // onPageLoaded fires only once the fields are bound.
        initFromArguments(getArguments());
        callback.onPageLoaded();
    }

    @Override
    public void onPageShown() {

    }

    /**
     * The arguments must be non-null and must carry a PARAM_GEOCODE, since showAddress reads from
     * it. PARAM_FULL_ADDRESS may be absent, in which case the hint is empty and notes are
     * optional.
     */
    public final void initFromArguments(Bundle args) {
        fullAddress = (FullAddressHolder) args.getSerializable("PARAM_FULL_ADDRESS");
        geocode = (Geocode) args.getSerializable("PARAM_GEOCODE");
        boolean unrecognizedAddress = args.getBoolean(PARAM_UNRECOGNIZED_ADDRESS);

        addressNotes = getView().findViewById(R.id.txt_address_notes);
        notesCounter = getView().findViewById(R.id.lbl_address_notes_counter);
        notesCounter.setText(String.valueOf(MAX_CHARACTERS));

        if (getParentFragment() != null) {
            // This cast is unchecked, so a parent that does not implement MenuStateListener throws
            // here.
            callback = (MenuStateListener) getParentFragment();
        }

        // Notes are mandatory for this address, so the "optional" label is hidden
        if(fullAddress != null && fullAddress.isNotesMandatory()) {
            getView().findViewById(R.id.lbl_address_optional_text).setVisibility(View.GONE);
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

        addressNotes.setHintText(fullAddress != null ? fullAddress.getNotesHint() : "");
        addressNotes.addTextChangedListener(this);
        // The length filter also applies to setText, so stored notes longer than 100 characters
        // are cut to 100 when shown.
        addressNotes.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CHARACTERS)});
        addressNotes.setOnEditorActionListener(editorActionListener);

        // The watcher is already attached at this point, so the text set here updates the counter.
        // For example, 30 characters of existing notes show 70.
        showAddress(geocode);
    }

    @Override
    public String getTitle() {
        return getString(R.string.EditAddress_TitleAdditionalAddress);
    }

    @Override
    public void onMapMoved(LatLng newPosition) {

    }

    @Override
    public void setGeocode(Geocode geocode) {
        this.geocode = geocode;
        addressNotes.requestFocus();
    }

    @Override
    public void onPageResumed() {

    }

    @Override
    public void onPageFocused() {

    }

    @Override
    public void onPageStopped() {

    }

    @Override
    public void onValidityChanged(Boolean valid) {

    }

    @Override
    public void onDoneClicked() {
        // applyNotes changes the geocode in place before validation, so it carries the typed text
        // even when validation blocks it.
        Geocode toReturn = applyNotes(geocode);
        validateAndProceed(toReturn);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // For example, 37 typed characters give 100 - 37 = 63.
        int charactersLeft = MAX_CHARACTERS - editable.length();
        notesCounter.setText(String.valueOf(charactersLeft));
    }

    /**
     * Afterwards the field holds the geocode's notes, and each setText re-runs afterTextChanged to
     * update the counter.
     */
    public final void showAddress(Geocode address) {
        addressNotes.setText(address.getAddressNotes());

        if (!TextUtils.isEmpty(address.getAddressNotes())) {
            addressNotes.setText(address.getAddressNotes());
        }
    }

    /**
     * Validation blocks only when a holder is present, it requires notes, and the field is empty.
     * In that case the hint color and background switch to the error styling, focus returns to the
     * field, and the parent is not called. Nothing in this class clears that styling again.
     */
    public final void validateAndProceed(Geocode geocode) {
        if(fullAddress != null && fullAddress.isNotesMandatory() && TextUtils.isEmpty(addressNotes.getText())) {
            addressNotes.setHintTextColor(getResources().getColor(R.color.guid_c18));
            addressNotes.setBackgroundResource(R.drawable.edit_text_background_error);
            addressNotes.requestFocus();
        } else {
            callback.onGeocodeSelected(geocode);
        }
    }

    /**
     * The same instance is returned, not a copy.
     */
    public final Geocode applyNotes(Geocode geocode) {
        geocode.setAddressNotes(addressNotes.getText().toString());
        return geocode;
    }
}
