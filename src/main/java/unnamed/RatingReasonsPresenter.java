package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * What the rating reasons sheet (RatingReasonsBottomSheetFragment) tells its presenter.
 */
public interface RatingReasonsPresenter {

    void setRatingConfig(@Nullable RatingConfig ratingConfig);

    /** Reads the sheet's RatingReasonsBottomSheetEntity ("PARAM_INFO") and fills the sheet. */
    void onCreate(@Nullable Bundle arguments);

    void onRatingChanged(@Nullable Integer rating);

    /** The reasons section the list shows: the current star rating. */
    int getSelectedReasons();

    void onCommentClicked();

    void onCustomerCareClicked();

    void onConfirmClicked();

    void onCloseClicked();

    void onBackPressed();
}
