/*
 * Base fragment for a native card-entry form. It builds the shared fields, spinners,
 * promotional-email checkbox and scan button, and leaves the submit action to subclasses through
 * onConfirmButtonClicked. The provider setting read in onCreate decides whether a postal-code
 * field exists. initUi then leaves txtPostal null when it does not, and focus order and validation
 * test that null. Subclasses use the helpers for field checks, local card numbers, finding the
 * newly added card and reaching the host's masking and keyboard calls.
 */
package com.veldevia.android.fragments.addcreditcard;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.Fragment;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.CheckableImageView;
import com.veldevia.android.legacy.fragments.popup.CvvFragmentDialog;
import com.veldevia.android.loaders.UpdateUserTask;
import com.veldevia.android.model.CreditCard;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.DisplayUtils;
import com.veldevia.android.utils.StringUtils;
import com.veldevia.android.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public abstract class AddCreditCardNativeBase extends Fragment {

    /**
     * Private and set in onAttach, so subclasses reach the host only through getCallback and the
     * wrapper methods.
     */
    private IAddCreditCard callback;

    protected EditText txtCardNumber;
    protected EditText txtHolderName;
    protected EditText txtCvv;
    protected Spinner spn_month;
    protected Spinner spn_year;
    protected EditText txtEmail;
    /**
     * Null unless the provider is the one that needs a postal code. Every use checks for null
     * first.
     */
    protected EditText txtPostal;

    /**
     * Kept so that setCardInput can map a scanned year to a spinner position.
     */
    private String[] years;
    private View btnConfirm;
    private String creditCardProvider;

    private CheckableImageView checkablePromoEmails;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (!(activity instanceof IAddCreditCard))
            throw new IllegalMonitorStateException("Parent activity must implement IAddCreditCard interface");

        callback = (IAddCreditCard) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read in onCreate, before initUi runs in onActivityCreated, because initUi depends on it.
        this.creditCardProvider = Settings.getInstance().getCreditCardManager().getCreditCardProvider();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_credit_card_native, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initUi();
    }

    protected IAddCreditCard getCallback() {
        return callback;
    }

    private void initUi() {

        // The match ignores case. Any other provider, including null, hides the postal row and its
        // label.
        if("braintree".equalsIgnoreCase(this.creditCardProvider)) {
            getView().findViewById(R.id.lnr_postal).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.txt_postal_label).setVisibility(View.VISIBLE);
            txtPostal = (EditText) getView().findViewById(R.id.txt_postal);
        } else {
            getView().findViewById(R.id.lnr_postal).setVisibility(View.GONE);
            getView().findViewById(R.id.txt_postal_label).setVisibility(View.GONE);
        }

        txtCardNumber = (EditText) getView().findViewById(R.id.txt_card_number);

        txtHolderName = (EditText) getView().findViewById(R.id.txt_holder_name);
        txtHolderName.setMovementMethod(new ScrollingMovementMethod());

        txtCvv = (EditText) getView().findViewById(R.id.txt_cvv);
        getView().findViewById(R.id.ic_cvv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new CvvFragmentDialog().show(getChildFragmentManager(), "FRAGMENT_TAG");
            }
        });

        spn_month = (Spinner) getView().findViewById(R.id.spn_month);
        ArrayAdapter<CharSequence> month_adapter = ArrayAdapter.createFromResource(getActivity(), R.array.months, android.R.layout.simple_spinner_item);
        month_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spn_month.setAdapter(month_adapter);
        spn_month.setPromptId(R.string.month);

        // Fifteen years from the current one, so a current year Y gives Y through Y+14. A card
        // with an earlier year cannot be picked.
        years = new String[15];
        int initial_year = TimeUtils.getCalendar().get(Calendar.YEAR);
        for (int i = 0; i < years.length; i++)
            years[i] = String.valueOf(initial_year + i);

        spn_year = (Spinner) getView().findViewById(R.id.spn_year);
        ArrayAdapter<String> year_adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, years);
        year_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spn_year.setAdapter(year_adapter);
        spn_year.setPromptId(R.string.year);
        txtEmail = (EditText) getView().findViewById(R.id.txt_email);
        txtEmail.setText(Settings.getInstance().getUser().getEmail());


        btnConfirm = getView().findViewById(R.id.btn_confirm);
        // The promotional-email update is started before the subclass handles the confirm,
        // whatever the validation result.
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateUserPromotionalEmail();
                onConfirmButtonClicked();
            }

        });

        checkablePromoEmails = (CheckableImageView) getView().findViewById(R.id.btn_promotion_checkbox);
        // Checked by default. Users who already allow promotions see no label, and anyone else can
        // toggle the box by tapping the label.
        checkablePromoEmails.setChecked(true);
        if (Settings.getInstance().isPromotionalEmailAllowed()){
            getView().findViewById(R.id.txt_promotion_value).setVisibility(View.GONE);
        } else {
            getView().findViewById(R.id.txt_promotion_value).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    checkablePromoEmails.toggle();
                }
            });
        }

        // The scan button is offered only on devices with a back camera.
        if (DeviceUtils.hasBackCamera()) {
            getView().findViewById(R.id.btn_scan_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                 callback.onScanCardClicked();
                }
            });
        } else {
            getView().findViewById(R.id.btn_scan_card).setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) getView().findViewById(R.id.lnr_card_holder_name).getLayoutParams();
            // With the scan button gone, the holder-name row gets a 10dp top margin, converted to
            // pixels for the current screen.
            lp.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
        }

        // Set the focus order explicitly, including the optional postal field
        txtCardNumber.setNextFocusDownId(R.id.txt_cvv);
        txtCvv.setNextFocusDownId(txtPostal!=null?R.id.txt_postal:R.id.txt_holder_name);
        if (txtPostal!=null) {
            txtPostal.setNextFocusDownId(R.id.txt_holder_name);
        }
        txtHolderName.setNextFocusDownId(R.id.txt_email);

    }

    /**
     * Marks every empty required field with an error instead of stopping at the first one. The
     * expiry check runs only when all of them are filled.
     */
    protected boolean basicCardValidation() {
        boolean valid = true;

        if (StringUtils.isNullOrEmpty(txtCardNumber.getText())) {
            txtCardNumber.setError(getString(R.string.signup_error_not_empty));

            valid = false;
        }
        if (StringUtils.isNullOrEmpty(txtHolderName.getText())) {
            txtHolderName.setError(getString(R.string.signup_error_not_empty));

            valid = false;
        }
        if (StringUtils.isNullOrEmpty(txtCvv.getText())) {
            txtCvv.setError(getString(R.string.signup_error_not_empty));

            valid = false;
        }
        if (StringUtils.isNullOrEmpty(txtEmail.getText())) {
            txtEmail.setError(getString(R.string.signup_error_not_empty));
            valid = false;
        }

        if (txtPostal!=null) {
            if (StringUtils.isNullOrEmpty(txtPostal.getText())) {
                txtPostal.setError(getString(R.string.signup_error_not_empty));

                valid = false;
            }
        }

        if (valid) {
            int cur_year = TimeUtils.getCalendar().get(Calendar.YEAR);
            int cur_month = TimeUtils.getCalendar().get(Calendar.MONTH);
            // Only the current year can be too early. Both sides are zero-based month indexes, so
            // selected position 4 against current month 5 is rejected, while an equal month
            // passes.
            if ((cur_year == Integer.parseInt(spn_year.getSelectedItem().toString()))
                    && (spn_month.getSelectedItemPosition() < cur_month)) {
                // Shows a non-cancelable dialog and blocks submission.
                DisplayUtils.fragmentDialogNoCancelable(getChildFragmentManager(), new Handler(),
                        getString(R.string.cards_error_invalid_date),
                        getString(R.string.cards_error_invalid_date_text),
                        getString(R.string.confirm_connection_error_btn_ok));

                valid = false;
            }
        }
        return valid;
    }

    /**
     * Same diff as the iframe fragment. It relies on CreditCard equality, so cards equal to an old
     * one are never returned.
     */
    protected CreditCard findNewCreditCard(List<CreditCard> newCards, List<CreditCard> oldCards) {
        ArrayList<CreditCard> diffList = new ArrayList<CreditCard>(newCards);
        diffList.removeAll(oldCards);
        if (diffList.size() > 0)
            return diffList.get(0);
        return null;
    }

    /**
     * Check digit of a short (8 or 9 digit, local) card number: padded to 9 digits, the digits
     * weighted 9 down to 1 must sum to a multiple of 11.
     */
    protected boolean validateShortCardNumber(String cardNumber) {
        if (cardNumber == null || cardNumber.length() < 8 || cardNumber.length() > 9
                || !cardNumber.matches("[0-9]+")) {
            return false;
        }
        // Example: "12345678" becomes "012345678". Its weighted sum is
        // 0·9+1·8+2·7+3·6+4·5+5·4+6·3+7·2+8·1 = 120, and 120 % 11 = 10, so it fails.
        String padded = cardNumber.length() == 8 ? "0" + cardNumber : cardNumber;
        int sum = 0;
        for (int i = 0; i < 9; i++) {
            sum += (padded.charAt(i) - '0') * (9 - i);
        }
        return sum % 11 == 0;
    }

    /**
     * Looks the button up in the view each time, so it must only be called while the view exists.
     */
    protected void setConfirmEnabled(boolean enabled) {
        (getView().findViewById(R.id.btn_confirm)).setEnabled(enabled);
    }

    protected void mask() {
        callback.mask();
    }

    protected void unmask() {
        callback.unmask();
    }

    protected void hideKeyboard() {
        callback.hideKeyboard();
    }

    public abstract void onConfirmButtonClicked();

    /**
     * Replaces whatever the user typed in the card number field.
     */
    public void setCreditCardNumberFromScan(String cardNumber) {
        txtCardNumber.setText(cardNumber);
    }

    /** A scanned card: its number, and its expiry when the scan read one (month 0: none). */
    public void setCardInput(String cardNumber, int expMonth, int expYear) {
        setCreditCardNumberFromScan(cardNumber);
        if (expMonth > 0) {
            // Month 3 selects position 2, matching the zero-based month spinner.
            spn_month.setSelection(expMonth - 1);
            int yearPosition = Arrays.asList(years).indexOf(String.valueOf(expYear));
            // A year outside the fifteen offered leaves the year spinner unchanged.
            if (yearPosition >= 0) {
                spn_year.setSelection(yearPosition);
            }
        }
    }


    /**
     * Turns promotional emails on for the user when they were not yet allowed
     * and the promotional email checkbox is checked.
     */
    private void updateUserPromotionalEmail() {
        if (!Settings.getInstance().isPromotionalEmailAllowed() && checkablePromoEmails.isChecked()) {
            // Runs in the background. Only a result without an error marks promotions as allowed
            // in settings, and a failed request leaves the setting off.
            UpdateUserTask updateUserProfileTask = new UpdateUserTask() {

                @Override
                protected void onPostExecute(LoaderResponse result) {
                    if (result.getThrowable() == null) {
                        Settings.getInstance().setPromotionalEmailAllowed(checkablePromoEmails.isChecked());
                    }
                }
            };
            Bundle updateProfileData = new Bundle();
            updateProfileData.putSerializable("phone", Settings.getInstance().getUser().getPhone());
            // Sends the checkbox state, which is always true at this point because of the check
            // above.
            updateProfileData.putSerializable("promo", isPromotionalEmailsChecked());
            DeviceUtils.compatExecuteOnExecutor(updateUserProfileTask, updateProfileData);
        }
    }

    protected boolean isPromotionalEmailsChecked() {
        return checkablePromoEmails.isChecked();
    }

    protected boolean isPromotionalEmailsShown() {
        // True only when the label was kept, meaning the user had not yet allowed promotional
        // emails when the form was built.
        return getView().findViewById(R.id.txt_promotion_value).getVisibility() == View.VISIBLE;
    }
}
