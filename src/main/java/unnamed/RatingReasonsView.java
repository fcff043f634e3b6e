/*
 * Declares the calls a presenter makes on the rating reasons sheet: showing the rating, the
 * reasons and the comment sheet, resizing and closing the sheet, and passing submits, dismissals
 * and selection changes outward. It also reads back the order id and the selected reasons' names
 * and ids.
 */
package unnamed;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;
import com.veldevia.android.legacy.model.LeaveACommentBottomSheetEntity;

import java.util.List;
import java.util.Set;

/**
 * The rating reasons sheet as its presenter (RatingReasonsPresenterImpl) drives it:
 * RatingReasonsBottomSheetFragment.
 */
public interface RatingReasonsView {

    void showRating(int feedbackRating);

    void resizeSheet(float fraction);

    void hideKeyboard();

    void handleBackPress();

    void dispatchRatingSubmitted(long requestId);

    void onReasonSelectionChanged(int id, boolean selected);

    void dispatchDismiss();

    void showGradientBar(boolean isCustomerCareActive);

    void hideProgress();

    void showReasons(List<RatingReason> reasons);

    String getSelectedReasonNames();

    /**
     * Annotated nullable, so a caller must handle a null set as well as an empty one before
     * reading ids.
     */
    @Nullable
    Set<Integer> getSelectedReasonIds();

    void setConfirmButtonText(String label);

    String getOrderId();

    void setCustomerCareText(String label);

    void setCommentText(String label);

    void openLeaveAComment(float fraction, LeaveACommentBottomSheetEntity data);

    void dismissLeaveAComment();

    void addReasonsScrollListener(RecyclerView.OnScrollListener onScrollListener);

    /** Removes the sheet (BottomSheetFragment.closeSheet). */
    void closeSheet();
}
