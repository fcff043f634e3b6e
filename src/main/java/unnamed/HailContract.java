package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.veldevia.android.model.Driver;

/**
 * The old street-hail screen (activities/profile/PayWithGettActivity) and its presenter
 * (PayWithGettPresenter): which of the three steps the presenter shows, and what the screen asks of it.
 */
public interface HailContract {

    /** The screen as its presenter drives it. */
    interface View {
        void onDriverSelectorRequested();
        void onDriverIdRequested(boolean reported);
        void onDriverConnect(Driver driver, String hailId, android.view.View sharedView);
        void finish();
    }

    /** The screen itself. */
    interface ScreenView extends View {
    }

    /** The street-hail driver connection screen as DriverConnectionPresenter drives it. */
    interface View2 {
        void setDriverName(String name);
        void setCarModel(String carModel);
        void setCarNumber(String carNumber);
        void loadDriverPhoto(String pictureUrl);
        void showDefaultDriverPhoto();
        /** The driver's rating, shown as its text. */
        void setDriverRating(Object rating);
        void setCarNumberTitle(String carNumber);
        void setCarIcon(int iconRes);
        void showNoNetworkMessage();
        void hideNoNetworkMessage();
        void showLocationOnMap(com.veldevia.android.controls.map.TouchableMapView mapView,
                com.google.android.gms.maps.model.LatLng location);
        void showConnectingView();
        void hideConnectingView();
        void setConnecting(boolean connecting);
        void showWaitingForDriver();
        void showDriverConnected();
        void showDriverRejected();
        void showProgress(String logMessage);
        void hideProgress();
        void showErrorMessage(String message);
        void showGeneralError(int messageRes);
        void onHailCancelled();
        void onRideCreated(int rideId);
        /** Cancelled when the screen goes, so late answers of its requests are dropped. */
        RequestHandle getRequestTag();
    }

    /** What the driver connection screen asks of DriverConnectionPresenter. */
    interface Presenter2 {
        void restoreState(Bundle state);
        void onStop();
        void showDriverDetails();
        void onNetworkChanged(Context context);
        void updateDriverLocation(com.veldevia.android.controls.map.TouchableMapView mapView, android.location.Location location);
        void toggleConnectingView();
        void connectDriver();
        void cancelHail(boolean fromTimeout);
    }

    interface Presenter {
        void saveState(Bundle outState);
        void initState(Bundle savedInstanceState, Context context, Intent intent);
        void showDriverConnection(Driver driver, String hailId);
        void showInviteDriver(boolean intoView);
        void showDriverConnectionInView(Driver driver, String hailId, android.view.View view);
        void goBack();
        void returnToPreviousMode();
        void handleClose(FragmentActivity activity);
    }
}
