package unnamed;

/**
 * The ride's on-board offers (as OrderFlowHelper prompts them on the old ride screen): add a credit
 * card, register an e-mail, show the driver's popup details, and the bonus points switch.
 */
public final class RideOptionsHelper {

    private RideOptionsHelper() {
    }

    public interface Callback {
        void onAddCreditCard();

        void onEmailRegistration();

        void onPopupDetailsRequested();

        void onBonusPointsToggled(boolean enabled);
    }
}
