/*
 * Turns the screen's lifecycle calls and taps into two background requests, both run through one
 * UseCaseRunner built on the given executor: a driver search around the rider's last known place,
 * and an invite of one driver by id. Each answer comes back to an anonymous callback. The callback
 * first checks that the screen is still shown, then hides the progress mask and passes success or
 * failure to a view method. The context from init and the payment method read in onCreate are
 * shared state. Without init before onStart the search goes to 0,0, and without onCreate before a
 * tap the invite goes as cash.
 */
package unnamed;

import android.content.Context;
import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.streethail.usecases.GetDriversUseCase;
import com.veldevia.android.legacy.fragments.streethail.usecases.GetDriversUseCaseImpl;
import com.veldevia.android.legacy.fragments.streethail.usecases.InviteDriverByIdUseCase;
import com.veldevia.android.legacy.fragments.streethail.usecases.InviteDriverByIdUseCaseImpl;
import com.veldevia.android.legacy.useCases.ServerUseCase;

/**
 * The street hail driver list's presenter, as the old driver list does it with loaders: the drivers
 * near the rider are loaded each time the screen starts and on refresh (none found leaves the list),
 * and a tapped driver is invited.
 */
public class DriverSelectorPresenterImpl implements DriverSelectorPresenter {

    private final DriverSelectorView view;
    private final UseCaseRunner useCaseRunner;
    private Context context;
    /** The payment method the hail is sent with; cash is sent as none. */
    private String paymentMethod = "cash";
    /**
     * Set only by onDestroy. From then on every answer still in flight is dropped inside its
     * callback.
     */
    private boolean destroyed;

    /**
     * One runner per presenter, so searches and invites share the same executor.
     */
    public DriverSelectorPresenterImpl(DriverSelectorView view, UseCaseExecutor executor) {
        this.view = view;
        this.useCaseRunner = new UseCaseRunner(executor);
    }

    @Override
    public void onCreate() {
        // A null default keeps "cash", so the invite then carries no message.
        if (AppHolder.getInstance().getDefaultPaymentMethod() != null) {
            paymentMethod = AppHolder.getInstance().getDefaultPaymentMethod();
        }
    }

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void onStart() {
        loadDrivers();
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        destroyed = true;
    }

    @Override
    public void onRefreshClicked() {
        loadDrivers();
    }

    /**
     * Both checks are needed: destroyed covers the presenter's own teardown, and isAdded covers a
     * view that was detached without onDestroy.
     */
    private boolean isViewShown() {
        return !destroyed && view.isAdded();
    }

    private void loadDrivers() {
        GetDriversUseCase.Request request = new GetDriversUseCase.Request();
        // The rider's last known place; without one the drivers are asked for around 0,0.
        Location location = context != null ? PhoneDialer.getLastLocation(context) : null;
        request.location = location != null ? new LatLng(location.getLatitude(), location.getLongitude()) : new LatLng(0, 0);
        view.showProgress("DriverSelectorFragment - mask");
        useCaseRunner.execute(request, GetDriversUseCaseImpl.class, new UseCaseRunner.Callback<GetDriversUseCase.Response>() {
            @Override
            public void onResult(GetDriversUseCase.Response result) {
                // A late answer is ignored whole, with no view call at all, not even
                // dismissProgress.
                if (!isViewShown()) {
                    return;
                }
                view.dismissProgress();
                // Any status other than SUCCEED or NOT_SUCCEED only hides the mask.
                if (result.responseStatus == ServerUseCase.ResponseStatus.SUCCEED) {
                    // A null list and an empty list both end the search the same way.
                    if (result.drivers != null && !result.drivers.isEmpty()) {
                        view.showDrivers(result.drivers);
                    } else {
                        view.onSearchStopped();
                    }
                } else if (result.responseStatus == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                    // Search failures use showMessageDialog, whose OK leaves the list. Invite
                    // failures below use showErrorDialog, which keeps it.
                    if (result.errorMessage != null) {
                        view.showMessageDialog(result.errorMessage);
                    } else {
                        view.showMessageDialog(R.string.general_pop_up_dialog_body_error);
                    }
                }
            }
        });
    }

    @Override
    public void onDriverClicked(String driverId, final View cell) {
        InviteDriverByIdUseCase.Request request = new InviteDriverByIdUseCase.Request();
        request.driverId = driverId;
        // A method named "cash" or "CASH" sends a null message; any other name, such as one read
        // from AppHolder, is sent as the message text.
        request.message = "cash".equalsIgnoreCase(paymentMethod) ? null : paymentMethod;
        view.showProgress("DriverSelectorFragment - mask");
        useCaseRunner.execute(request, InviteDriverByIdUseCaseImpl.class, new UseCaseRunner.Callback<InviteDriverByIdUseCase.Response>() {
            @Override
            public void onResult(InviteDriverByIdUseCase.Response result) {
                if (!isViewShown()) {
                    return;
                }
                view.dismissProgress();
                if (result.responseStatus == ServerUseCase.ResponseStatus.SUCCEED) {
                    // The tapped cell goes on unchanged as the source view for the next step.
                    view.onDriverSelected(result.driver, result.inviteId, cell);
                } else if (result.responseStatus == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                    if (result.errorMessage != null) {
                        // "invite_driver" is passed as the dismiss action of the error dialog.
                        view.showErrorDialog(result.errorMessage, "invite_driver");
                    } else {
                        view.showErrorDialog(R.string.general_pop_up_dialog_body_error, "invite_driver");
                    }
                }
            }
        });
    }
}
