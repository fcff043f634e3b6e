package unnamed;

import com.veldevia.android.legacy.model.CancelOrderResponse;
import com.veldevia.android.model.CreateOrderResponse;
import com.veldevia.android.model.Ride;
import com.veldevia.android.model.pickuparea.MandatoryPickupArea;

/**
 * The order calls of the old ride state machine (com.veldevia.android.core.RideStateMachine), each answered
 * synchronously; authToken is the user's phone, as core.RideService passes it. A cancel answers with the
 * cancellation fee texts in the legacy CancelOrderResponse, the form AppProfile keeps them in.
 */
public interface OrderApi {

    ServiceResponse<CreateOrderResponse> createOrder(String authToken, Ride ride, MandatoryPickupArea pickupArea);

    ServiceResponse<Ride> getRide(String authToken, int rideId, String orderToken);

    ServiceResponse<CancelOrderResponse> cancelOrder(String authToken, int rideId);
}
