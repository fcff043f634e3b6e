package unnamed;

import com.veldevia.android.api.IServerApi;
import com.veldevia.android.useCases.ServerUseCase;

/**
 * The old street hail's cancel request (CancelHailUseCase): the request as its builder, and the answer.
 */
public final class CancelHailRequest {

    private CancelHailRequest() {
    }

    public static class CancelHailRequestBuilder {
        public IServerApi api;
        public String userToken;
        public String hailId;
    }

    public static class CancelHailResponse {
        public ServerUseCase.ResponseStatus responseStatus;
        public String errorMessage;
    }
}
