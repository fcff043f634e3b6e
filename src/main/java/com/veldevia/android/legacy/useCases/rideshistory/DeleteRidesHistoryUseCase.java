/*
 * Declares the request and response types for deleting rides: ids to remove, the account, whether
 * the server must delete them too, and the remaining rides returned.
 */
package com.veldevia.android.legacy.useCases.rideshistory;

import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.useCases.ServerUseCase;

import java.util.List;

import unnamed.UseCase;

public interface DeleteRidesHistoryUseCase
        extends UseCase<DeleteRidesHistoryUseCase.Request,
        DeleteRidesHistoryUseCase.Response> {

    class Request extends ServerUseCase.BaseRequest {
        public String accountId;
        public List<Long> rideIds;
        public boolean syncWithServer;
    }

    class Response extends ServerUseCase.BaseResponse {
        public List<Ride> rides;
    }

}
