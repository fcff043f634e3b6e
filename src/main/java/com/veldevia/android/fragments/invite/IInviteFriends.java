package com.veldevia.android.fragments.invite;

/**
 * The host of the invite-friends screen (InviteFriends and InviteFriendsFragment): each share channel,
 * the two lists it opens, and closing the screen.
 */
public interface IInviteFriends {

    void onOpenContactList();

    void onOpenPendingList();

    void onFacebookShare();

    void onTwitterShare();

    void onGoogleShare();

    void onVkShare();

    void onNativeShare();

    void onWhatsAppShare();

    void closeScreen();
}
