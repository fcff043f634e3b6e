package unnamed;

import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;

import java.util.ArrayList;

/**
 * The reasons a rider can pick when rating a ride, and the highest star count for which they are
 * offered.
 */
public class RatingReasons {

    private final ArrayList<RatingReason> reasons;
    private final int totalCount;

    public RatingReasons(ArrayList<RatingReason> reasons, int maximumStars) {
        this.reasons = reasons;
        this.totalCount = maximumStars;
    }

    public ArrayList<RatingReason> getReasons() {
        return reasons;
    }

    /**
     * The highest star count (max_stars_for_reasons) for which the reasons are shown.
     */
    public int getTotalCount() {
        return totalCount;
    }
}
