package unnamed;

/**
 * The host of the rating flow ({@link RatingFlow#start}): the rating shown changed (and whether
 * the rate dialog was shown three times), the flow was closed, the rider asked for support, and the
 * rating with its reasons was submitted ({@link RideRatingCallback}). The flow's own listener
 * ({@link RatingDialog.Listener}) reaches the first two.
 */
public interface RatingListener extends RideRatingCallback, RatingDialog.Listener {

    void onRatingChanged(int rating, boolean isDialogShownForThreeTime);

    void onRatingClosed();

    void onSupportClicked();

    @Override
    default void onRatingUpdated(int rating, boolean canRate) {
        onRatingChanged(rating, canRate);
    }

    @Override
    default void onRatingCancelled() {
        onRatingClosed();
    }
}
