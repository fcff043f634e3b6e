package unnamed;

import com.veldevia.android.api.IServerApi;
import com.veldevia.android.useCases.ServerUseCase;

/**
 * The old street hail's connect request to one driver (ConnectDriverUseCase): the request as its builder,
 * and the answer.
 */
public final class ConnectDriverRequest {

    private ConnectDriverRequest() {
    }

    public static class ConnectDriverRequestBuilder {
        public IServerApi api;
        public String userToken;
        public String driverId;
        /** The card to pay with; null for cash. */
        public String paymentMethod;
    }

    public static class ConnectDriverResponse {
        public ServerUseCase.ResponseStatus responseStatus;
        public String errorMessage;
        public String hailId;
    }
}
