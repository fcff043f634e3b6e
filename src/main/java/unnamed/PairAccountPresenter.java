package unnamed;

/**
 * The work of the legacy registration's pair account page (PairAccountFragment): the number is
 * already registered; the user verifies a card of that account or creates a new account. The
 * registration screen (RegistrationHost) supplies it.
 */
public interface PairAccountPresenter {

    void attachView(PairAccountView view);

    /** The user chose to verify a credit card of the existing account. */
    void onVerifyCc();

    /** The user confirmed creating a new account for the number. */
    void onCreateAccountConfirmed();
}
