/*
 * Request and response types for loading ride history. The request says whether to contact the
 * server at all, which load type to use, the page size and whether loaded rides are cached. The
 * response returns the rides.
 */
package com.veldevia.android.legacy.useCases.rides_history;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.enums.Enums.RideHistoryLoadType;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.model.SearchConfiguration;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.UseCase;

public interface LoadRidesHistoryUseCase extends UseCase<LoadRidesHistoryUseCase.Request, LoadRidesHistoryUseCase.Response> {

    class Response extends ServerUseCase.BaseResponse {
        public List<Ride> rides;
    }

    class Request extends ServerUseCase.BaseRequest {
        public String authToken;
        public int pageSize;
        public SearchConfiguration searchConfig;
        public boolean cacheResult;
        public Enums.RideHistoryLoadType loadType;
        public boolean fetchFromServer;
    }

}
