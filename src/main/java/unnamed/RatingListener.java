package unnamed;

/**
 * The host of the rating flow (RatingHelper.showRatingFlow): the rating shown changed (and whether
 * the rate dialog was shown three times), the flow was closed, the rider asked for support, and the
 * rating with its reasons was submitted ({@link RideRatingCallback}).
 */
public interface RatingListener extends RideRatingCallback {

    void onRatingChanged(int rating, boolean isDialogShownForThreeTime);

    void onRatingClosed();

    void onSupportClicked();
}
