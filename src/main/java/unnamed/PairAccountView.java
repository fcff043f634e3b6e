package unnamed;

/**
 * The legacy registration's pair account page as its presenter (PairAccountPresenter) drives it.
 */
public interface PairAccountView {

    /** Tells that the account could not be created, with the text that leads to support. */
    void showCreateAccountError(String contactUsText);

    void setPhoneNumber(String number);
}
