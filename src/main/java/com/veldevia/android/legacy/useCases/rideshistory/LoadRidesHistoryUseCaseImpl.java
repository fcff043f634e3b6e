/*
 * Loads ride history either from the rides held in Settings or from the server. Rides fetched from
 * the server are sorted by date, optionally cached, and the last one's id is stored as the paging
 * cursor. Only LOAD_NEXT_PAGE uses getPageStartId for the server start id; other load types start
 * at 0. When caching, LOAD_ALL hands the list to saveRideHistory, while other load types append to
 * the cached rides.
 */
package com.veldevia.android.legacy.useCases.rideshistory;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.RideHistoryLoadType;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.AppLogger;
import unnamed.RideComparators;
import unnamed.ResultHolder;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;

public class LoadRidesHistoryUseCaseImpl extends ServerUseCase implements LoadRidesHistoryUseCase {

    @Override
    public Response execute(Request request) {
        Response response = new Response();


        // This path returns getRides() as stored, unsorted, and sends no request.
        if (!request.fetchFromServer) {
            response.status = ResponseStatus.SUCCEED;

            response.rides = Settings.getInstance().getRides();

            return response;
        }

        long idStart = 0;
        if (request.loadType == Enums.RideHistoryLoadType.LOAD_NEXT_PAGE) {
            // For example, page 3 with a saved filter id of 812 sends 812; page -1 sends the id of
            // the last cached ride.
            idStart = getPageStartId(request.page);
        }

        ResultHolder<List<Ride>> loadRidesServerResponse = request.data.loadRides(request.accountId, idStart, request.page);

        handleResult(loadRidesServerResponse, response);

        // On failure, response.rides stays null and neither the cache nor the cursor changes.
        if (response.status == ResponseStatus.SUCCEED) {

            List<Ride> rides = loadRidesServerResponse.getData();

            // Sorting in place before caching and before reading the last id makes the cursor the
            // last ride in date order.
            sortRides(rides);

            response.rides = rides;

            if (request.cacheResults) {
                AppLogger.log("caching history rides");
                if (request.loadType == Enums.RideHistoryLoadType.LOAD_ALL) {
                    cacheAllRides(rides);
                } else {
                    // Appends to the existing cache, so pages build up in the order they are
                    // loaded.
                    cacheRides(rides);
                }
            } else {
                AppLogger.log("not caching history rides");
            }

            saveLastFilterRideId(rides);
        }

        return response;
    }

    public final void saveLastFilterRideId(List<Ride> rides) {

        AppLogger.log("save last filter history ride");

        // An empty result resets the cursor to 0 instead of calling getLastRideId, which needs at
        // least one ride.
        if (rides.size() > 0) {
            Settings.getInstance().setLastFilterRideId(getLastRideId(rides));
        } else {
            Settings.getInstance().setLastFilterRideId( 0L);
        }

        ServiceLocator.get(UserSessionManager.class).save(Settings.getInstance());

    }

    public final void cacheRides(List<Ride> rides) {
        Settings.getInstance().getCachedRides().addAll(rides);

        ServiceLocator.get(UserSessionManager.class).save(Settings.getInstance());
    }

    public final void cacheAllRides(List<Ride> rides) {
        ServiceLocator.get(UserSessionManager.class).saveRideHistory(Settings.getInstance(), rides);
    }

    public final long getPageStartId(int page) {
        List<Ride> rides = Settings.getInstance().getCachedRides();
        long idStart = 0;
        // Any page other than -1 uses the saved cursor; -1 uses the last cached ride, or 0 when
        // the cache is null or empty.
        if (page != -1) {
            idStart = Settings.getInstance().getLastFilterRideId();
        } else {
            if (rides != null && !rides.isEmpty()) {
                idStart = getLastRideId(rides);
            } else {
                idStart = 0;
            }

        }
        return idStart;
    }

    public final long getLastRideId(List<Ride> rides) {
        // Precondition: the list is non-empty; every caller here checks this first.
        return rides.get(rides.size() - 1).getId();
    }

    public final void sortRides(List<Ride> rides) {
        rides.sort(RideComparators.Sorter.byDate());
    }
}
