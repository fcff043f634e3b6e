package unnamed;

import com.veldevia.android.model.pickuparea.SuggestedPickupAreaResponse;

/** The suggested pickup area at the pickup (no call here brings it, so PickupAreaUseCase sends none). */
public class SuggestedAreaResult extends PickupAreaResult {

    private SuggestedPickupAreaResponse response;

    public SuggestedPickupAreaResponse getResponse() {
        return response;
    }
}
