/*
 * Loads ride history either straight from the local cache or from the server. A server load picks
 * a cursor, which stays 0 unless the next page is wanted, fetches a page through handleResult,
 * sorts it and optionally caches it. It also records the last ride's id for later next-page
 * requests. LOAD_ALL hands the page to the session manager's saveRidesHistory, while other load
 * types append it to the cached list.
 */
package com.veldevia.android.legacy.useCases.rides_history;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.RideHistoryLoadType;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import unnamed.ResultHolder;
import unnamed.Logger;
import unnamed.ServiceLocator;
import unnamed.UserSessionManager;

public class LoadRidesHistoryUseCaseImpl extends ServerUseCase implements LoadRidesHistoryUseCase {

    public final void appendToHistory(List<Ride> rides) {
        Settings.getInstance().getRidesHistory().addAll(rides);
        ServiceLocator.get(UserSessionManager.class).saveSettings(Settings.getInstance());
    }

    /**
     * The caller passes the request's pageSize here. Any value other than -1 yields the id stored
     * by saveLastFilterRide. A value of -1 uses the id of the last cached ride, or 0 when the
     * cache is null or empty.
     */
    public final long getPageCursor(int page) {
        List<Ride> rides =  Settings.getInstance().getRidesHistory();
        if (page != -1) {
            return Settings.getInstance().getLastFilterHistoryRideId();
        } else {
            if (rides == null || rides.isEmpty()) {
                return 0;
            } else {
                return getLastRideId(rides);
            }
        }
    }

    @Override
    public Response execute(Request r) {
        Response response = new Response();
        // For a cache-only load there is no server call, and the cached list is returned with
        // SUCCEED.
        if (! r.fetchFromServer) {
            response.status = ResponseStatus.SUCCEED;
            response.rides = Settings.getInstance().getRidesHistory();
            return response;
        }
        long cursor = 0;
        if (r.loadType == Enums.RideHistoryLoadType.LOAD_NEXT_PAGE) {
            cursor = getPageCursor(r.pageSize);
        }
        ResultHolder<List<Ride>> call =
                r.data.getRidesHistory(r.authToken, cursor, r.pageSize);
        handleResult(call, response);

        if (response.status == ResponseStatus.SUCCEED) {
            List<Ride> rides = call.getData();
            // The page is sorted in place before caching, so the saved last id belongs to the
            // final ride in sorted order, not in server order.
            sortRides(rides);
            response.rides = rides;
            if (r.cacheResult) {
                Logger.log("caching history rides");
                if (r.loadType == Enums.RideHistoryLoadType.LOAD_ALL) {
                    cacheAllRides(rides);
                } else {
                    appendToHistory(rides);
                }
            } else {
                Logger.log("not caching history rides");
            }
            // This runs whether or not the page was cached, so the stored cursor id tracks the
            // latest successful fetch even when nothing is cached.
            saveLastFilterRide(rides);
        }
        return response;
    }

    public final void saveLastFilterRide(List<Ride> rides) {
        Logger.log("save last filter history ride");
        // An empty page resets the stored id to 0, because getLastRideId would throw on an empty
        // list.
        if (rides.size() > 0) {
            Settings.getInstance().setLastFilterHistoryRideId(getLastRideId(rides));
        } else {
            Settings.getInstance().setLastFilterHistoryRideId(0L);
        }
        ServiceLocator.get(UserSessionManager.class).saveSettings(Settings.getInstance());
    }

    public final void cacheAllRides(List<Ride> rides) {
        ServiceLocator.get(UserSessionManager.class).saveRidesHistory(Settings.getInstance(), rides);
    }

    public final long getLastRideId(List<Ride> rides) {
        return rides.get(rides.size() - 1).getId();
    }

    // Delayed rides come first in ascending date order, the others follow in descending date order.
    public Comparator<Ride> rideComparator = new Comparator<Ride>() {
        @Override
        public int compare(Ride lhs, Ride rhs) {
            // The starting value of 1 is kept only when lhs is not Delayed and rhs is. For
            // example, lhs with any other status against a Delayed rhs gives 1, and the swapped
            // pair gives -1 from the first branch.
            int i = 1;
            if ("Delayed".equals(lhs.getStatus()) && !"Delayed".equals(rhs.getStatus())) {
                i = -1;
            } else if ("Delayed".equals(lhs.getStatus()) || !"Delayed".equals(rhs.getStatus())) {
                if (lhs.getRideDate() == null || rhs.getRideDate() == null) {
                    // A null date sorts after a dated ride. A null lhs with a dated rhs gives 1 -
                    // 0 = 1, and two null dates give 0.
                    i = (lhs.getRideDate() == null ? 1 : 0) - (rhs.getRideDate() == null ? 1 : 0);
                } else if ("Delayed".equals(lhs.getStatus()) && "Delayed".equals(rhs.getStatus())) {
                    i = lhs.getRideDate().compareTo(rhs.getRideDate());
                } else {
                    i = lhs.getRideDate().compareTo(rhs.getRideDate());
                    if (i != 0) {
                        i = -i;
                    }
                }
            }
            return i;
        }
    };

    public final void sortRides(List<Ride> rides) {
        Collections.sort(rides, rideComparator);
    }
}
