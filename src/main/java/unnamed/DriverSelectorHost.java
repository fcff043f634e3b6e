package unnamed;

import android.view.View;
import com.veldevia.android.legacy.model.Driver;

/**
 * The street hail screen that hosts the driver list: told when the user leaves it or invited a driver.
 */
public interface DriverSelectorHost {

    /** byUser: true when the user asked to leave. */
    void exitDriverSelection(boolean byUser);

    /** source: the view the invite was made from. */
    void onDriverInvited(Driver driver, String inviteId, View source);
}
