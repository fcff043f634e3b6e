package unnamed;

/**
 * The host of the split-fare inviter screen (legacy InviterFragment): what its Next button leads to.
 */
public interface WelcomeInviterListener {
    void setInviterMode(boolean inviterMode);

    void onFutureRideSingleNext();

    void onFutureRideNext();

    void switchCard();

    void addCard();
}
