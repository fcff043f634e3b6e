package unnamed;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.model.DivisionAvailabilityResponse;
import com.veldevia.android.useCases.ServerUseCase;

/**
 * The old pickup area lookup: asks the server which divisions serve the pickup at the ride time
 * (IServerApi.getDivisionAvailability, as the DivisionAvailability loader does) and hands the
 * answer to the request's callback as a DivisionsResult. No call here brings pickup areas, so no
 * area result is sent.
 */
public class PickupAreaUseCase extends ServerUseCase implements UseCase<PickupAreaContract.Request, PickupAreaContract.Response> {

    @Override
    public PickupAreaContract.Response execute(PickupAreaContract.Request request) {
        BaseResponse<DivisionAvailabilityResponse> answer =
                request.serverApi.getDivisionAvailability(request.getUserPhone(), request.getLocation(), request.getTime());
        DivisionsResult result = new DivisionsResult();
        resolveStatus(new ServerError(answer.getThrowable(), answer.getHttpCode()), result);
        if (result.status == ResponseStatus.SUCCEED && answer.getBody() != null) {
            DivisionsResponse divisions = new DivisionsResponse();
            divisions.setDivisions(answer.getBody().getDivisions());
            divisions.setDefaultPrivateId(answer.getBody().getDefaultPrivateId());
            divisions.setDefaultBusinessId(answer.getBody().getDefaultBusinessId());
            result.setResponse(divisions);
        }
        if (request.getCallback() != null) {
            request.getCallback().onResult(result);
        }
        return new PickupAreaContract.Response();
    }
}
