package unnamed;

import android.view.View;

import com.veldevia.android.legacy.model.Driver;

import java.util.List;

/** The street hail's driver list, as its presenter drives it. */
public interface DriverSelectorView {

    /** A notice whose OK leaves the driver list. */
    void showMessageDialog(int resId);

    void showMessageDialog(String message);

    /** An error notice that keeps the list. */
    void showErrorDialog(int resourceId, String dismissAction);

    void showErrorDialog(String message, String dismissAction);

    void showDrivers(List<Driver> drivers);

    /** No driver was found nearby: the list is left. */
    void onSearchStopped();

    /** The driver accepted the invite made from the source view. */
    void onDriverSelected(Driver driver, String inviteId, View source);

    void showProgress(String logMsg);

    void dismissProgress();

    /** Whether the screen is still shown (a fragment's isAdded). */
    boolean isAdded();
}
