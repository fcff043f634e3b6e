package unnamed;

/** The rating step of the old-generation rating flow ({@link RatingFlow}); only its listener is used. */
public final class RatingDialog {

    private RatingDialog() {
    }

    public interface Listener {

        /** The rating now shown; true locks the rating bar. */
        void onRatingUpdated(int rating, boolean canRate);

        void onRatingCancelled();
    }
}
