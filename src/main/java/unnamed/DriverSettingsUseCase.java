package unnamed;

import com.veldevia.android.legacy.model.DriverInRideSettings;
import com.veldevia.android.legacy.useCases.ServerUseCase;

/**
 * The legacy pickup screen's driver settings request (its fetchDriverSettings): answers the rider's
 * in-ride preferences (talk, audio, temperature, speed) that wait in AppHolder (its pending ride
 * settings, kept by UpdateRideSettingsTask; they take precedence over the stored ones, as in
 * DriverInRideSettingsFragmentDialog), so the screen stores them as the user's settings. No call of
 * this tree's server API answers driver settings, so the company of the request is not sent
 * anywhere. Without pending settings the answer is NOT_SUCCEED and the stored settings stay.
 */
// (unnamed.ServerRequest written out: ServerUseCase has a nested ServerRequest of its own)
public class DriverSettingsUseCase extends ServerUseCase implements UseCase<unnamed.ServerRequest.Builder, unnamed.ServerRequest.Response> {

    @Override
    public unnamed.ServerRequest.Response execute(unnamed.ServerRequest.Builder request) {
        unnamed.ServerRequest.Response response = new unnamed.ServerRequest.Response();
        DriverInRideSettings pending = AppHolder.getInstance().getPendingRideSettings();
        response.status = pending != null ? ResponseStatus.SUCCEED : ResponseStatus.NOT_SUCCEED;
        response.responseStatus = response.status;
        response.data = pending;
        return response;
    }
}
