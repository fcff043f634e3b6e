package unnamed;

import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.veldevia.android.R;
import com.veldevia.android.settings.Settings;

/**
 * Presenter of the registration screen in change-phone mode: the signed-in user enters a new
 * number and confirms it with the code sent to it. There is no onboarding icon and no connect or
 * credit card step; a confirmed number is stored and the app starts again with it.
 * <p>
 * Server steps go through {@link #requestConfirmationCode}, {@link #resendConfirmationCode} and
 * {@link #verifyConfirmationCode}, answered through the same methods as in registration.
 */
public class ChangePhoneNumberPresenter extends RegistrationPresenter {

    public ChangePhoneNumberPresenter(RegistrationContract.RegistrationView view, LoaderManager loaderManager) {
        super(view, loaderManager);
    }

    @Override
    protected String validatePhoneNumber(String number) {
        String error = super.validatePhoneNumber(number);
        if (error != null) {
            return error;
        }
        String currentNumber = normalizePhoneNumber(Settings.getInstance().getUserPhone());
        if (!TextUtils.isEmpty(currentNumber) && currentNumber.equals(number)) {
            return getString(R.string.registration_same_phone_number);
        }
        return null;
    }

    /**
     * Server step: asks the server to send a confirmation code to the new number, for the
     * signed-in user's current number.
     */
    @Override
    protected void requestConfirmationCode(String newPhoneNumber) {
        throw new UnsupportedOperationException("change-phone requestConfirmationCode is joined to the server API later");
    }

    /**
     * Server step: sends the code to the new number once more.
     */
    @Override
    protected void resendConfirmationCode(String newPhoneNumber) {
        throw new UnsupportedOperationException("change-phone resendConfirmationCode is joined to the server API later");
    }

    /**
     * Server step: confirms the new number with the code and changes the user's number.
     */
    @Override
    protected void verifyConfirmationCode(String newPhoneNumber, String code) {
        throw new UnsupportedOperationException("change-phone verifyConfirmationCode is joined to the server API later");
    }

    /**
     * The server changed the number; it is stored and the app starts again.
     */
    @Override
    public void onConfirmationCodeVerified(boolean existingAccount) {
        Settings.getInstance().getUser().setPhone(phoneNumber);
        Settings.getInstance().savePreferences();
        view.unregisterFromBus();
        view.restartApp();
    }

    @Override
    public void onVerifyCreditCardClicked() {
        // No connect step when changing the number.
    }

    @Override
    public void onCardDigitsEntered(String digits) {
        // No credit card step when changing the number.
    }

    @Override
    protected String dudeIconUrl() {
        return null;
    }
}
