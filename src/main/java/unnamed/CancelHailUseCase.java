/*
 * Sends one street-hail cancellation through the request's server API and turns the reply into a
 * success or failure status.
 */
package unnamed;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.useCases.ServerUseCase;

/**
 * Cancels a street hail on the server (as StreetHailCancelLoader does).
 */
public class CancelHailUseCase implements UseCase<CancelHailRequest.CancelHailRequestBuilder, CancelHailRequest.CancelHailResponse> {

    @Override
    public CancelHailRequest.CancelHailResponse execute(CancelHailRequest.CancelHailRequestBuilder request) {
        CancelHailRequest.CancelHailResponse response = new CancelHailRequest.CancelHailResponse();
        BaseResponse<Object> data = request.api.streetHailCancel(request.userToken, request.hailId);
        // A reply counts as success only with no throwable and an HTTP OK status.
        if (data.getThrowable() == null && data.isHttpOk()) {
            response.responseStatus = ServerUseCase.ResponseStatus.SUCCEED;
        } else {
            response.responseStatus = ServerUseCase.ResponseStatus.NOT_SUCCEED;
            // An HTTP error that raised no throwable leaves errorMessage null.
            response.errorMessage = data.getThrowable() != null ? data.getThrowable().getMessage() : null;
        }
        return response;
    }
}
