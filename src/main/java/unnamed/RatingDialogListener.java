package unnamed;

import com.veldevia.android.legacy.fragments.popup.RatingFragmentDialog;

/**
 * Hears what the user does in the driver rating dialog. Only submitting must be handled; by
 * default declining or closing dismisses the dialog, and rating changes need no answer.
 */
public interface RatingDialogListener {

    /**
     * @param rating the stars given, or the selected index of the drawer's rating pop-up
     */
    void onRatingSubmitted(RatingFragmentDialog usedDialog, int rating);

    default void onRatingChanged(RatingFragmentDialog usedDialog, int rating) {
        // the dialog shows the new rating itself; a listener may track it
    }

    default void onRatingClosed(RatingFragmentDialog usedDialog) {
        usedDialog.dismissAllowingStateLoss();
    }

    default void onRatingDismissed(RatingFragmentDialog usedDialog, int lastRating) {
        onRatingClosed(usedDialog);
    }

    /**
     * The user declined to rate.
     */
    default void onRatingCancelled(RatingFragmentDialog usedDialog) {
        onRatingClosed(usedDialog);
    }
}
