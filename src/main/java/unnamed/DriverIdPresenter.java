package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.streethail.usecases.InviteDriverByIdUseCase;
import com.veldevia.android.legacy.fragments.streethail.usecases.InviteDriverByIdUseCaseImpl;
import com.veldevia.android.legacy.useCases.ServerUseCase;
import com.veldevia.android.utils.StringUtils;

/**
 * The driver id screen's presenter, as the old driver id screen does it with loaders: the invite
 * button is on while the id is valid, and an invite by the id hands the driver found to the view.
 */
public class DriverIdPresenter implements DriverIdContract {

    private final DriverIdView view;
    private final UseCaseRunner useCaseRunner;
    /** 0 when the screen is opened first; another origin (the driver list found none) shows the "not found" text. */
    private int screenOrigin;
    /** The payment method the hail is sent with; cash is sent as none. */
    private String paymentMethod = "cash";

    public DriverIdPresenter(DriverIdView view, UseCaseExecutor executor) {
        this.view = view;
        this.useCaseRunner = new UseCaseRunner(executor);
    }

    @Override
    public void onCreate(Bundle arguments) {
        if (arguments != null) {
            screenOrigin = arguments.getInt("screen_origin", 0);
        }
        if (AppHolder.getInstance().getDefaultPaymentMethod() != null) {
            paymentMethod = AppHolder.getInstance().getDefaultPaymentMethod();
        }
    }

    @Override
    public void init() {
        view.setInfoText(screenOrigin == 0 ? R.string.PayWithGett_driverID_screen_info : R.string.PayWithGett_driverID_screen_not_found_info);
    }

    @Override
    public void onDriverIdChanged(String driverId) {
        view.setInviteButtonEnabled(StringUtils.isValidDriverID(driverId));
    }

    @Override
    public void onDriverIdSubmitted(CharSequence text, String driverId) {
        // The keyboard sends any text that is not empty (the button waits for a valid id).
        if (!TextUtils.isEmpty(text)) {
            onInviteRequested(driverId);
        }
    }

    @Override
    public void onInviteRequested(String driverId) {
        InviteDriverByIdUseCase.Request request = new InviteDriverByIdUseCase.Request();
        request.driverId = driverId;
        request.message = "cash".equalsIgnoreCase(paymentMethod) ? null : paymentMethod;
        view.showProgress("DriverIdFragment - mask");
        useCaseRunner.execute(request, InviteDriverByIdUseCaseImpl.class, new UseCaseRunner.Callback<InviteDriverByIdUseCase.Response>() {
            @Override
            public void onResult(InviteDriverByIdUseCase.Response result) {
                if (!view.isAdded()) {
                    return;
                }
                view.dismissProgress();
                // A security error was answered by the session already: no dialog.
                if (result.responseStatus == ServerUseCase.ResponseStatus.SUCCEED) {
                    view.onDriverFound(result.driver, result.inviteId);
                } else if (result.responseStatus == ServerUseCase.ResponseStatus.NOT_SUCCEED) {
                    if (result.errorMessage != null) {
                        view.showErrorDialog(result.errorMessage, "invite_driver_by_id");
                    } else {
                        view.showErrorMessage(R.string.general_pop_up_dialog_body_error, "invite_driver_by_id");
                    }
                }
            }
        });
    }
}
