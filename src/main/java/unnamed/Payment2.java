package unnamed;

/**
 * A way to pay for an order as the payment switcher offers it: cash, the business account, a
 * credit card or Google Pay. Each way is its own subclass.
 */
public abstract class Payment2 extends PaymentOption {

    /**
     * The server's payment type code (1 cash, 2 account, 4 credit card); ways that are not cash
     * or the account are settled through the card network.
     */
    @Override
    public int getPaymentType() {
        return PAYMENT_TYPE_CREDIT_CARD;
    }

    /**
     * @return the server's payment type code, as getPaymentType()
     */
    public int getType() {
        return getPaymentType();
    }

    /**
     * @return true only for a payment with one of the user's credit cards
     */
    @Override
    public boolean isCreditCard() {
        return false;
    }
}
