/*
 * Shows a business contact form with company, phone and contact-name fields and tells the host
 * activity whether submit may be enabled. onAttach binds the host as IPromoContact, onCreate reads
 * the two label colours, and onActivityCreated swaps in US texts when needed and then wires the
 * fields in init, which needs the inflated view. Each edit of company or phone recomputes validity
 * and pushes it to the host; the host reads the entered values through getContactInfo.
 */
package com.veldevia.android.fragments.businesspromo;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.settings.Settings;

public class BusinessPromoContactFragment extends BaseFragment {

    /**
     * Host activity, set in onAttach; GenericTextWatcher calls it on every company or phone edit.
     */
    private IPromoContact callback;
    private EditText txtCompanyName;
    private EditText txtContactPhone;
    private EditText txtContactName;
    /**
     * Label colours for the focused field and unfocused fields, resolved once in onCreate.
     */
    private int colorHintSelected;
    private int colorHintUnselected;


    @Override
    public void onAttach(Activity activity) {
        // The host type is checked before the cast so a wrong host fails at attach time with a
        // clear message.
        if (!(activity instanceof IPromoContact)) {
            throw new IllegalMonitorStateException("Parent activity must implement IPromoContact interface");
        }
        callback = (IPromoContact) activity;
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so onCreate and the colour lookup don't rerun,
        // while the view is rebuilt and rewired in onActivityCreated.
        setRetainInstance(true);
        colorHintSelected=getResources().getColor(R.color.guid_c17);
        colorHintUnselected=getResources().getColor(R.color.guid_c15);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promo_business_contact_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // US wording replaces the layout's labels; other regions keep the layout defaults.
        if(Settings.getInstance().isUnitedStates()){
            setUsModeTexts();
        }
        init();
    }

    private void setUsModeTexts() {
        ((TextView)getView().findViewById(R.id.title)).setText(R.string.business_promo_contact_title_us);
        ((TextView)getView().findViewById(R.id.subtitle)).setText(R.string.business_promo_contact_subtitle_us);
        ((TextView)getView().findViewById(R.id.lbl_company)).setText(R.string.business_promo_contact_field_company_us);
        ((TextView)getView().findViewById(R.id.lbl_phone)).setText(R.string.business_promo_contact_field_phone_us);
        ((TextView)getView().findViewById(R.id.lbl_contact)).setText(R.string.business_promo_contact_field_contact_us);
    }

    private void init() {
        txtCompanyName = (EditText) getView().findViewById(R.id.txt_company);
        txtContactPhone = (EditText) getView().findViewById(R.id.txt_phone);
        txtContactName = (EditText) getView().findViewById(R.id.txt_contact);
        // Prefilled before the text watchers are attached, so this doesn't notify the host; submit
        // state first updates on a user edit.
        txtContactPhone.setText(Settings.getInstance().getUser().getPhone());
        // Each focus listener recolours only its own field's label, highlighting the field being
        // edited.
        txtCompanyName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((TextView)getView().findViewById(R.id.lbl_company)).setTextColor(hasFocus ? colorHintSelected:
                        colorHintUnselected);
            }
        });
        txtContactPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((TextView)getView().findViewById(R.id.lbl_phone)).setTextColor(hasFocus ? colorHintSelected:
                        colorHintUnselected);
            }
        });
        txtContactName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                ((TextView)getView().findViewById(R.id.lbl_contact)).setTextColor(hasFocus ? colorHintSelected:
                        colorHintUnselected);
            }
        });
        // Contact name gets no watcher since it doesn't count toward validity; only company and
        // phone do.
        txtCompanyName.addTextChangedListener(new GenericTextWatcher());
        txtContactPhone.addTextChangedListener(new GenericTextWatcher());
        txtCompanyName.requestFocus();
    }

    /**
     * Both company and phone must be non-blank after trimming, e.g. "  " counts as empty; contact
     * name is ignored.
     */
    public boolean isRequiredFieldValid(){
        return !TextUtils.isEmpty(txtCompanyName.getText().toString().trim()) && !TextUtils.isEmpty(txtContactPhone.getText().toString().trim());
    }

    /**
     * Values are returned as typed, without trimming, under fixed keys.
     */
    public Bundle getContactInfo(){
        Bundle bundle = new Bundle();
        bundle.putString("company_name", txtCompanyName.getText().toString());
        bundle.putString("contact_phone", txtContactPhone.getText().toString());
        bundle.putString("contact_name", txtContactName.getText().toString());
        return bundle;
    }

    /**
     * One watcher class shared by both required fields; after any change it re-checks them and
     * passes the result to the host.
     */
    private class GenericTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            callback.setButtonSubmitEnable(isRequiredFieldValid());
        }
    }
}
