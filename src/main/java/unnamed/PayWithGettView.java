package unnamed;

import android.view.View;

import com.veldevia.android.legacy.model.Driver;

/**
 * The street-hail screen (PayWithGettActivity) as its presenter drives it: which of its three
 * steps to show, and closing it.
 */
public interface PayWithGettView {

    void onDriverSelectorRequested();

    void onDriverIdRequested(boolean invitedFromMsg);

    void onDriverConnectionRequested(Driver driver, String hailId, View sharedElement);

    void finish();
}
