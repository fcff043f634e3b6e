package unnamed;

import com.veldevia.android.legacy.model.Driver;

/** The driver id screen (the street hail's "enter the driver's id"), as its presenter drives it. */
public interface DriverIdView {

    void showErrorDialog(String message, String errorCode);

    void showErrorMessage(int message, String errorCode);

    void setInviteButtonEnabled(boolean enabled);

    void setInfoText(int message);

    /** The driver of the id accepted the invite, which the street hail goes on with. */
    void onDriverFound(Driver driver, String inviteId);

    void showProgress(String logMsg);

    void dismissProgress();

    /** Whether the screen is still shown (a fragment's isAdded). */
    boolean isAdded();
}
