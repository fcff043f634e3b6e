/*
 * The presenter calls these methods to fill the invite page. Whichever bind method it calls
 * decides which host click the page's share button reports, and that choice is paired with the
 * icon and text given to setShareButton.
 */
package unnamed;

import android.text.Spannable;

/**
 * The legacy invite page (legacy fragments/invite/InviteFriendsFragment) as its presenter sees it.
 */
public interface InviteFriendsView {

    void showMessage(String message);

    void setTopImage(int imageId);

    void setInviteText(String text);

    void setInviteSmsText(String text);

    void loadTopImage(int imageLoadingRes, String imageUrl);

    void setInfoText(String text);

    void setShareCodeText(Spannable text);

    void setShareButton(int drawableId, String text);

    void bindPrimaryShareClick();

    void bindSecondaryShareClick();

    void bindTertiaryShareClick();

    void bindQuaternaryShareClick();
}
