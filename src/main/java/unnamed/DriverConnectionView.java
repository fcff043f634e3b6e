package unnamed;

import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.google.android.gms.maps.model.LatLng;

/** The legacy street hail's driver-connection screen, as its presenter drives it. */
public interface DriverConnectionView {

    void setCancelVisible(boolean visible);

    void setDriverName(String driverName);

    void setDriverRatings(String ratings);

    void setDriverLicense(String driverLicense);

    void setCarNumber(String carNumber);

    void setCarType(String carType);

    void setCarImage(int carResId);

    void hideMapAndMe();

    void showMapAndMe();

    void resetDriverImage();

    void loadDriverImage(String driverImage);

    void centerMapOn(TouchableMapView map, LatLng latLng);

    /** The hail was cancelled: the host goes on. */
    void notifyHostReady();

    /** The driver took the hail: the host is told after the success animation. */
    void notifyWithDelay(long delay);

    /** Asks whether to cancel the pending hail. */
    void confirmCancel();

    void showConnectingStatus();

    void showConnectedAnimation();

    void showRejectedAnimation();

    /** The screen is left. */
    void onDriverSearchContinue();

    void showMessageRes(int messageId);

    void showMessageDialog(String text);

    void showProgress(String logMsg);

    void hideProgress();
}
