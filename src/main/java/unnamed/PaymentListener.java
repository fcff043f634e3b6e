package unnamed;

/**
 * The host of the payment prompts: the rider asked to add a payment method from the given page.
 */
public interface PaymentListener {

    /** @param sourcePage the page the request came from (handed on to the payment screen) */
    void onAddPayment(int sourcePage);
}
