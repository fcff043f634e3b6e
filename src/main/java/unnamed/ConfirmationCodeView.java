package unnamed;

/**
 * The legacy registration's confirmation code page as its presenter (ConfirmationCodePresenter)
 * drives it.
 */
public interface ConfirmationCodeView {

    void setPhoneNumber(String number);

    void focusCodeInput();

    void hideKeyboard();

    /** The number of digits of the code. */
    void setCodeLength(int length);

    /** Starts the countdown until the code may be sent again; callAllowed offers a call too. */
    void startCountdown(boolean callAllowed);

    void showResendEnabled();

    void showResendDisabled();

    void showBottomGroup3();

    void showBottomGroup4();

    void hideBottomGroups();

    void showPhoneChangedDialog();
}
