package unnamed;

import androidx.fragment.app.FragmentManager;

import com.veldevia.android.model.Ride;

import java.util.ArrayList;

/**
 * A star tap on an old-generation ride screen, as the legacy RatingHelper.handleRating does it without
 * reasons: the plain score goes to the callback at once and the rating is done. The rating reasons sheet
 * takes only a legacy ride, so none is offered here; the container ids are those of that sheet.
 */
public final class RatingFlow {

    private RatingFlow() {
    }

    /** Readies the flow for a ride's rating: start() keeps no state between ratings, so nothing is kept. */
    public static void prepare(int rideId, Object driver, boolean fromSummary) {
    }

    /**
     * Whether the rating goes on to a follow-up step (feedback or store rating) of its own: this flow
     * has none, so no rating does.
     */
    public static boolean isPositiveRating(int rating, int feedbackState, int storeRatingState) {
        return false;
    }

    public static void start(int rating, Ride ride, FragmentManager fragmentManager, RatingDialog.Listener listener,
                             int reasonsContainerId, RideRatingCallback callback, int fallbackContainerId, String source) {
        Logger.log("rating " + rating + " from " + source);
        callback.onRideRatingSubmitted(ride, rating, new ArrayList<Integer>(), "", 0, "");
        listener.onRatingUpdated(rating, true);
    }
}
