package unnamed;

/**
 * The legacy invite screen's share channels. Its page (legacy InviteFriendsFragment) reports to an
 * InviteFriendsHost; each of those buttons is one of these channels: the SMS button picks contacts,
 * the info text opens "learn more", "more" is the system's share, and the page's one dynamic button
 * is the channel InviteFriendsPresenterImpl bound it to (primary WhatsApp, secondary Facebook,
 * tertiary VK, quaternary Twitter: the presenter's own order).
 */
public interface InviteShareListener extends InviteFriendsHost {

    void onDismissed();

    void shareViaVk();

    void shareViaFacebook();

    void shareViaWhatsApp();

    void shareViaNative();

    void shareViaTwitter();

    void openContactList();

    void openLearnMore();

    @Override
    default void onInviteSmsClick() {
        openContactList();
    }

    @Override
    default void onInfoClick() {
        openLearnMore();
    }

    @Override
    default void onShareMoreClick() {
        shareViaNative();
    }

    @Override
    default void onPrimaryShareClick() {
        shareViaWhatsApp();
    }

    @Override
    default void onSecondaryShareClick() {
        shareViaFacebook();
    }

    @Override
    default void onTertiaryShareClick() {
        shareViaVk();
    }

    @Override
    default void onQuaternaryShareClick() {
        shareViaTwitter();
    }
}
