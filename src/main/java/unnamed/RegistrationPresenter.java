package unnamed;

import com.veldevia.android.legacy.GettApplication;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.loader.app.LoaderManager;

import com.veldevia.android.R;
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
    protected void requestConfirmationCode(String phoneNumber) {
        throw new UnsupportedOperationException("requestConfirmationCode is joined to the server API later");
    }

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
        throw new UnsupportedOperationException("resendConfirmationCode is joined to the server API later");
    }

    /**
     * Server step: checks the code sent to phoneNumber (activation of the account). Answered
     * through {@link #onConfirmationCodeVerified} or {@link #onServerError}.
     */
    protected void verifyConfirmationCode(String phoneNumber, String code) {
        throw new UnsupportedOperationException("verifyConfirmationCode is joined to the server API later");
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
