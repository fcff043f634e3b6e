package unnamed;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.fragments.order.Rating.LeaveAComment.LeaveACommentBottomSheetFragment;
import com.veldevia.android.legacy.fragments.order.Rating.RatingReason;
import com.veldevia.android.legacy.model.LeaveACommentBottomSheetEntity;
import com.veldevia.android.legacy.model.RatingReasonsBottomSheetEntity;
import com.veldevia.android.legacy.model.Ride;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Drives the rating reasons sheet: shows the ride's rating and the reasons the server gave for it,
 * sends the rating with the chosen reasons on confirm (UserRemoteDataSource.rateDriver), and opens
 * the leave-a-comment sheet, which sends the rating with a comment itself and reports back here
 * (LeaveACommentBottomSheetFragment.Listener).
 */
public class RatingReasonsPresenterImpl implements RatingReasonsPresenter, LeaveACommentBottomSheetFragment.Listener {

    private final RatingReasonsView view;
    private final UserRemoteDataSource repository;
    @Nullable
    private RatingConfig ratingConfig;
    private int rating;
    private long orderId;
    private String language = "";
    @Nullable
    private Ride ride;
    private boolean customerCareActive;
    @Nullable
    private Disposable submission;

    public RatingReasonsPresenterImpl(RatingReasonsView view, UserRemoteDataSource repository) {
        this.view = view;
        this.repository = repository;
    }

    @Override
    public void setRatingConfig(@Nullable RatingConfig ratingConfig) {
        this.ratingConfig = ratingConfig;
    }

    @Override
    public void onCreate(@Nullable Bundle arguments) {
        RatingReasonsBottomSheetEntity entity = arguments != null
                ? (RatingReasonsBottomSheetEntity) arguments.getSerializable("PARAM_INFO")
                : null;
        if (entity == null) {
            view.dispatchDismiss();
            view.closeSheet();
            return;
        }
        rating = entity.getRating();
        ride = entity.getRide();
        orderId = ride != null ? ride.getId() : parseOrderId(view.getOrderId());
        language = LanguageUtils.getPreferredLanguage();
        view.showRating(rating);
        List<RatingReason> reasons = entity.getReasonsArray() != null ? entity.getReasonsArray() : new ArrayList<RatingReason>();
        view.showReasons(reasons);
        if (ratingConfig != null) {
            if (!ratingConfig.getConfirmText().isEmpty()) {
                view.setConfirmButtonText(ratingConfig.getConfirmText());
            }
            if (!ratingConfig.getCommentText().isEmpty()) {
                view.setCommentText(ratingConfig.getCommentText());
            }
            if (!ratingConfig.getCustomerCareText().isEmpty()) {
                view.setCustomerCareText(ratingConfig.getCustomerCareText());
            }
        }
        view.showGradientBar(customerCareActive);
    }

    @Override
    public void onRatingChanged(@Nullable Integer newRating) {
        if (newRating != null) {
            rating = newRating;
        }
    }

    @Override
    public int getSelectedReasons() {
        return rating;
    }

    @Override
    public void onCommentClicked() {
        view.hideKeyboard();
        Set<Integer> selectedIds = view.getSelectedReasonIds();
        LeaveACommentBottomSheetEntity data = new LeaveACommentBottomSheetEntity(rating, selectedIds, orderId, language, ride,
                view.getSelectedReasonNames());
        // The reasons sheet stays under the comment sheet at its full height.
        view.openLeaveAComment(1f, data);
    }

    /**
     * Marks (or unmarks) that the rider wants customer care to follow the rating up; the gradient
     * bar shows the choice. Nothing in the rating answer carries it.
     */
    @Override
    public void onCustomerCareClicked() {
        customerCareActive = !customerCareActive;
        view.showGradientBar(customerCareActive);
    }

    /** Sends the rating with the chosen reasons, then reports it and closes the sheet. */
    @Override
    public void onConfirmClicked() {
        if (submission != null && !submission.isDisposed()) {
            return;
        }
        Set<Integer> selectedIds = view.getSelectedReasonIds();
        List<Integer> reasons = selectedIds != null ? new ArrayList<>(selectedIds) : new ArrayList<Integer>();
        long rideOrderId = ride != null ? ride.getLegacyOrderIdOrId() : orderId;
        RatingFeedback feedback = new RatingFeedback(String.valueOf(orderId), rating, language, reasons, "");
        submission = repository.rateDriver(String.valueOf(rideOrderId), feedback)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> finish(), error -> {
                    Logger.warn(error, "rating with reasons failed");
                    finish();
                });
    }

    private void finish() {
        view.hideProgress();
        view.dispatchRatingSubmitted(orderId);
        view.dispatchDismiss();
        view.closeSheet();
    }

    @Override
    public void onCloseClicked() {
        close();
    }

    @Override
    public void onBackPressed() {
        close();
    }

    private void close() {
        view.hideKeyboard();
        if (submission != null) {
            submission.dispose();
        }
        view.dispatchDismiss();
        view.closeSheet();
    }

    @Override
    public void onReasonChecked(int reasonIndex, boolean isChecked) {
        view.onReasonSelectionChanged(reasonIndex, isChecked);
    }

    /**
     * The comment sheet closed: with its rating sent (true) this sheet is done as well; otherwise
     * the rider goes back to the reasons.
     */
    @Override
    public void onSubmitChanged(boolean isEnabled) {
        view.dismissLeaveAComment();
        if (isEnabled) {
            finish();
        }
    }

    private static long parseOrderId(@Nullable String orderId) {
        try {
            return orderId != null ? Long.parseLong(orderId) : 0L;
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
