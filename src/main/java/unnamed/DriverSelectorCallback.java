package unnamed;

import android.view.View;

import com.veldevia.android.legacy.model.Driver;

/**
 * The host of the street-hail driver selector: a driver of the list was picked (with the view to
 * carry into the connection step), or the user asks to invite a driver by id instead.
 */
public interface DriverSelectorCallback {

    void onDriverClicked(Driver driver, String hailId, View sharedElement);

    void onInviteRequested(boolean invitedFromMsg);
}
