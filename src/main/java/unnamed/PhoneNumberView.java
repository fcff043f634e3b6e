package unnamed;

import com.veldevia.android.legacy.persistent.CountryInfo;

/**
 * The legacy registration's phone number page as its presenter (PhoneNumberPresenter) drives it.
 */
public interface PhoneNumberView {

    /** Shows the country and the number; isChanging is true while the user changes a registered number. */
    void setCountryInfo(CountryInfo country, String phoneNumber, boolean isChanging);

    void setCountry(CountryInfo country);

    void showTermsText(String termsText);

    void openEulaScreen(String countryNumber);

    void openPrivacyScreen(String countryNumber);

    void openCountrySelector();

    void hideKeyboard();

    void showAlertDialog(String title, String message, String buttonName);

    void showInfoDialog(String title, String message, String buttonName);

    void showResendDialog(String title, String message, String okButton, String cancelButton);
}
