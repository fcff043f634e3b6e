/*
 * Drives the driver-connection screen of a street hail and moves it through three UI modes:
 * connecting, connected and rejected. onCreate restores the driver and hail id from the bundle and
 * works out the poll interval. populateDriverDetails fills the view and starts polling. While the
 * mode is connecting, a Handler reruns pollRunnable, which sends an invite-status request, and
 * handleStatus maps the reply to a new mode that ends polling. Mode, hail id and handler are
 * shared by these paths, and onStop removes pending polls. Each use-case callback checks that the
 * view is still attached before touching it.
 */
package com.veldevia.android.legacy.fragments.streethail;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.legacy.controls.map.TouchableMapView;
import com.veldevia.android.legacy.fragments.streethail.usecases.CancelStreetHailUseCase;
import com.veldevia.android.legacy.fragments.streethail.usecases.CancelStreetHailUseCaseImpl;
import com.veldevia.android.legacy.fragments.streethail.usecases.InviteDriverByIdUseCase;
import com.veldevia.android.legacy.fragments.streethail.usecases.InviteDriverByIdUseCaseImpl;
import com.veldevia.android.legacy.fragments.streethail.usecases.StreetHailInviteStatusUseCase;
import com.veldevia.android.legacy.fragments.streethail.usecases.StreetHailInviteStatusUseCaseImpl;
import com.veldevia.android.legacy.model.Driver;
import com.veldevia.android.legacy.settings.ApplicationSettings;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.google.android.gms.maps.model.LatLng;

import unnamed.AppHolder;
import com.veldevia.android.legacy.fragments.popup.basePopup.BasePresenter;
import unnamed.DriverConnectionContract;
import unnamed.DriverConnectionView;
import unnamed.PhoneDialer;
import unnamed.ServiceRegistry;
import unnamed.RequestHeader;
import unnamed.UseCaseRunner;

public class DriverConnectionPresenter extends BasePresenter<DriverConnectionView> implements DriverConnectionContract {

    /**
     * Screen states; only DRIVER_CONNECTING_MODE keeps pollRunnable rescheduling itself and lets
     * the cancel action ask for confirmation.
     */
    public enum UiMode {
        DRIVER_CONNECTING_MODE,
        DRIVER_CONNECTED_MODE,
        DRIVER_REJECTED_MODE
    }

    /**
     * Restored from the "driver_object" bundle entry; null leaves the detail fields blank, but
     * inviteDriverById dereferences it.
     */
    public Driver driver;

    /**
     * Starts as the "hail_id" bundle entry, is replaced by the invite id after a successful
     * invite, and is sent as the driverId of each status poll.
     */
    public String hailId;

    /**
     * Set in onCreate, so onCreate must run before polling starts or the delay stays 0.
     */
    public int pollIntervalMs;

    /**
     * Owns the pending poll posts; stopPolling clears it and sets it back to null, and
     * startPolling replaces it.
     */
    public Handler handler;

    /**
     * Replaced by the app's default payment method when one exists; "cash" in any letter case
     * sends no message with the invite.
     */
    public String paymentMethod = "cash";
    /**
     * Starts in connecting mode, so the first setUiMode(DRIVER_CONNECTING_MODE) is a no-op.
     */
    public UiMode uiMode = UiMode.DRIVER_CONNECTING_MODE;
    /** Runs the street-hail use cases on the presenter's executor. */
    public final UseCaseRunner useCaseRunner = new UseCaseRunner(getUseCaseExecutor());

    public DriverConnectionPresenter(DriverConnectionView view, ServiceRegistry dependencies) {
        super(view, dependencies);
    }

    @Override
    public void onConnectivityChanged(Context context) {
        if (!isViewAttached()) {
            return;
        }

        // Map and user location are shown only when PhoneDialer.findDialer returns a non-null
        // result for this context.
        if (PhoneDialer.findDialer(context) != null) {
            getView().showMapAndMe();
        } else {
            getView().hideMapAndMe();
        }
    }

    @Override
    public void onCancelRequested() {
        if (!isViewAttached()) {
            return;
        }

        // In connecting mode the user must confirm the cancel; in any other mode the view simply
        // continues the driver search.
        if (uiMode == UiMode.DRIVER_CONNECTING_MODE) {
            getView().confirmCancel();
        } else {
            getView().onDriverSearchContinue();
        }
    }

    @Override
    public void populateDriverDetails() {
        if (!isViewAttached()) {
            return;
        }

        // Each text field falls back to an empty string when there is no driver or the value is
        // empty.
        getView().setDriverName(driver != null && !TextUtils.isEmpty(driver.getName()) ? driver.getName() : "");
        getView().setCarType(driver != null && !TextUtils.isEmpty(driver.getCarModel()) ? driver.getCarModel() : "");
        getView().setDriverLicense(driver != null && !TextUtils.isEmpty(driver.getCarNumber()) ? driver.getCarNumber() : "");

        if (driver != null && !TextUtils.isEmpty(driver.getImageUrl())) {
            getView().loadDriverImage(driver.getImageUrl());
        }
        else {
            getView().resetDriverImage();
        }
        // With no driver the rating shows "0".
        getView().setDriverRatings(driver != null ? driver.getRatingText() : "0");
        getView().setCarNumber(driver != null ? driver.getCarNumber() : "");

        // The car icon follows the region: UK first, then Russia, otherwise the generic icon.
        if (ApplicationSettings.getInstance().isUk()) {
            getView().setCarImage(R.drawable.ic_itg_car_uk);
        }
        else if (ApplicationSettings.getInstance().isRussia()) {
            getView().setCarImage(R.drawable.ic_itg_car_ru);
        }
        else {
            getView().setCarImage(R.drawable.ic_itg_car);
        }


        // Filling the details also starts the first status poll right away.
        startPolling();
    }

    @Override
    public void onCreate(Bundle bundle) {
        if (bundle != null) {
            driver = (Driver) bundle.getSerializable("driver_object");
            hailId = bundle.getString("hail_id");
        }

        // Keeps the "cash" default when no default payment method is set.
        if (AppHolder.getInstance().getDefaultPaymentMethod() != null) {
            paymentMethod = AppHolder.getInstance().getDefaultPaymentMethod();
        }

        // Poll interval comes from settings in seconds; falls back to 5 seconds
        if (Settings.getInstance().getStreetHailPollingIntervalSeconds() > 0) {
            // For example, a setting of 3 seconds gives 3000 ms, while 0 or a negative value falls
            // through to 5000 ms.
            pollIntervalMs = 1000 * Settings.getInstance().getStreetHailPollingIntervalSeconds();
        } else {
            pollIntervalMs = 5000;
        }
    }

    @Override
    public void onStop() {
        stopPolling();
    }

    @Override
    public void onLocationUpdated(TouchableMapView mapView, Location location) {
        if (!isViewAttached()) {
            return;
        }

        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

            // A latitude or longitude of exactly 0 is taken as no fix, so the map is not
            // recentred.
            if (latLng.latitude != 0 && latLng.longitude != 0) {
                getView().centerMapOn(mapView, new LatLng(location.getLatitude(), location.getLongitude()));
            }
        }
    }

    @Override
    public void cancelStreetHail(boolean shouldUpdateUiToRejectedMode) {
        if (!isViewAttached()) {
            return;
        }

        CancelStreetHailUseCase.Request request = new CancelStreetHailUseCase.Request();

        request.header = new RequestHeader();
        request.hailId = ApplicationSettings.getInstance().getAuthToken();
        request.userId = hailId;

        // The progress indicator is hidden in the callback whatever the status, before the status
        // is checked.
        getView().showProgress("cancelStreetHail");

        useCaseRunner.execute(request, CancelStreetHailUseCaseImpl.class, new UseCaseRunner.Callback<CancelStreetHailUseCase.Response>() {
            @Override
            public void onResult(CancelStreetHailUseCase.Response result) {
                if (!isViewAttached()) {
                    return;
                }

                getView().hideProgress();

                // Success tells the host it can proceed; a status other than SUCCEED or
                // NOT_SUCCEED shows nothing beyond hiding the progress.
                if (result.responseStatus == ServerUseCase.ResponseStatus.SUCCEED) {
                    getView().notifyHostReady();
                } else if (result.responseStatus == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                    // A server message is shown when present; otherwise the generic error string
                    // is shown.
                    if (result.errorMessage != null) {
                        getView().showMessageDialog(result.errorMessage);
                    } else {
                        getView().showMessageRes(R.string.general_pop_up_dialog_body_error);
                    }
                }
            }
        });
    }

    @Override
    public void inviteDriverById() {
        if (!isViewAttached()) {
            return;
        }

        InviteDriverByIdUseCase.Request request = new InviteDriverByIdUseCase.Request();

        request.header = new RequestHeader();
        request.hailId = ApplicationSettings.getInstance().getAuthToken();
        // Requires a non-null driver, because getDriverId is called on it directly.
        request.driverId = Integer.toString(driver.getDriverId());
        request.message = "cash".equalsIgnoreCase(paymentMethod) ? null : paymentMethod;

        getView().showProgress("connectDriverByID");
        useCaseRunner.execute(request, InviteDriverByIdUseCaseImpl.class, new UseCaseRunner.Callback<InviteDriverByIdUseCase.Response>() {
            @Override
            public void onResult(InviteDriverByIdUseCase.Response result) {
                if (!isViewAttached()) {
                    return;
                }

                getView().hideProgress();
                if (result.responseStatus == ServerUseCase.ResponseStatus.SUCCEED) {
                    // Later status polls use this invite id.
                    hailId = result.inviteId;
                    Handler handler = new Handler();
                    // The mode change is posted to run after this callback returns. If the mode is
                    // already connecting, setUiMode returns early and does not restart polling.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setUiMode(UiMode.DRIVER_CONNECTING_MODE);
                        }
                    });
                } else if (result.responseStatus == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                    if (result.errorMessage != null) {
                        getView().showMessageDialog(result.errorMessage);
                    } else {
                        getView().showMessageRes(R.string.general_pop_up_dialog_body_error);
                    }
                }
            }
        });
    }

    private void setUiMode(UiMode mode) {
        if (!isViewAttached()) {
            return;
        }

        // Make UI changes only if required
        if (mode == uiMode) {
            return;
        }

        // Only a switch into connecting restarts polling; the connected and rejected modes hide
        // cancel and play their animation.
        if (mode == UiMode.DRIVER_CONNECTING_MODE) {
            getView().setCancelVisible(true);
            startPolling();
        } else if (mode == UiMode.DRIVER_CONNECTED_MODE) {
            getView().setCancelVisible(false);
            getView().showConnectedAnimation();
        } else if (mode == UiMode.DRIVER_REJECTED_MODE) {
            getView().setCancelVisible(false);
            getView().showRejectedAnimation();
        }

        // The new mode is stored last, so the equality check above compares against the previous
        // mode.
        uiMode = mode;
    }

    private void startPolling() {
        if (isViewAttached()) {
            getView().showConnectingStatus();
        }

        // Clears any earlier handler first, so only one poll chain is ever pending.
        stopPolling();

        handler = new Handler();
        // The first poll runs on the next loop pass with no delay, and later polls are spaced by
        // pollIntervalMs.
        handler.post(pollRunnable);
    }

    private void stopPolling() {
        if (handler != null) {
            // Passing null removes every pending callback and message on this handler, including a
            // queued pollRunnable.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // Make sure not to poll anymore if already moved to connected state or rejected state
            if (uiMode != UiMode.DRIVER_CONNECTING_MODE) {
                return;
            }

            requestInviteStatus();
            // Reschedules itself on the current handler, so polling continues until the mode
            // leaves connecting or stopPolling clears the handler.
            handler.postDelayed(this, pollIntervalMs);
        }
    };

    private void requestInviteStatus() {
        if (!isViewAttached()) {
            return;
        }

        StreetHailInviteStatusUseCase.Request request = new StreetHailInviteStatusUseCase.Request();

        request.header = new RequestHeader();
        request.hailId = ApplicationSettings.getInstance().getAuthToken();
        request.driverId = hailId;

        useCaseRunner.execute(request, StreetHailInviteStatusUseCaseImpl.class, new UseCaseRunner.Callback<StreetHailInviteStatusUseCase.Response>() {
            @Override
            public void onResult(StreetHailInviteStatusUseCase.Response result) {
                if (!isViewAttached()) {
                    return;
                }

                // A successful reply goes to handleStatus; a failed reply shows the error without
                // stopping the poll chain.
                if (result.responseStatus == ServerUseCase.ResponseStatus.SUCCEED) {
                    handleStatus(result.status, result.expiryTime);
                } else if (result.responseStatus == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                    if (result.errorMessage != null) {
                        getView().showMessageDialog(result.errorMessage);
                    } else {
                        getView().showMessageRes(R.string.general_pop_up_dialog_body_error);
                    }
                }
            }
        });
    }

    private void handleStatus(String status, long timestamp) {
        // Any status other than these three is ignored, and polling continues.
        switch (status) {
            case "pending":
                setUiMode(UiMode.DRIVER_CONNECTING_MODE);
                break;
            case "completed":
                setUiMode(UiMode.DRIVER_CONNECTED_MODE);
                stopPolling();
                if (isViewAttached()) {
                    // The reply's expiryTime is passed on as the delay argument for notifying the
                    // host.
                    getView().notifyWithDelay(timestamp);
                }
                break;
            case "cancelled":
                setUiMode(UiMode.DRIVER_REJECTED_MODE);
                stopPolling();
                break;
        }
    }
}
