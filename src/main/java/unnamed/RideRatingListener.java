package unnamed;

import com.veldevia.android.legacy.model.Ride;

import java.util.List;

/**
 * Sends a ride's rating: the score with the chosen reasons and the rider's message.
 */
public interface RideRatingListener {

    void submitRating(Ride ride, int rating, List<Integer> reasons, String reasonId, long reasonSubId, String message);
}
