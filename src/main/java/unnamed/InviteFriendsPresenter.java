package unnamed;

import android.content.Context;

/**
 * Fills the legacy invite page.
 */
public interface InviteFriendsPresenter {

    void onActivityCreated(Context context);

    void onResume(Context context);
}
