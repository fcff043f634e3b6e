package unnamed;

import com.veldevia.android.legacy.model.CarClass;

/**
 * Ordering rules that follow from a class's settings.
 */
public final class CarClassRules {

    /** The credit card payment type (Enums.PaymentType: 1 cash, 2 voucher, 4 credit card). */
    private static final int PAYMENT_TYPE_CREDIT_CARD = 4;

    private CarClassRules() {
    }

    /** A class whose only payment type is the credit card needs a card to be ordered. */
    public static boolean requiresCard(CarClass carClass) {
        if (carClass == null || carClass.getPaymentTypes() == null || carClass.getPaymentTypes().length == 0) {
            return false;
        }
        for (int type : carClass.getPaymentTypes()) {
            if (type != PAYMENT_TYPE_CREDIT_CARD) {
                return false;
            }
        }
        return true;
    }
}
