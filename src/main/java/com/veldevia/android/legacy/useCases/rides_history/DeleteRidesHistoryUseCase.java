/*
 * Request and response types for deleting chosen rides from history. The request carries the ride
 * ids and whether the server must be told, and the response returns the remaining cached rides.
 */
package com.veldevia.android.legacy.useCases.rides_history;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.UseCase;

public interface DeleteRidesHistoryUseCase extends UseCase<DeleteRidesHistoryUseCase.Request, DeleteRidesHistoryUseCase.Response> {

    class Response extends ServerUseCase.BaseResponse {
        public List<Ride> rides;
    }

    class Request extends ServerUseCase.BaseRequest {
        public String authToken;
        public List<Long> rideIds;
        public boolean removeOnServer;
    }

}
