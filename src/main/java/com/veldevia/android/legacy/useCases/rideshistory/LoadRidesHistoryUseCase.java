/*
 * Declares the request and response types for loading ride history: account, caching choice,
 * search settings, load type, page and whether to fetch from the server. The response holds the
 * rides.
 */
package com.veldevia.android.legacy.useCases.rideshistory;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.RideHistoryLoadType;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.UseCase;

public interface LoadRidesHistoryUseCase extends UseCase<LoadRidesHistoryUseCase.Request, LoadRidesHistoryUseCase.Response> {

    class Request extends ServerUseCase.BaseRequest {
        public String accountId;
        public boolean cacheResults;
        public SearchConfiguration searchConfiguration;
        public Enums.RideHistoryLoadType loadType;
        /**
         * LoadRidesHistoryUseCaseImpl treats -1 as a request to start after the last cached ride;
         * it uses any other value, with LOAD_NEXT_PAGE, to start from the saved filter id.
         */
        public int page;
        public boolean fetchFromServer;
    }

    class Response extends ServerUseCase.BaseResponse {
        public List<Ride> rides;
    }

}
