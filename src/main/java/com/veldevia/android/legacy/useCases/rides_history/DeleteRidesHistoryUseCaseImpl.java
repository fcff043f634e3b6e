/*
 * Deletes chosen rides from the cached ride history, optionally asking the server first. Without
 * server removal, the rides are dropped locally and SUCCEED is returned at once. With it, local
 * removal follows only a SUCCEED result from handleResult. Either way, the response carries the
 * cached history after removal.
 */
package com.veldevia.android.legacy.useCases.rides_history;

import android.text.TextUtils;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;

public class DeleteRidesHistoryUseCaseImpl extends ServerUseCase implements DeleteRidesHistoryUseCase {

    public final void removeLocalRides(final List<Long> rideIds) {
        CollectionUtils.removeIf(Settings.getInstance().getRidesHistory(), new CollectionUtils.Predicate<Ride>() {
            @Override
            public boolean apply(Ride ride) {
                return rideIds.contains(ride.getId());
            }
        });
        ServiceLocator.get(UserSessionManager.class).saveSettings(Settings.getInstance());
    }

    @Override
    public Response execute(Request input) {
        Response response = new Response();

        // No network request happens on this path, so the status is set to SUCCEED by hand.
        if (!input.removeOnServer) {
            response.status = ResponseStatus.SUCCEED;
            removeLocalRides(input.rideIds);
            response.rides = Settings.getInstance().getRidesHistory();
            return response;
        }

        // Ids go to the server as one comma-separated string, so ids 12 and 34 become "12,34".
        handleResult(input.data.deleteRidesHistory(input.authToken, TextUtils.join(",", input.rideIds)), response);
        if (response.status == ResponseStatus.SUCCEED) {
            removeLocalRides(input.rideIds);
            response.rides = Settings.getInstance().getRidesHistory();
        }
        return response;
    }
}
