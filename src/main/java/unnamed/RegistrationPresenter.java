package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Country;
import com.veldevia.android.loaders.ActivateAccountLoader;
import com.veldevia.android.loaders.GetServerUrlsTask;
import com.veldevia.android.loaders.RegisterUserLoader;
import com.veldevia.android.loaders.ResendCodeLoader;
import com.veldevia.android.model.ActivateResponse;
import com.veldevia.android.model.LoaderResponse;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;

import java.util.List;
import com.veldevia.android.model.OnBoardingRegistrationScreenSettings;
import com.veldevia.android.model.OnBoardingSettings;

/**
 * Presenter of the registration flow: phone number, confirmation code and, for a number that
 * belongs to an existing account, the connect and credit card steps. It keeps the step the flow
 * has reached, validates what the pages submit and moves the pager through the view.
 * <p>
 * Server steps go through {@link #requestConfirmationCode}, {@link #resendConfirmationCode},
 * {@link #verifyConfirmationCode} and {@link #verifyCreditCard}; their answers come back through
 * {@link #onConfirmationCodeSent}, {@link #onConfirmationCodeVerified},
 * {@link #onCreditCardVerified} and {@link #onServerError}.
 */
public class RegistrationPresenter implements RegistrationContract.Presenter,
        RegistrationContract.FirstStepPresenter, RegistrationContract.SecondStepPresenter,
        RegistrationContract.ThirdStepPresenter, RegistrationContract.FourthStepPresenter {

    static final int STEP_PHONE_NUMBER = 0;
    static final int STEP_CONFIRMATION_CODE = 1;
    static final int STEP_CONNECT = 2;
    static final int STEP_CREDIT_CARD = 3;

    /**
     * Used until the server tells the code length.
     */
    static final int DEFAULT_CODE_LENGTH = 5;
    static final int CARD_DIGITS_LENGTH = 4;

    /**
     * Bounds of an international number without the "+" (E.164 allows at most 15 digits).
     */
    static final int MIN_PHONE_DIGITS = 7;
    static final int MAX_PHONE_DIGITS = 15;

    private static final String KEY_STEP = "registration_step";
    private static final String KEY_PHONE_NUMBER = "registration_phone_number";
    private static final String KEY_CODE_LENGTH = "registration_code_length";
    private static final String KEY_RESEND_ENABLED = "registration_resend_enabled";

    protected final RegistrationContract.RegistrationView view;
    /**
     * Runs the server requests of the steps.
     */
    protected final LoaderManager loaderManager;

    /**
     * The step the flow has reached; pages after it cannot be shown.
     */
    protected int step = STEP_PHONE_NUMBER;
    protected String phoneNumber;
    protected int codeLength = DEFAULT_CODE_LENGTH;
    protected boolean resendCodeEnabled;

    public RegistrationPresenter(RegistrationContract.RegistrationView view, LoaderManager loaderManager) {
        this.view = view;
        this.loaderManager = loaderManager;
    }

    // ---- Presenter

    @Override
    public void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        step = savedInstanceState.getInt(KEY_STEP, STEP_PHONE_NUMBER);
        phoneNumber = savedInstanceState.getString(KEY_PHONE_NUMBER);
        codeLength = savedInstanceState.getInt(KEY_CODE_LENGTH, DEFAULT_CODE_LENGTH);
        resendCodeEnabled = savedInstanceState.getBoolean(KEY_RESEND_ENABLED, false);
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putInt(KEY_STEP, step);
        outState.putString(KEY_PHONE_NUMBER, phoneNumber);
        outState.putInt(KEY_CODE_LENGTH, codeLength);
        outState.putBoolean(KEY_RESEND_ENABLED, resendCodeEnabled);
    }

    @Override
    public void start(boolean freshStart) {
        if (freshStart) {
            step = STEP_PHONE_NUMBER;
        }
        showStep(step, false);
    }

    @Override
    public void onPageSelected(int pageNumber) {
        if (pageNumber > step) {
            // A swipe past the step the flow has reached goes back to that step.
            showStep(step, true);
            return;
        }
        if (pageNumber == STEP_PHONE_NUMBER) {
            String url = dudeIconUrl();
            if (url != null) {
                view.showDudeIcon(url, false);
            }
        } else if (pageNumber == STEP_CONFIRMATION_CODE) {
            view.hideDudeIcon();
        }
    }

    @Override
    public void onBackPressed(int currentPage, boolean changePhoneNumberMode) {
        switch (currentPage) {
            case STEP_PHONE_NUMBER:
                if (changePhoneNumberMode) {
                    view.goBackDefault();
                } else {
                    view.exitFlow();
                }
                break;
            case STEP_CONFIRMATION_CODE:
            case STEP_CONNECT:
                // The number has to be sent again to get a new code.
                step = STEP_PHONE_NUMBER;
                showStep(STEP_PHONE_NUMBER, true);
                break;
            default:
                step = STEP_CONNECT;
                view.showConnectIcon();
                break;
        }
    }

    @Override
    public RegistrationContract.FirstStepPresenter getFirstStepPresenter() {
        return this;
    }

    @Override
    public RegistrationContract.SecondStepPresenter getSecondStepPresenter() {
        return this;
    }

    @Override
    public RegistrationContract.ThirdStepPresenter getThirdStepPresenter() {
        return this;
    }

    @Override
    public RegistrationContract.FourthStepPresenter getFourthStepPresenter() {
        return this;
    }

    // ---- First step: phone number

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @Override
    public void onPhoneNumberEntered(String input) {
        String normalized = normalizePhoneNumber(input);
        if (TextUtils.isEmpty(normalized)) {
            showNotice(R.string.registration_empty_phone_number);
            return;
        }
        String error = validatePhoneNumber(normalized);
        if (error != null) {
            showNotice(error);
            return;
        }
        phoneNumber = normalized;
        requestConfirmationCode(phoneNumber);
    }

    /**
     * @return the input without spaces, dashes, dots, brackets and a leading "+" or "00"; null for
     * a null input
     */
    protected String normalizePhoneNumber(String input) {
        if (input == null) {
            return null;
        }
        String number = input.trim().replaceAll("[\\s\\-.()]", "");
        if (number.startsWith("+")) {
            number = number.substring(1);
        } else if (number.startsWith("00")) {
            number = number.substring(2);
        }
        return number;
    }

    /**
     * @param number a non-empty normalized number
     * @return the message to show, or null when the number can be sent
     */
    protected String validatePhoneNumber(String number) {
        if (!TextUtils.isDigitsOnly(number) || number.length() < MIN_PHONE_DIGITS
                || number.length() > MAX_PHONE_DIGITS) {
            return getString(R.string.registration_invalid_phone_number);
        }
        return null;
    }

    /**
     * Server step: asks the server to send a confirmation code to phoneNumber (registration of the
     * number). Answered through {@link #onConfirmationCodeSent} or {@link #onServerError}.
     */
    protected void requestConfirmationCode(final String phoneNumber) {
        Country country = countryOf(phoneNumber, Settings.getInstance().getSupportedCountries());
        if (country != null) {
            registerUser(phoneNumber, country);
            return;
        }
        // As the old registration does without a country: the entry point server's countries, each with its API
        // server; the number's own country, else the autodetected one.
        GetServerUrlsTask countries = new GetServerUrlsTask() {
            @Override
            protected void onPostExecute(LoaderResponse result) {
                if (result != null && result.getThrowable() == null && result.getData() != null) {
                    List<Country> supported = (List<Country>) result.getData();
                    Settings.getInstance().setSupportedCountries(supported);
                    AppProfile.getInstance().saveSettings();
                    Country found = countryOf(phoneNumber, supported);
                    for (int i = 0; found == null && i < supported.size(); i++) {
                        found = supported.get(i).isAutodetected() ? supported.get(i) : null;
                    }
                    if (found != null) {
                        registerUser(phoneNumber, found);
                        return;
                    }
                }
                onServerError(result == null || result.getThrowable() == null ? null : result.getThrowable().getMessage());
            }
        };
        DeviceUtils.compatExecuteOnExecutor(countries, new Bundle());
    }

    /**
     * @return the supported country whose phone code begins the number, or null
     */
    private static Country countryOf(String phoneNumber, List<Country> supported) {
        if (supported != null) {
            for (Country country : supported) {
                if (!TextUtils.isEmpty(country.getPhoneCode()) && phoneNumber.startsWith(country.getPhoneCode())) {
                    return country;
                }
            }
        }
        return null;
    }

    /**
     * The country's API server takes the registration (Settings.setCountry sets it, as the old registration does).
     */
    private void registerUser(String phoneNumber, Country country) {
        Settings.getInstance().setCountry(country);
        Bundle data = new Bundle();
        data.putString("phone", phoneNumber);
        data.putString("country", country.getIso());
        data.putInt("selectedCountyCode", Integer.parseInt(country.getPhoneCode()));
        data.putString("registrationOrigin", AppProfile.getInstance().getRegistrationOrigin());
        loaderManager.restartLoader(LOADER_REGISTER_USER, data, serverSteps);
    }

    private static final int LOADER_REGISTER_USER = 1;
    private static final int LOADER_ACTIVATE_USER = 2;
    private static final int LOADER_RESEND_CODE = 4;

    /**
     * The secret key the activation gave, stored by {@link #completeRegistration}.
     */
    protected String secretKey;

    /**
     * The server steps' loaders (those of the old registration) and their answers.
     */
    private final LoaderManager.LoaderCallbacks<LoaderResponse> serverSteps = new LoaderManager.LoaderCallbacks<LoaderResponse>() {
        @Override
        public Loader<LoaderResponse> onCreateLoader(int id, Bundle data) {
            if (id == LOADER_REGISTER_USER) {
                return new RegisterUserLoader(GettApplication.getContext(), data.getString("phone"), data.getString("country"),
                        data.getInt("selectedCountyCode"), data.getString("registrationOrigin"));
            } else if (id == LOADER_ACTIVATE_USER) {
                return new ActivateAccountLoader(GettApplication.getContext(), data.getString("phone"), data.getString("code"));
            }
            return new ResendCodeLoader(GettApplication.getContext(), data.getString("phone"), data.getString("method"));
        }

        @Override
        public void onLoadFinished(Loader<LoaderResponse> loader, LoaderResponse response) {
            int id = loader.getId();
            if (response == null || response.getThrowable() != null) {
                onServerError(response == null ? null : response.getThrowable().getLocalizedMessage());
            } else if (id == LOADER_REGISTER_USER) {
                Bundle data = (Bundle) response.getData();
                // As the old registration stores them: the user and his phone, before the code page shows.
                Settings.getInstance().getUser().setId(data.getInt("PARAM_USER_ID", 0));
                Settings.getInstance().getUser().setPhone(data.getString("PARAM_PHONE"));
                Settings.getInstance().savePreferences();
                onConfirmationCodeSent(data.getInt("PARAM_CODE_LENGTH"), data.getBoolean("PARAM_RESEND_CODE_ENABLED", false));
            } else if (id == LOADER_ACTIVATE_USER) {
                secretKey = ((ActivateResponse) response.getData()).getSecretCode();
                // The old activation answers no existing account to connect.
                onConfirmationCodeVerified(false);
            } else {
                onConfirmationCodeSent(codeLength, resendCodeEnabled);
            }
        }

        @Override
        public void onLoaderReset(Loader<LoaderResponse> loader) {
        }
    };

    /**
     * The server sent a confirmation code to {@link #phoneNumber}.
     *
     * @param codeLength        digits of the code, 0 or less when the server does not tell
     * @param resendCodeEnabled whether the user may ask for the code again
     */
    public void onConfirmationCodeSent(int codeLength, boolean resendCodeEnabled) {
        this.codeLength = codeLength > 0 ? codeLength : DEFAULT_CODE_LENGTH;
        this.resendCodeEnabled = resendCodeEnabled;
        step = STEP_CONFIRMATION_CODE;
        view.hideDudeIcon();
        view.goToSecondPage();
    }

    // ---- Second step: confirmation code

    @Override
    public int getCodeLength() {
        return codeLength;
    }

    @Override
    public boolean isResendCodeEnabled() {
        return resendCodeEnabled;
    }

    @Override
    public void onCodeEntered(String code) {
        String trimmed = code == null ? "" : code.trim();
        if (trimmed.length() != codeLength || !TextUtils.isDigitsOnly(trimmed)) {
            showNotice(R.string.registration_invalid_code);
            return;
        }
        verifyConfirmationCode(phoneNumber, trimmed);
    }

    @Override
    public void onResendCodeClicked() {
        if (!resendCodeEnabled || phoneNumber == null) {
            return;
        }
        resendConfirmationCode(phoneNumber);
    }

    /**
     * Server step: asks for the confirmation code of phoneNumber once more. Answered through
     * {@link #onConfirmationCodeSent} or {@link #onServerError}.
     */
    protected void resendConfirmationCode(String phoneNumber) {
        Bundle data = new Bundle();
        data.putString("phone", phoneNumber);
        data.putString("method", "sms");
        loaderManager.restartLoader(LOADER_RESEND_CODE, data, serverSteps);
    }

    /**
     * Server step: checks the code sent to phoneNumber (activation of the account). Answered
     * through {@link #onConfirmationCodeVerified} or {@link #onServerError}.
     */
    protected void verifyConfirmationCode(String phoneNumber, String code) {
        Bundle data = new Bundle();
        data.putString("phone", phoneNumber);
        data.putString("code", code);
        loaderManager.restartLoader(LOADER_ACTIVATE_USER, data, serverSteps);
    }

    /**
     * The server accepted the code.
     *
     * @param existingAccount true when the number belongs to an existing account that has to be
     *                        connected through its credit card
     */
    public void onConfirmationCodeVerified(boolean existingAccount) {
        if (existingAccount) {
            step = STEP_CONNECT;
            view.showConnectIcon();
        } else {
            completeRegistration();
        }
    }

    // ---- Third step: connect

    @Override
    public void onVerifyCreditCardClicked() {
        if (step < STEP_CONNECT) {
            return;
        }
        step = STEP_CREDIT_CARD;
        view.showCreditCardIcon();
    }

    // ---- Fourth step: credit card

    @Override
    public void onCardDigitsEntered(String digits) {
        String trimmed = digits == null ? "" : digits.trim();
        if (trimmed.length() != CARD_DIGITS_LENGTH || !TextUtils.isDigitsOnly(trimmed)) {
            showNotice(R.string.registration_invalid_card_digits);
            return;
        }
        verifyCreditCard(phoneNumber, trimmed);
    }

    /**
     * Server step: checks the last digits of the existing account's credit card. Answered through
     * {@link #onCreditCardVerified} or {@link #onServerError}.
     */
    protected void verifyCreditCard(String phoneNumber, String cardDigits) {
        throw new UnsupportedOperationException("verifyCreditCard is joined to the server API later");
    }

    /**
     * The server accepted the credit card digits; the account is connected.
     */
    public void onCreditCardVerified() {
        completeRegistration();
    }

    // ---- Server answers and helpers

    /**
     * A server step failed; the flow stays on its page.
     */
    public void onServerError(String message) {
        showNotice(TextUtils.isEmpty(message) ? getString(R.string.registration_server_error) : message);
    }

    protected void completeRegistration() {
        // The account as the old registration stores it: its secret key, and signed in (account state 2).
        Settings settings = Settings.getInstance();
        settings.setSecretKey(secretKey);
        settings.setAccountState(2);
        settings.savePreferences();
        view.unregisterFromBus();
        view.onRegistrationComplete();
    }

    /**
     * Shows the page of the given step with its icon.
     *
     * @param swipeToPhonePage whether the phone number page is scrolled to when it shows the icon
     */
    protected void showStep(int stepToShow, boolean swipeToPhonePage) {
        switch (stepToShow) {
            case STEP_CONFIRMATION_CODE:
                view.hideDudeIcon();
                view.goToSecondPage();
                break;
            case STEP_CONNECT:
                view.showConnectIcon();
                break;
            case STEP_CREDIT_CARD:
                view.showCreditCardIcon();
                break;
            default:
                String url = dudeIconUrl();
                if (url != null) {
                    view.showDudeIcon(url, swipeToPhonePage);
                } else {
                    view.showFirstPage();
                }
                break;
        }
    }

    /**
     * @return the cover image of the onboarding registration screen, or null when none is set
     */
    protected String dudeIconUrl() {
        OnBoardingSettings settings = AppState.getInstance().getOnBoardingSettings();
        if (settings == null) {
            return null;
        }
        OnBoardingRegistrationScreenSettings screen = settings.getOnBoardingRegistrationScreenSettings();
        if (screen == null || TextUtils.isEmpty(screen.getCoverImageUrl())) {
            return null;
        }
        return screen.getCoverImageUrl();
    }

    protected void showNotice(int messageRes) {
        showNotice(getString(messageRes));
    }

    protected void showNotice(String message) {
        view.showDialog(getString(R.string.general_pop_up_dialog_title_notice), message,
                getString(R.string.general_pop_up_dialog_btn_ok));
    }

    protected String getString(int resId) {
        return GettApplication.getContext().getString(resId);
    }
}
