/*
 * Lets the user type free-text notes for an address and returns the address with those notes to
 * the parent fragment. When the activity is created, initFragment reads the FullAddressHolder and
 * Geocode arguments, binds the notes field and its counter, loads any saved notes and then tells
 * the parent through initFinished. Each edit updates the remaining-character counter against the
 * 100-character limit. The Done key or the host's action button calls onActionButtonClicked, which
 * writes the field into the held Geocode and delivers it unless notes are mandatory and empty.
 * initFragment must have run before the host calls updateAddress or onActionButtonClicked, since
 * the field is bound there.
 */
package com.veldevia.android.fragments.editaddress;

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
import com.veldevia.android.model.FullAddressHolder;
import com.veldevia.android.model.Geocode;
import com.google.android.gms.maps.model.LatLng;

public class AddressAdditionalInfoFragment extends BaseFragment implements TextWatcher, IEditAddressPage {

    private AddressEditText txtAddressNotes;
    private TextView txtAddressNotesCounter;

    private Geocode mAddress;
    private FullAddressHolder mFullAddressHolder;

    private IAddressAdditionalInfoFragment callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.address_additional_info_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here because it needs getView() from the inflated layout; initFinished follows so
        // the parent only drives this page once its views are bound.
        initFragment(getArguments());
        callback.initFinished();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The callback is set only when the parent implements the interface; otherwise it stays
        // null until initFragment casts the parent without a check.
        if (getParentFragment() != null && getParentFragment() instanceof IAddressAdditionalInfoFragment) {
            callback = (IAddressAdditionalInfoFragment) getParentFragment();
        }
    }

    private void initFragment(Bundle data) {

        //Get data from arguments
        mFullAddressHolder = (FullAddressHolder) data.getSerializable("PARAM_FULL_ADDRESS");
        // PARAM_FULL_ADDRESS may be missing, and every use of it below checks for null;
        // PARAM_GEOCODE must be present because applyAddressToView reads from it directly.
        mAddress = (Geocode) data.getSerializable("PARAM_GEOCODE");

        //Find page controls
        txtAddressNotes = (AddressEditText) getView().findViewById(R.id.txt_address_notes);
        txtAddressNotesCounter = (TextView) getView().findViewById(R.id.lbl_address_notes_counter);
        // Starts at the full 100 allowed by the length filter below; afterTextChanged lowers it as
        // text comes in.
        txtAddressNotesCounter.setText(String.valueOf(100));

        if (getParentFragment() != null) {
            callback = (IAddressAdditionalInfoFragment) getParentFragment();
        }

        if (mFullAddressHolder != null) {
            if (mFullAddressHolder.isFullAddressMandatory()) {
                getView().findViewById(R.id.lbl_address_optional_text).setVisibility(View.GONE);
            }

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

        txtAddressNotes.setHint(mFullAddressHolder != null ? mFullAddressHolder.getFullAddressSubtitle() : "");
        // The watcher is attached before applyAddressToView sets the saved notes, so the counter
        // already reflects them, e.g. 12 saved characters show 88.
        txtAddressNotes.addTextChangedListener(this);
        txtAddressNotes.setFilters(new InputFilter[]{new InputFilter.LengthFilter(100)});
        txtAddressNotes.setOnEditorActionListener(actionDone);

        applyAddressToView(mAddress);
        showKeyboard(txtAddressNotes);
    }

    private void applyAddressToView(Geocode address) {
        txtAddressNotes.setText(address.getAddressNotes());
        if (!TextUtils.isEmpty(address.getAddressNotes())) {
            txtAddressNotes.setText(address.getAddressNotes());
        }
    }

    /**
     * Changes the given Geocode in place and returns the same instance, so mAddress holds the
     * typed notes even if deliverResult then refuses to send it.
     */
    private Geocode fieldsToAddress(Geocode address) {
        address.setAddressNotes(txtAddressNotes.getText().toString());
        return address;
    }

    private void deliverResult(Geocode address) {

        //validate for full address mandatory
        if (mFullAddressHolder != null) {

            if (mFullAddressHolder.isFullAddressMandatory()) {
                // Only a zero-length field fails, so notes of spaces alone pass; on failure the
                // field is styled as an error and focused, and nothing reaches the parent.
                if (TextUtils.isEmpty(txtAddressNotes.getText())) {

                    txtAddressNotes.setHintTextColor(getResources().getColor(R.color.guid_c18));
                    txtAddressNotes.setBackgroundResource(R.drawable.edit_text_background_error);
                    txtAddressNotes.requestFocus();

                    return;
                }
            }
        }

        callback.onAddressAdditionalInfoComplete(address);
    }

    //regionTextWatcher

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        txtAddressNotesCounter.setText(String.valueOf(100 - editable.length()));
    }

    //endregion

    //region IEditAddressPage Interface

    @Override
    public String getToolbarTitle() {
        return getString(R.string.EditAddress_TitleAdditionalAddress);
    }

    @Override
    public void updateAddress(Geocode originalAddress) {
        // Only the held address changes; the field keeps its text, which the next action click
        // copies into this new address.
        mAddress = originalAddress;
        txtAddressNotes.requestFocus();
    }

    @Override
    public void onActionButtonClicked() {
        deliverResult(fieldsToAddress(mAddress));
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

}
