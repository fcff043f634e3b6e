package unnamed;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.legacy.persistent.CountryInfo;

/**
 * The work of the legacy registration's phone number page (PhoneNumberFragment): the page hands
 * it the user's input; the registration screen (RegistrationHost) supplies it.
 */
public interface PhoneNumberPresenter {

    void attachView(PhoneNumberView view);

    /** The user accepted the terms and asked to register the number. */
    void onAcceptTermsClicked(String phoneNumber);

    void onCountryClicked();

    void onTermsClicked();

    void onPrivacyClicked();

    void onCountrySelected(CountryInfo country);

    /** The user asked for the code again, by the given way (SMS or call). */
    void onResendRequested(Enums.ResendMethod method);

    /** The user cancelled the dialog that confirms the number. */
    void onNumberDialogCancel();
}
