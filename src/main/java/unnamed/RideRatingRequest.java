/*
 * Holds one immutable rating for a ride: the ride, its order id, the score, the rider's message,
 * the reason ids and the chosen reason and sub-reason. Every field is set once in the constructor
 * and only read through getters.
 */
package unnamed;

import com.veldevia.android.legacy.model.Ride;

import java.util.ArrayList;
import java.util.List;

/**
 * One rating to send for a ride: the score, the rider's message, the chosen reason ids and the
 * reason and sub-reason picked for it.
 */
public class RideRatingRequest {

    private final Ride ride;
    private final String orderId;
    private final int rating;
    private final String message;
    private final List<Integer> reasons;
    private final String reasonId;
    private final long reasonSubId;

    public RideRatingRequest(Ride ride, String orderId, int rating, String message, List<Integer> reasons, String reasonId, long reasonSubId) {
        this.ride = ride;
        this.orderId = orderId;
        this.rating = rating;
        this.message = message;
        // A null reason list becomes a new empty list, so getReasons never returns null. A
        // caller's non-null list is kept as the same object, so later changes to it show here.
        this.reasons = reasons != null ? reasons : new ArrayList<Integer>();
        this.reasonId = reasonId;
        this.reasonSubId = reasonSubId;
    }

    public Ride getRide() {
        return ride;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getRating() {
        return rating;
    }

    public String getMessage() {
        return message;
    }

    public List<Integer> getReasons() {
        return reasons;
    }

    public String getReasonId() {
        return reasonId;
    }

    public long getReasonSubId() {
        return reasonSubId;
    }
}
