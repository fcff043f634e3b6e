package unnamed;

import com.veldevia.android.legacy.model.Coupon;
import com.veldevia.android.legacy.model.Ride;

/**
 * What the legacy ride screen's side menu asks of the screen: the e-mail registration prompt, the
 * invite overlay, a received coupon or an accepted friend, a card, the notifications prompt. Each
 * ride update asks for a card once when the ride's card payment is due (the only ride state
 * that needs the menu's card step).
 */
public class SideMenuHelper {

    public interface Listener {
        void onEmailRegistrationRequested();

        void onInviteOverlayRequested(int b2bOverlayType);

        void onCouponReceived(Coupon coupon);

        void onFriendAccepted();

        void onCreditCardRequired();

        void onNotificationsPromptRequested();
    }

    private final Listener listener;
    private long cardRequestedFor;

    public SideMenuHelper(Listener listener) {
        this.listener = listener;
    }

    public void update(Ride ride) {
        if (ride != null && ride.isCardPaymentDue() && cardRequestedFor != ride.getId()) {
            cardRequestedFor = ride.getId();
            listener.onCreditCardRequired();
        }
    }
}
