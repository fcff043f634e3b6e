/*
 * Deletes rides by id from the cached ride list in Settings and returns the cached rides that
 * remain. The deletion is either local only or happens after the server confirms it. removeRides
 * filters the cached list in place and then saves Settings through UserSessionManager.
 */
package com.veldevia.android.legacy.useCases.rideshistory;

import android.text.TextUtils;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.ResultHolder;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;

public class DeleteRidesHistoryUseCaseImpl extends ServerUseCase implements DeleteRidesHistoryUseCase {
    @Override
    public Response execute(Request request) {
        Response response = new Response();

        // With syncWithServer false, nothing is sent to the server: the status is SUCCEED and only
        // the local cache changes.
        if(!request.syncWithServer) {

            response.status = ResponseStatus.SUCCEED;

            removeRides(request.rideIds);

            response.rides = Settings.getInstance().getCachedRides();

            return response;
        }

        // Ids go to the server as one comma-separated string; for example, [5, 9] becomes "5,9".
        ResultHolder<?> deleteRidesServerResponse = request.data.deleteRides(request.accountId, TextUtils.join(",", request.rideIds));

        handleResult(deleteRidesServerResponse, response);


        // The cache changes only after handleResult marks success, so a failed server delete keeps
        // the local rides and leaves response.rides null.
        if (response.status == ResponseStatus.SUCCEED) {

            removeRides(request.rideIds);

            response.rides = Settings.getInstance().getCachedRides();

        }

        return response;
    }

    public final void removeRides(final List<Long> rideIds) {
        CollectionUtils.removeMatching(Settings.getInstance().getCachedRides(), new CollectionUtils.Filter<Ride>() {
            @Override
            public boolean matches(Ride item) {
                return rideIds.contains(item.getId());
            }
        });

        ServiceLocator.get(UserSessionManager.class).save(Settings.getInstance());
    }
}
