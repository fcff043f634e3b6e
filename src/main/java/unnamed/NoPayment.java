package unnamed;

/**
 * No way to pay is selected: the account offers none that fits, or the user's card for the
 * company was not found. Its payment type code is 0, which matches no server type.
 */
public class NoPayment extends Payment2 {

    @Override
    public int getPaymentType() {
        return 0;
    }

    @Override
    public String toString() {
        return "NoPayment";
    }
}
