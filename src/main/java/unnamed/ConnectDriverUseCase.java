/*
 * Wraps the street-hail create call for one driver. The builder supplies the api, user token,
 * driver id and payment method, and the server's answer is reduced to a status carrying either the
 * new hail id or an error message.
 */
package unnamed;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.model.InviteDriverResponse;
import com.veldevia.android.useCases.ServerUseCase;

/**
 * Asks the server to connect the rider with one driver: a street hail is created (as
 * StreetHailInviteLoader does).
 */
public class ConnectDriverUseCase implements UseCase<ConnectDriverRequest.ConnectDriverRequestBuilder, ConnectDriverRequest.ConnectDriverResponse> {

    @Override
    public ConnectDriverRequest.ConnectDriverResponse execute(ConnectDriverRequest.ConnectDriverRequestBuilder request) {
        ConnectDriverRequest.ConnectDriverResponse response = new ConnectDriverRequest.ConnectDriverResponse();
        BaseResponse<InviteDriverResponse> data = request.api.streetHailCreate(request.userToken, request.driverId, request.paymentMethod);
        // Success needs all three conditions: no throwable, an HTTP OK and a body. A failed HTTP
        // call without a throwable gives NOT_SUCCEED with a null errorMessage.
        if (data.getThrowable() == null && data.isHttpOk() && data.getBody() != null) {
            response.responseStatus = ServerUseCase.ResponseStatus.SUCCEED;
            response.hailId = data.getBody().getHailId();
        } else {
            response.responseStatus = ServerUseCase.ResponseStatus.NOT_SUCCEED;
            response.errorMessage = data.getThrowable() != null ? data.getThrowable().getMessage() : null;
        }
        return response;
    }
}
