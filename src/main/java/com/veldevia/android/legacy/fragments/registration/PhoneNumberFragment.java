/*
 * Shows the phone-number entry screen of registration and passes every user action (accept terms,
 * country tap, terms and privacy link taps, resend choices) to a PhoneNumberPresenter obtained
 * from the hosting RegistrationHost activity. The presenter drives the screen back through the
 * PhoneNumberView methods: it stores the country, number and change mode, shows the terms text,
 * opens the EULA, privacy or country-selector screens and shows dialogs. The country selector
 * returns through onActivityResult under COUNTRY_REQUEST_CODE and goes back to the presenter,
 * which can then call setCountry to refresh the flag, name and dialling code. Views are looked up
 * and wired in onActivityCreated, so the presenter must be attached before it calls methods that
 * touch views.
 */
package com.veldevia.android.legacy.fragments.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.activities.login.CountrySelectorActivity;
import com.veldevia.android.activities.login.EulaActivity;
import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle;
import com.veldevia.android.legacy.model.OnBoardingSettings;
import com.veldevia.android.legacy.persistent.CountryInfo;
import com.veldevia.android.redesign.ui.base.BaseActivity;

import unnamed.AppConfig;
import unnamed.Analytics;
import unnamed.DialogActionListener;
import unnamed.DialogHelper;
import unnamed.LegalTextResources;
import unnamed.PhoneNumberFormatter;
import unnamed.PhoneNumberPresenter;
import unnamed.PhoneNumberView;
import unnamed.RegistrationHost;
import java.util.Locale;

/**
 * View for the phone number screen.
 */
public class PhoneNumberFragment extends BaseFragment implements PhoneNumberView {

    /**
     * Request code for CountrySelectorActivity; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int COUNTRY_REQUEST_CODE = 1;
    public PhoneNumberPresenter presenter;
    public CountryInfo country;
    public String phoneNumber;
    /**
     * Set through setCountryInfo; when true and not in onboarding, the country picker is locked
     * and the title changes.
     */
    public boolean isChangingNumber;
    public TextView termsPrivacyLink;
    public Button acceptTermsButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The onboarding layout is used whenever isOnboardingFlow is true, and the same check
        // later decides which title and subtitle texts are filled in.
        return inflater.inflate(isOnboardingFlow() ? R.layout.phone_number_onboarding_fragment : R.layout.phone_number_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host activity must implement RegistrationHost, otherwise this cast throws.
        presenter = ((RegistrationHost) getBaseActivity()).getPhoneNumberPresenter();
        termsPrivacyLink = getView().findViewById(R.id.terms_privacy_link);
        acceptTermsButton = getView().findViewById(R.id.accept_terms);
        acceptTermsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the trimmed text of the number field, as read by getPhoneNumber, at the
                // moment of the click.
                presenter.onAcceptTermsClicked(getPhoneNumber());
            }
        });

        // Attaching comes before the number field and country views are filled, so any country or
        // number the presenter stores during attachView is what the screen first shows.
        presenter.attachView(this);

        EditText editText = getView().findViewById(R.id.txt_number);
        if ("release".toLowerCase().contains("automation")) {
            editText.setText("phone/url");
            editText.setInputType(InputType.TYPE_CLASS_TEXT);
            editText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
        }
        else {
            // Shows element 1 of the array that PhoneNumberFormatter.parse returns for the number
            // stored by setCountryInfo.
            editText.setText(PhoneNumberFormatter.parse(phoneNumber)[1]);
        }
        // Selects the whole prefilled text so the first keystroke replaces it.
        editText.setSelection(0, editText.length());
        
        getView().findViewById(R.id.country_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                presenter.onCountryClicked();
            }
        });
        // Fills the flag, name and code from the country field as it stands after attaching.
        updateCountryViews();
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so the copy and paste toolbar never appears for the number field.
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
            }
        });
        // Onboarding takes priority: a number change inside the onboarding flow keeps the
        // onboarding title and an enabled country picker.
        if (isOnboardingFlow()) {
            OnBoardingSettings onBoardingSettings = AppConfig.getInstance().getOnBoardingSettings();

            TextView title = getView().findViewById(R.id.title);
            title.setText(onBoardingSettings.getOnBoardingRegistrationScreenSettings().getTitle());
            TextView subtitle = getView().findViewById(R.id.subtitle);
            subtitle.setText(onBoardingSettings.getOnBoardingRegistrationScreenSettings().getSubtitle());

        } else if (isChangingNumber) {
            TextView title = getView().findViewById(R.id.title);
            title.setText(R.string.change_phone_number_title);
            // Disabling the group and hiding the arrow keep the country fixed while an existing
            // number is changed.
            getView().findViewById(R.id.country_group).setEnabled(false);
            getView().findViewById(R.id.img_arrow).setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the values; the views read them later in onActivityCreated and
     * updateCountryViews, so this must run before those to take effect.
     */
    @Override
    public void setCountryInfo(CountryInfo country, String phoneNumber, boolean isChanging) {
        this.country = country;
        this.phoneNumber = phoneNumber;
        isChangingNumber = isChanging;
    }

    @Override
    public void showTermsText(String originalTermsText) {
        applyTermsLinks(originalTermsText);
    }

    /**
     * True only when both the onboarding settings and their registration screen settings are
     * present.
     */
    public final boolean isOnboardingFlow() {
        OnBoardingSettings onBoardingSettings = AppConfig.getInstance().getOnBoardingSettings();
        return onBoardingSettings != null && onBoardingSettings.getOnBoardingRegistrationScreenSettings() != null;
    }

    public final void applyTermsLinks(String originalTermsText) {

        // The full sentence and the two link phrases are all taken from LegalTextResources for the
        // same source text, and the link phrases are then searched for inside the sentence.
        String termsText = LegalTextResources.getTermsText(getResources(), originalTermsText);
        String termsLinkText = LegalTextResources.getTermsLinkText(getResources(), originalTermsText);
        String privacyLinkText = LegalTextResources.getPrivacyLinkText(getResources(), originalTermsText);

        SpannableString spannableLink = new SpannableString(termsText);

        ClickableSpan termsClick = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Analytics.getInstance().trackTermsClick();
                presenter.onTermsClicked();
            }
        };

        ClickableSpan privacyClick = new ClickableSpan() {

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(true);
            }

            @Override
            public void onClick(View view) {
                Analytics.getInstance().trackTermsClick();
                presenter.onPrivacyClicked();
            }
        };

        spannableLink.setSpan(termsClick,
                termsText.contains(termsLinkText) ? termsText.indexOf(termsLinkText) : 0,
                termsText.contains(termsLinkText) ? termsText.indexOf(termsLinkText) + termsLinkText.length() : termsText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Same rule for the privacy phrase; if neither phrase is found, both spans cover the whole
        // text.
        spannableLink.setSpan(privacyClick,
                termsText.contains(privacyLinkText) ? termsText.indexOf(privacyLinkText) : 0,
                termsText.contains(privacyLinkText) ? termsText.indexOf(privacyLinkText) + privacyLinkText.length() : termsText.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsPrivacyLink.setText(spannableLink);
        // Without LinkMovementMethod the clickable spans draw but do not respond to taps.
        termsPrivacyLink.setMovementMethod(LinkMovementMethod.getInstance());
        termsPrivacyLink.setTextColor(getResources().getColor(R.color.guid_c30));
        termsPrivacyLink.setHighlightColor(getResources().getColor(R.color.guid_c9));
    }

    @Override
    public void openEulaScreen(String countryNumber) {
        Intent intent = new Intent(getContext(), EulaActivity.class);
        // The value passed by the presenter travels under the PARAM_ISO_USER_TO_EULA_SCREEN key;
        // the privacy variant below adds PARAM_IS_PRIVACY_SCREEN to the same activity.
        intent.putExtra("PARAM_ISO_USER_TO_EULA_SCREEN", countryNumber);
        startActivity(intent);
    }

    @Override
    public void openPrivacyScreen(String countryNumber) {
        Intent intent = new Intent(getContext(), EulaActivity.class);
        intent.putExtra("PARAM_IS_PRIVACY_SCREEN", true);
        intent.putExtra("PARAM_ISO_USER_TO_EULA_SCREEN", countryNumber);
        startActivity(intent);
    }

    @Override
    public void openCountrySelector() {
        Intent intent = new Intent(getContext(), CountrySelectorActivity.class);
        // The result comes back to onActivityResult with this request code.
        startActivityForResult(intent, COUNTRY_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, other request codes and a missing COUNTRY extra are all ignored,
        // leaving the current country unchanged.
        if (resultCode == Activity.RESULT_OK && requestCode == COUNTRY_REQUEST_CODE) {
            CountryInfo country = (CountryInfo) data.getSerializableExtra("COUNTRY");
            if (country != null) {
                presenter.onCountrySelected(country);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The retained instance keeps country, phoneNumber and isChangingNumber across
        // configuration changes while the views are rebuilt.
        setRetainInstance(true);
    }

    @Override
    public void onResume() {
        // Reports the upper-case ISO of the current country, or null when none is set, each time
        // the screen resumes.
        Analytics.getInstance().setCountryCode(country != null ? country.getIso().toUpperCase() : null);
        super.onResume();
    }

    @Override
    public void hideKeyboard() {
        hideKeyboard((EditText) getView().findViewById(R.id.txt_number));
    }

    @Override
    public void showAlertDialog(String title, String message, String buttonName) {
        // Same call as showInfoDialog; no listener is attached, so the button only closes the
        // dialog.
        DialogHelper.showInfo(getFragmentManager(), new Handler(), title, message, buttonName, null, (BaseActivity) getBaseActivity());
    }

    @Override
    public void showInfoDialog(String title, String message, String buttonName) {
        DialogHelper.showInfo(getFragmentManager(), new Handler(), title, message, buttonName, null, (BaseActivity) getBaseActivity());
    }

    @Override
    public void showResendDialog(String title, String message, String okButton, String cancelButton) {
        // Positive asks the presenter to resend by SMS, negative reports a cancel; both then close
        // the dialog.
        RedesignDialogFragmentDrawerSheetHandle dialog = DialogHelper.showDialog(getFragmentManager(), new Handler(), title, message, okButton, cancelButton, true, (BaseActivity) getBaseActivity());
        dialog.setDialogActionListener(new DialogActionListener() {
            @Override
            public void onPositiveClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                presenter.onResendRequested(Enums.ResendMethod.SMS);
                // Dismissing while allowing state loss avoids the exception a plain dismiss throws
                // after the activity has saved its state.
                dialog.dismissAllowingStateLoss();
            }

            @Override
            public void onNegativeClick(RedesignDialogFragmentDrawerSheetHandle dialog) {
                presenter.onNumberDialogCancel();
                dialog.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void setCountry(CountryInfo country) {
        // Unlike setCountryInfo, this refreshes the views at once.
        this.country = country;
        updateCountryViews();
    }

    /**
     * Update UI with the currently selected country.
     */
    public void updateCountryViews() {
        // Returns early when the view is not created yet; onActivityCreated calls this again once
        // it is.
        if (getView() == null) {
            return;
        }
        ImageView imgFlag = getView().findViewById(R.id.img_flag);
        String countryIso = country != null && country.getIso() != null ? country.getIso().toLowerCase(Locale.ROOT) : null;
        // A country with ISO "il" is shown with the "ic_flag_is" drawable.
        if ("il".equalsIgnoreCase(countryIso)) {
            countryIso = "is";
        }
        // getIdentifier returns 0 when no drawable matches, e.g. for a null ISO, which formats as
        // "ic_flag_null", and the flag is then hidden.
        int drawableCountryFlagId = getResources().getIdentifier(String.format("drawable/ic_flag_%s", countryIso), null, getBaseActivity().getPackageName());
        if (drawableCountryFlagId > 0) {
            imgFlag.setVisibility(View.VISIBLE);
            imgFlag.setImageResource(drawableCountryFlagId);
        } else {
            imgFlag.setVisibility(View.GONE);
        }

        TextView lblCountryName = getView().findViewById(R.id.lbl_country_name);
        lblCountryName.setText(country != null ? country.getName() : "");
        TextView lblCountryCode = getView().findViewById(R.id.lbl_country_code);
        // With no country the code label shows a bare "+" and the name label is empty.
        lblCountryCode.setText(country != null ? "+" + country.getGlobalCode() : "+");
    }

    public final String getPhoneNumber() {
        // Needs the view to exist; leading and trailing spaces are removed before the number goes
        // to the presenter.
        return ((EditText) getView().findViewById(R.id.txt_number)).getText().toString().trim();
    }
}
