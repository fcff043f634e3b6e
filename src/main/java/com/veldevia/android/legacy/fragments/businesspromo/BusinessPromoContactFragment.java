/*
 * Contact form with company, phone and contact fields. It prefills the phone from settings and
 * colours each field's label by whether the field has focus. After each edit in company or phone
 * it tells the host whether the form is complete. The host must implement PromoContactListener.
 * onCreate loads the colours and onActivityCreated wires the views, so the listeners run only
 * after both.
 */
package com.veldevia.android.legacy.fragments.businesspromo;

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
import com.veldevia.android.legacy.settings.ApplicationSettings;

import unnamed.PromoContactListener;

public class BusinessPromoContactFragment extends BaseFragment {

    /**
     * Inner class so it can reach promoListener and isFormFilled; each watched field gets its own
     * instance.
     */
    public class ContactFormWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Sent after every edit, so the host can get the same value many times in a row.
            promoListener.onFormValidityChanged(isFormFilled());
        }
    }

    public EditText companyInput;
    public EditText phoneInput;
    public EditText contactInput;
    public PromoContactListener promoListener;

    public int focusedColor;
    public int unfocusedColor;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupInputs();
    }

    @Override
    public void onAttach(Activity activity) {
        // Checked before super.onAttach; any other host fails at once with
        // IllegalMonitorStateException.
        if (activity instanceof PromoContactListener) {
            promoListener = (PromoContactListener) activity;
        } else {
          throw new IllegalMonitorStateException("Parent activity must implement IPromoContact interface");
        }
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance outlives configuration changes; onAttach then rebinds
        // promoListener to the new activity and onActivityCreated fetches the new views.
        setRetainInstance(true);

        focusedColor = getResources().getColor(R.color.guid_c17);
        unfocusedColor = getResources().getColor(R.color.guid_c15);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.promo_business_contact_fragment, container, false);
    }

    public final void setupInputs() {
        companyInput = (EditText) getView().findViewById(R.id.txt_company);
        phoneInput = (EditText) getView().findViewById(R.id.txt_phone);
        contactInput = (EditText) getView().findViewById(R.id.txt_contact);

        // Set before the watchers are added, so the prefill does not report validity; the host
        // hears nothing until the user types.
        phoneInput.setText(ApplicationSettings.getInstance().getUserPhone());

        companyInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The label is looked up on every focus change rather than cached.
                TextView label = (TextView) getView().findViewById(R.id.lbl_company);
                label.setTextColor(hasFocus ? focusedColor : unfocusedColor);
            }
        });
        phoneInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView label = (TextView) getView().findViewById(R.id.lbl_phone);
                label.setTextColor(hasFocus ? focusedColor : unfocusedColor);
            }
        });
        contactInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                TextView label = (TextView) getView().findViewById(R.id.lbl_contact);
                label.setTextColor(hasFocus ? focusedColor : unfocusedColor);
            }
        });
        // contactInput gets no watcher because it is not part of the validity check.
        companyInput.addTextChangedListener(new ContactFormWatcher());
        phoneInput.addTextChangedListener(new ContactFormWatcher());

        // Posted so focus is requested after the view is attached and laid out.
        companyInput.post(new Runnable() {
            @Override
            public void run() {
                companyInput.requestFocus();
            }
        });
    }

    public boolean isFormFilled() {
        // Text is trimmed, so blanks count as empty: company "  " and phone "123" give false.
        return !(TextUtils.isEmpty(companyInput.getText().toString().trim()) ||
                TextUtils.isEmpty(phoneInput.getText().toString().trim()));
    }
}
