package unnamed;

/**
 * Charging the company's business account.
 */
public class AccountPayment extends Payment2 {

    @Override
    public int getPaymentType() {
        return PAYMENT_TYPE_ACCOUNT;
    }

    @Override
    public String toString() {
        return "AccountPayment";
    }
}
