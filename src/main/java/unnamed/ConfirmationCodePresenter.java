package unnamed;

import com.veldevia.android.enums.Enums;

/**
 * The work of the legacy registration's confirmation code page (ConfirmationCodeFragment); the
 * registration screen (RegistrationHost) supplies it.
 */
public interface ConfirmationCodePresenter {

    void attachView(ConfirmationCodeView view);

    /** The code as typed so far; fromSms is true for a code read from the received SMS. */
    void onCodeEntered(String code, boolean fromSms);

    /** Sends the code again, by SMS or by a call (IVR). */
    void resendCode(Enums.ResendMethod method);

    /** The user confirmed the dialog that tells the phone number changed. */
    void onPhoneChangeConfirmed();
}
