package unnamed;

/**
 * The registration screen: gives each of its pages the presenter that does the page's work.
 */
public interface RegistrationHost {

    PhoneNumberPresenter getPhoneNumberPresenter();

    ConfirmationCodePresenter getConfirmationCodePresenter();

    PairAccountPresenter getPairAccountPresenter();

    VerifyCreditCardPresenter getVerifyCreditCardPresenter();
}
