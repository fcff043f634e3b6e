/*
 * Drives the screen that connects a rider to a street-hail driver: it fills in the driver details,
 * sends the connect request, then polls the hail status until the driver accepts or rejects, and
 * it can cancel the hail. restoreState must run first, since it loads the driver, hail id, payment
 * method and poll interval that the other methods use. A Handler reruns pollRunnable every
 * pollIntervalMs while uiMode is DRIVER_CONNECTING_MODE. Each poll result goes to
 * onHailStatusChanged, which changes uiMode through setUiMode and stops polling on a final status.
 * Every server callback checks isViewAttached again, because the view may detach while a request
 * is running.
 */
package com.veldevia.android.fragments.streethail;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.controls.map.TouchableMapView;
import com.veldevia.android.model.Driver;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.useCases.ServerUseCase;
import com.google.android.gms.maps.model.LatLng;

import unnamed.AppState;
import com.veldevia.android.legacy.fragments.popup.basePopup.BasePresenter;
import unnamed.CancelHailRequest;
import unnamed.CancelHailUseCase;
import unnamed.ConnectDriverRequest;
import unnamed.ConnectDriverUseCase;
import unnamed.HailContract;
import unnamed.HailStatusRequest;
import unnamed.HailStatusUseCase;
import unnamed.NetworkUtils;
import unnamed.SchedulerProvider;
import com.veldevia.android.api.ServerApi;
import unnamed.UseCaseExecutor;

public class DriverConnectionPresenter extends BasePresenter<HailContract.View2> implements HailContract.Presenter2 {

    private Driver driver;
    private Handler handler;
    /**
     * Comes from the saved state or from a successful connect response; the poll and cancel
     * requests send it as it is.
     */
    private String hailId;
    /**
     * Holds the selected card id, or "cash" by default; connectDriver sends cash as a null payment
     * method.
     */
    private String paymentMethod = "cash";
    /**
     * Milliseconds between polls, set in restoreState; it stays 0 until restoreState runs.
     */
    private int pollIntervalMs;

    /**
     * Starts in connecting mode, so the first poll chain runs without a mode change; setUiMode
     * ignores a switch to the mode already held.
     */
    private UiMode uiMode = UiMode.DRIVER_CONNECTING_MODE;

    public DriverConnectionPresenter(HailContract.View2 view, SchedulerProvider schedulerProvider) {
        super(view, null); // the old service registry holds no use case executor: the default one runs them
    }

    /**
     * Polls once and then reschedules itself on the handler field; once uiMode leaves
     * DRIVER_CONNECTING_MODE, the next run neither polls nor reschedules, which ends the chain.
     */
    private Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (uiMode == UiMode.DRIVER_CONNECTING_MODE) {
                pollHailStatus();
                handler.postDelayed(this, pollIntervalMs);
            }
        }
    };

    @Override
    public void restoreState(Bundle state) {
        if (state != null) {
            // Both keys are read only when a saved bundle exists; otherwise driver and hailId keep
            // their current values.
            driver = (Driver) state.getSerializable("driver_object");
            hailId = state.getString("hail_id");
        }

        // A selected card id replaces the cash default; with no card selected, the current value
        // stays.
        if (AppState.getInstance().getSelectedCardId() != null) {
            paymentMethod = AppState.getInstance().getSelectedCardId();
        }

        // The setting is in seconds, so a value of 3 gives 3000 ms; a value of 0 or less falls
        // back to 5000 ms.
        if (Settings.getInstance().getStreetHailPollingInterval() > 0) {
            pollIntervalMs = Settings.getInstance().getStreetHailPollingInterval() * 1000;
        } else {
            pollIntervalMs = 5000; // Default polling interval
        }

    }

    @Override
    public void onStop() {
        // Removes every pending poll, so no status request goes out while the screen is stopped.
        stopPolling();
    }

    @Override
    public void showDriverDetails() {
        if (isViewAttached()) {
            // A missing driver or an empty field is shown as empty text rather than null.
            getView().setDriverName(driver != null && !TextUtils.isEmpty(driver.getName()) ? driver.getName() : "");
            getView().setCarModel(driver != null && !TextUtils.isEmpty(driver.getCarModel()) ? driver.getCarModel() : "");
            getView().setCarNumber(driver != null && !TextUtils.isEmpty(driver.getCarNumber()) ? driver.getCarNumber() : "");
            if (driver != null && !TextUtils.isEmpty(driver.getPicture())) {
                getView().loadDriverPhoto(driver.getPicture());
            } else {
                getView().showDefaultDriverPhoto();
            }
            // The rating falls back to "0" when there is no driver.
            getView().setDriverRating(driver != null ? driver.getRating() : "0");
            getView().setCarNumberTitle(driver != null ? driver.getCarNumber() : "");

            // The car icon follows the country reported by the settings, with a generic icon for
            // any other country.
            if (Settings.getInstance().isUnitedStates()) {
                getView().setCarIcon(R.drawable.ic_itg_car_us);
            } else if (Settings.getInstance().isUnitedKingdom()) {
                getView().setCarIcon(R.drawable.ic_itg_car_uk);
            } else if (Settings.getInstance().isRussia()) {
                getView().setCarIcon(R.drawable.ic_itg_car_ru);
            } else {
                getView().setCarIcon(R.drawable.ic_itg_car);
            }

            // Filling in the details also starts the poll chain and replaces any chain already
            // running.
            startPolling();
        }
    }

    @Override
    public void onNetworkChanged(Context context) {
        if (isViewAttached()) {
            // Any active network hides the warning, whatever its type.
            if (NetworkUtils.getActiveNetworkInfo(context) != null) {
                getView().hideNoNetworkMessage();
            } else {
                getView().showNoNetworkMessage();
            }
        }
    }

    @Override
    public void updateDriverLocation(TouchableMapView mapview, Location location) {
        if(isViewAttached() && location != null){
            LatLng driverLaLng = new LatLng(location.getLatitude(), location.getLongitude());
            // Skips any location whose latitude or longitude is exactly 0.
            if ((driverLaLng.latitude != 0) && (driverLaLng.longitude != 0)) {
                getView().showLocationOnMap(mapview,new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    @Override
    public void toggleConnectingView() {
        if(isViewAttached()){

            if (uiMode == UiMode.DRIVER_CONNECTING_MODE){
                getView().showConnectingView();
            }
            else {
                getView().hideConnectingView();
            }
        }
    }

    /**
     * Asks the server for the status of the hail in hailId, with the user's phone as the token. A
     * success goes to onHailStatusChanged, a failure shows the server message or a general error,
     * and any other status leaves the view as it is.
     */
    private void pollHailStatus() {
        if (isViewAttached()) {
            HailStatusRequest.HailStatusRequestBuilder builder = new HailStatusRequest.HailStatusRequestBuilder();
            builder.api = new ServerApi();
            builder.userToken = Settings.getInstance().getUser().getPhone();
            builder.hailId = hailId;

            getUseCaseExecutor().execute(builder, HailStatusUseCase.class, new UseCaseExecutor.UseCaseResponseCallback<HailStatusRequest.HailStatusResponse>() {
                @Override
                public void onResult(HailStatusRequest.HailStatusResponse response) {
                    if (isViewAttached()) {
                        if (response.responseStatus == ServerUseCase.ResponseStatus.SUCCEED) {
                            onHailStatusChanged(response.hailStatus, response.rideId);
                        } else if (response.responseStatus == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                            if (response.errorMessage != null) {
                                getView().showErrorMessage(response.errorMessage);
                            } else {
                                getView().showGeneralError(R.string.general_pop_up_dialog_body_error);
                            }
                        }
                    }
                }
            }, getView().getRequestTag());
        }
    }

    @Override
    public void connectDriver() {
        if (isViewAttached()) {
            ConnectDriverRequest.ConnectDriverRequestBuilder builder = new ConnectDriverRequest.ConnectDriverRequestBuilder();
            builder.api = new ServerApi();
            builder.userToken = Settings.getInstance().getUser().getPhone();
            builder.driverId = Integer.toString(driver.getDriverId());
            // Cash is sent as null; any other value, such as a card id, is sent as given.
            builder.paymentMethod = "cash".equalsIgnoreCase(paymentMethod) ? null : paymentMethod;
            getView().showProgress("connectDriverByID");
            getUseCaseExecutor().execute(builder, ConnectDriverUseCase.class, new UseCaseExecutor.UseCaseResponseCallback<ConnectDriverRequest.ConnectDriverResponse>() {
                @Override
                public void onResult(ConnectDriverRequest.ConnectDriverResponse response) {
                    if (isViewAttached()) {
                        getView().hideProgress();

                        if (response.responseStatus == ServerUseCase.ResponseStatus.SUCCEED) {
                            // Keeps the new hail id for later polls and for the cancel request.
                            hailId = response.hailId;

                            // Posts the mode change to a Handler on the thread running this
                            // callback. Because setUiMode skips an unchanged mode, polling
                            // restarts here only if the mode had already left
                            // DRIVER_CONNECTING_MODE.
                            new Handler().post(new Runnable() {
                                @Override
                                public void run() {
                                    setUiMode(UiMode.DRIVER_CONNECTING_MODE);
                                }
                            });

                        } else if (response.responseStatus == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                            if (response.errorMessage != null) {
                                getView().showErrorMessage(response.errorMessage);
                            } else {
                                getView().showGeneralError(R.string.general_pop_up_dialog_body_error);
                            }
                        }
                    }
                }
            }, getView().getRequestTag());
        }
    }

    @Override
    public void cancelHail(boolean fromTimeout) {
        if (isViewAttached()) {
            CancelHailRequest.CancelHailRequestBuilder builder = new CancelHailRequest.CancelHailRequestBuilder();
            builder.api = new ServerApi();
            builder.userToken = Settings.getInstance().getUser().getPhone();
            // Cancels the hail held in hailId; on success the view learns of it through
            // onHailCancelled.
            builder.hailId = hailId;

            getView().showProgress("cancelStreetHail");
            getUseCaseExecutor().execute(builder, CancelHailUseCase.class, new UseCaseExecutor.UseCaseResponseCallback<CancelHailRequest.CancelHailResponse>() {
                @Override
                public void onResult(CancelHailRequest.CancelHailResponse response) {
                    if (isViewAttached()) {
                        getView().hideProgress();
                        if (response.responseStatus == ServerUseCase.ResponseStatus.SUCCEED) {
                            getView().onHailCancelled();
                        } else if (response.responseStatus == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                            if (response.errorMessage != null) {
                                getView().showErrorMessage(response.errorMessage);
                            } else {
                                getView().showGeneralError(R.string.general_pop_up_dialog_body_error);
                            }
                        }
                    }
                }
            }, getView().getRequestTag());
        }
    }

    private void setUiMode(UiMode newUiMode) {
        // Acts only on a real change of mode while the view is attached. The view is updated first
        // and uiMode is stored last, and entering connecting mode restarts polling.
        if (isViewAttached() && newUiMode != uiMode) {

            if (newUiMode == UiMode.DRIVER_CONNECTING_MODE) {
                getView().setConnecting(true);
                startPolling();
            }

            else if (newUiMode == UiMode.DRIVER_CONNECTED_MODE) {
                getView().setConnecting(false);
                getView().showDriverConnected();
            }

            else if (newUiMode == UiMode.DRIVER_REJECTED_MODE) {
                getView().setConnecting(false);
                getView().showDriverRejected();
            }

            uiMode = newUiMode;
        }
    }

    private void startPolling() {
        if (isViewAttached()) {
            getView().showWaitingForDriver();
        }

        // Removes any earlier chain first, so at most one poll chain runs; the first poll is
        // posted at once rather than after a delay.
        stopPolling();

        handler = new Handler();
        handler.post(pollRunnable);
    }

    private void onHailStatusChanged(String hailStatus, int rideId) {
        // For example, "completed" with ride 42 switches to connected mode, stops polling and
        // passes 42 to onRideCreated. "cancelled" switches to rejected mode and stops polling, and
        // "pending" keeps connecting mode. Any other status is ignored, and polling goes on.
        switch (hailStatus) {

            case "completed":
                setUiMode(UiMode.DRIVER_CONNECTED_MODE);
                stopPolling();
                if (isViewAttached()) {
                    getView().onRideCreated(rideId);
                }
                break;

            case "cancelled":
                setUiMode(UiMode.DRIVER_REJECTED_MODE);
                stopPolling();
                break;

            case "pending":
                setUiMode(UiMode.DRIVER_CONNECTING_MODE);
                break;
        }
    }

    private void stopPolling() {
        // Clears all callbacks and messages on the handler and drops it, so pollRunnable cannot
        // fire again; with no handler it does nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }


    /**
     * Polling continues only in connecting mode.
     */
    enum UiMode {
        DRIVER_CONNECTING_MODE, DRIVER_CONNECTED_MODE, DRIVER_REJECTED_MODE
    }
}
