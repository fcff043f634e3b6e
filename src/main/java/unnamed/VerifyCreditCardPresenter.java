package unnamed;

/**
 * The work of the legacy registration's verify credit card page (VerifyCreditCardFragment); the
 * registration screen (RegistrationHost) supplies it.
 */
public interface VerifyCreditCardPresenter {

    /** The page is ready. */
    void attachView();

    /** The card digits as typed so far. */
    void onCodeEntered(String code);

    /** The user does not remember the card. */
    void onCardForgotten();
}
