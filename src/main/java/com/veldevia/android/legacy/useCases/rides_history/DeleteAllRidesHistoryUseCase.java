/*
 * Request and response types for clearing the ride history. The request adds an auth token to the
 * base request, and the response returns the rides left in the cache afterwards.
 */
package com.veldevia.android.legacy.useCases.rides_history;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.UseCase;

public interface DeleteAllRidesHistoryUseCase extends UseCase<DeleteAllRidesHistoryUseCase.Request, DeleteAllRidesHistoryUseCase.Response> {

    class Response extends ServerUseCase.BaseResponse {
        public List<Ride> rides;
    }

    class Request extends ServerUseCase.BaseRequest {
        public String authToken;
    }

}
