/*
 * Init must run before submit: it reads the entity, and onSubmitClicked does nothing while the
 * entity is null. Each text comes from the config when that holds a non-empty value, and from
 * UserSettings otherwise. The submit button follows the trimmed comment. A submit sends one rating
 * request and keeps its Disposable, so taps during a running send are ignored and onViewHidden can
 * cancel it.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.model.LeaveACommentBottomSheetEntity;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.disposables.Disposable;

/**
 * Drives the leave-a-comment sheet: fills its texts, enables submit once there is a comment, and
 * on submit sends the ride's rating with the chosen reasons and the comment
 * (UserRemoteDataSource.rateDriver, found through the service locator), then completes the sheet.
 */
public class LeaveACommentPresenterImpl implements LeaveACommentPresenter {

    private final LeaveACommentView view;
    private final ServiceLocator serviceLocator;
    @Nullable
    private LeaveACommentConfig config;
    @Nullable
    private LeaveACommentBottomSheetEntity entity;
    private boolean ready;
    @Nullable
    private Disposable submission;

    public LeaveACommentPresenterImpl(LeaveACommentView view, ServiceLocator serviceLocator, @Nullable LeaveACommentConfig config) {
        this.view = view;
        this.serviceLocator = serviceLocator;
        this.config = config;
    }

    @Override
    public void applyConfig(@Nullable LeaveACommentConfig config) {
        // A null config keeps the previous one. Init reads the config only once, so a config
        // applied after init does not change texts already shown.
        if (config != null) {
            this.config = config;
        }
    }

    @Override
    public void init(@Nullable Bundle arguments, @Nullable Bundle savedState) {
        entity = arguments != null ? (LeaveACommentBottomSheetEntity) arguments.getSerializable("PARAM_INFO") : null;
        UserSettings settings = Settings.getUserSettings();
        // For each text a non-empty config value wins, else the settings value; for example a
        // config hint of "" with a settings hint of "Tell us more" gives "Tell us more".
        String hint = config != null && !config.getHint().isEmpty() ? config.getHint() : settings.getRatingReasonLeaveACommentScreenHint();
        String submit = config != null && !config.getSubmitText().isEmpty() ? config.getSubmitText() : settings.getRatingReasonLeaveACommentScreenSubmitButton();
        String cancel = config != null && !config.getCancelText().isEmpty() ? config.getCancelText() : settings.getRatingReasonLeaveACommentScreenCancelButton();
        // A null or empty result leaves the sheet's own text in place.
        if (hint != null && !hint.isEmpty()) {
            view.setCommentHint(hint);
        }
        if (submit != null && !submit.isEmpty()) {
            view.setSubmitText(submit);
        }
        if (cancel != null && !cancel.isEmpty()) {
            view.setCancelText(cancel);
        }
        // Submit starts disabled; the watcher turns it on only when the trimmed text is non-empty,
        // so a comment of just spaces keeps it off.
        view.setSubmitEnabled(false);
        view.addCommentTextWatcher(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                view.setSubmitEnabled(s.toString().trim().length() > 0);
            }
        });
        // The keyboard's Done action submits like the button does. Other actions return false, so
        // their default handling still runs.
        view.setCommentEditorActionListener((textView, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                onSubmitClicked();
                return true;
            }
            return false;
        });
        view.requestCommentFocus();
    }

    @Override
    public void setReady(boolean ready) {
        this.ready = ready;
    }

    @Override
    public void onCancelClicked() {
        view.closeKeyboard();
        view.complete(false);
    }

    @Override
    public void onSubmitClicked() {
        String comment = view.getCommentText().trim();
        // A blank comment, a missing entity or a send still in flight each return without effect,
        // so a double tap sends only once.
        if (comment.isEmpty() || entity == null || (submission != null && !submission.isDisposed())) {
            return;
        }
        view.closeKeyboard();
        view.setSubmitEnabled(false);
        Ride ride = entity.getRide();
        // The request path uses the ride's legacy order id when the entity carries a ride, else
        // the entity's order id. The feedback body always carries the entity's order id.
        long rideOrderId = ride != null ? ride.getLegacyOrderIdOrId() : entity.getOrderId();
        // Null reasons are sent as an empty list.
        List<Integer> reasons = entity.getReasonsArray() != null ? entity.getReasonsArray() : new ArrayList<Integer>();
        RatingFeedback feedback = new RatingFeedback(String.valueOf(entity.getOrderId()), entity.getRating(), entity.getLanguage(), reasons, comment);
        // take(1) keeps only the first result, so the sheet completes once. Results are handled on
        // the main thread because they touch the view.
        submission = serviceLocator.get(UserRemoteDataSource.class).rateDriver(String.valueOf(rideOrderId), feedback)
                .take(1)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> view.complete(true), error -> {
                    Logger.warn(error, "rating comment failed");
                    // Re-enables submit so the user can retry. The terminated subscription reports
                    // itself disposed, so the guard above lets the next tap send again.
                    view.setSubmitEnabled(true);
                });
    }

    /** The sheet went away: a running send is dropped. */
    @Override
    public void onViewHidden() {
        if (submission != null) {
            // Disposing stops both callbacks, so complete and setSubmitEnabled are never called on
            // a hidden sheet.
            submission.dispose();
        }
    }
}
