package unnamed;

import com.veldevia.android.legacy.model.PriceCommunicationOrderConfirmationEntity;
import com.veldevia.android.legacy.model.PriceCommunicationOrderOption;

import java.util.List;

/**
 * The two price options of an order confirmation that the price communication selector offers:
 * the first and the second option of its list (null when the confirmation has no such option).
 */
public final class PriceCommunicationOptions {

    private PriceCommunicationOptions() {
    }

    public static PriceCommunicationOrderOption getFirstOption(PriceCommunicationOrderConfirmationEntity confirmation) {
        return getOption(confirmation, 0);
    }

    public static PriceCommunicationOrderOption getSecondOption(PriceCommunicationOrderConfirmationEntity confirmation) {
        return getOption(confirmation, 1);
    }

    private static PriceCommunicationOrderOption getOption(PriceCommunicationOrderConfirmationEntity confirmation, int index) {
        if (confirmation == null) {
            return null;
        }
        List<PriceCommunicationOrderOption> options = confirmation.getPriceCommunicationOrderOptions();
        return options != null && options.size() > index ? options.get(index) : null;
    }
}
