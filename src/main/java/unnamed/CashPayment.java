package unnamed;

/**
 * Paying the driver in cash.
 */
public class CashPayment extends Payment2 {

    @Override
    public int getPaymentType() {
        return PAYMENT_TYPE_CASH;
    }

    @Override
    public String toString() {
        return "CashPayment";
    }
}
