/*
 * Sends one status poll for a street hail through the server API and turns the raw answer into a
 * HailStatusResponse: SUCCEED with the hail status and order id, or NOT_SUCCEED otherwise.
 */
package unnamed;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.model.InviteDriverConnectionStatusResponse;
import com.veldevia.android.useCases.ServerUseCase;

/**
 * Polls a street hail's status on the server (as StreetHailInviteStatusLoader does).
 */
public class HailStatusUseCase implements UseCase<HailStatusRequest.HailStatusRequestBuilder, HailStatusRequest.HailStatusResponse> {

    @Override
    public HailStatusRequest.HailStatusResponse execute(HailStatusRequest.HailStatusRequestBuilder request) {
        HailStatusRequest.HailStatusResponse response = new HailStatusRequest.HailStatusResponse();
        BaseResponse<InviteDriverConnectionStatusResponse> data = request.api.streetHailPooling(request.userToken, request.hailId);
        // All three checks must pass; a missing body with an OK status still counts as a failure.
        if (data.getThrowable() == null && data.isHttpOk() && data.getBody() != null) {
            response.responseStatus = ServerUseCase.ResponseStatus.SUCCEED;
            response.hailStatus = data.getBody().getStatus();
            response.rideId = data.getBody().getOrderId();
        } else {
            response.responseStatus = ServerUseCase.ResponseStatus.NOT_SUCCEED;
            // A non-OK HTTP answer without a throwable leaves errorMessage null, and rideId stays
            // 0 on any failure.
            response.errorMessage = data.getThrowable() != null ? data.getThrowable().getMessage() : null;
        }
        return response;
    }
}
