package unnamed;

/**
 * Counts of the rating screens' loads: how many tries the ride summary needed for the payment and
 * whether it got it; logged as the analytics are.
 */
public final class RatingStats {

    private static final RatingStats instance = new RatingStats();

    public static RatingStats getInstance() {
        return instance;
    }

    public void trackRetries(int retries, boolean success) {
        Logger.info("RatingStats", "payment retries " + retries + (success ? ", loaded" : ", failed"));
    }
}
