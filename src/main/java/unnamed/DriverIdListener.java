package unnamed;

import com.veldevia.android.legacy.model.Driver;

/**
 * The host of the driver id screen: hears the driver found for the entered id and the street hail
 * invite id.
 */
public interface DriverIdListener {

    void onDriverSelected(Driver driver, String inviteId);
}
