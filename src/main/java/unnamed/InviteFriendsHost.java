package unnamed;

/**
 * The screen that hosts the invite friends page: handles its buttons.
 */
public interface InviteFriendsHost {

    void onInviteSmsClick();

    void onInfoClick();

    void onShareMoreClick();

    void onPrimaryShareClick();

    void onSecondaryShareClick();

    void onTertiaryShareClick();

    void onQuaternaryShareClick();
}
