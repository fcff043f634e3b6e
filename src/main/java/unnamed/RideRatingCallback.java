package unnamed;

import com.veldevia.android.model.Ride;

import java.util.List;

/** Receives a rating of an old-generation ride once the rating flow has it (the driver screen's rating flow). */
public interface RideRatingCallback {

    void onRideRatingSubmitted(Ride ride, int rating, List<Integer> reasons, String ratingFeedback, int driverRateType, String source);
}
