package unnamed;

import com.veldevia.android.api.BaseResponse;
import com.veldevia.android.api.IServerApi;
import com.veldevia.android.api.ServerApi;
import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.model.CreateOrderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.pickuparea.MandatoryPickupArea;

/**
 * The ride calls of core.RideService and its state machine, made through the old server API
 * (com.veldevia.android.api.ServerApi).
 */
public class RideApi implements OrderApi {

    private final IServerApi serverApi = new ServerApi();

    @Override
    public ServiceResponse<CreateOrderResponse> createOrder(String authToken, Ride ride, MandatoryPickupArea pickupArea) {
        // The old create_order call takes the ride's pickup and destination; it has no field for the area.
        return of(serverApi.createOrder(authToken, ride));
    }

    /** The order's details; the old call is addressed by the order id alone (the order token is not sent). */
    @Override
    public ServiceResponse<Ride> getRide(String authToken, int rideId, String orderToken) {
        return of(serverApi.getOrderDetail(authToken, rideId));
    }

    /** The old API's answer (the model form of the fee texts) is carried over into the legacy form. */
    @Override
    public ServiceResponse<CancelOrderResponse> cancelOrder(String authToken, int rideId) {
        BaseResponse<com.veldevia.android.model.CancelOrderResponse> response = serverApi.cancelOrder(authToken, rideId);
        CancelOrderResponse answer = null;
        if (response.getBody() != null) {
            com.veldevia.android.model.CancelOrderResponse body = response.getBody();
            answer = new CancelOrderResponse();
            answer.loadFrom(new CancelOrderPayload(new CancelOrderPayload.Title(body.getTitle()), body.getMessage(),
                    body.isShowAddCardButton()));
        }
        return new ServiceResponse<>(response.getHttpCode(), answer, response.getThrowable());
    }

    private static <T> ServiceResponse<T> of(BaseResponse<T> response) {
        return new ServiceResponse<>(response.getHttpCode(), response.getBody(), response.getThrowable());
    }
}
