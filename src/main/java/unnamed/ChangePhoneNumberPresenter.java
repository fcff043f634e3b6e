package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.GettApplication;
import com.veldevia.android.loaders.ChangePhoneNumberSendConfirmationLoader;
import com.veldevia.android.loaders.ConfirmAndChangePhoneNumberLoader;
import com.veldevia.android.model.LoaderResponse;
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

    /** The change-phone loaders of the old registration: sending (and sending again) the code, and confirming it. */
    private static final int LOADER_CHANGE_PHONE_SEND_SMS = 5;
    private static final int LOADER_CONFIRM_CHANGING_PHONE_NUMBER = 6;

    /**
     * Server step: asks the server to send a confirmation code to the new number, for the
     * signed-in user's current number.
     */
    @Override
    protected void requestConfirmationCode(String newPhoneNumber) {
        loaderManager.restartLoader(LOADER_CHANGE_PHONE_SEND_SMS, numbers(newPhoneNumber), serverSteps);
    }

    /**
     * Server step: sends the code to the new number once more.
     */
    @Override
    protected void resendConfirmationCode(String newPhoneNumber) {
        requestConfirmationCode(newPhoneNumber);
    }

    /**
     * Server step: confirms the new number with the code and changes the user's number.
     */
    @Override
    protected void verifyConfirmationCode(String newPhoneNumber, String code) {
        Bundle data = numbers(newPhoneNumber);
        data.putString("cc", code);
        loaderManager.restartLoader(LOADER_CONFIRM_CHANGING_PHONE_NUMBER, data, serverSteps);
    }

    /** The stored user's current number and the new one, as the change-phone loaders take them. */
    private static Bundle numbers(String newPhoneNumber) {
        Bundle data = new Bundle();
        data.putString("phone", Settings.getInstance().getUser().getPhone());
        data.putString("new_phone_number", newPhoneNumber);
        return data;
    }

    private final LoaderManager.LoaderCallbacks<LoaderResponse> serverSteps = new LoaderManager.LoaderCallbacks<LoaderResponse>() {
        @Override
        public Loader<LoaderResponse> onCreateLoader(int id, Bundle data) {
            if (id == LOADER_CHANGE_PHONE_SEND_SMS) {
                return new ChangePhoneNumberSendConfirmationLoader(GettApplication.getContext(), data.getString("phone"),
                        data.getString("new_phone_number"));
            }
            return new ConfirmAndChangePhoneNumberLoader(GettApplication.getContext(), data.getString("phone"),
                    data.getString("new_phone_number"), data.getString("cc"));
        }

        @Override
        public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
            if (response == null || response.getThrowable() != null) {
                onServerError(response == null ? null : response.getThrowable().getLocalizedMessage());
                return;
            }
            Bundle data = (Bundle) response.getData();
            if (loader.getId() == LOADER_CHANGE_PHONE_SEND_SMS) {
                onConfirmationCodeSent(data.getInt("PARAM_CODE_LENGTH"), data.getBoolean("PARAM_RESEND_CODE_ENABLED", false));
            } else {
                // The confirmed number the server answers is the one stored.
                phoneNumber = data.getString("PARAM_PHONE");
                onConfirmationCodeVerified(false);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResponse> loader) {
        }
    };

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
