package unnamed;

import com.veldevia.android.api.IServerApi;
import com.veldevia.android.useCases.ServerUseCase;

/**
 * The old street hail's status poll (HailStatusUseCase): the request as its builder, and the answer.
 */
public final class HailStatusRequest {

    private HailStatusRequest() {
    }

    public static class HailStatusRequestBuilder {
        public IServerApi api;
        public String userToken;
        public String hailId;
    }

    public static class HailStatusResponse {
        public ServerUseCase.ResponseStatus responseStatus;
        public String errorMessage;
        /** "pending", "completed" or "cancelled" */
        public String hailStatus;
        /** The ride the completed hail became. */
        public int rideId;
    }
}
