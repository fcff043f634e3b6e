/*
 * Clears ride history on the server, then trims the locally cached history to match. The server
 * call runs first through handleResult. Local rides are pruned and settings saved only when it
 * reports SUCCEED, so a failed call leaves the cache untouched.
 */
package com.veldevia.android.legacy.useCases.rides_history;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import unnamed.CollectionUtils;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;

public class DeleteAllRidesHistoryUseCaseImpl extends ServerUseCase implements DeleteAllRidesHistoryUseCase {

    public final void removeNonDelayedRides() {
        CollectionUtils.removeIf(Settings.getInstance().getRidesHistory(), new CollectionUtils.Predicate<Ride>() {
            @Override
            public boolean apply(Ride ride) {
                // The status match ignores case, so "delayed" and "DELAYED" rides are kept too.
                // Every other ride is removed, including one with a null status.
                return !"Delayed".equalsIgnoreCase(ride.getStatus());
            }
        });
        ServiceLocator.get(UserSessionManager.class).saveSettings(Settings.getInstance());
    }

    @Override
    public Response execute(Request input) {
        Response response = new Response();
        handleResult(input.data.deleteAllRidesHistory(input.authToken), response);
        if (response.status == ResponseStatus.SUCCEED) {
            removeNonDelayedRides();
            response.rides = Settings.getInstance().getRidesHistory();
        }
        return response;
    }
}
