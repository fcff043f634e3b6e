package unnamed;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.veldevia.android.legacy.fragments.order.Rating.LeaveAComment.LeaveACommentBottomSheetFragment;
import com.veldevia.android.legacy.model.LeaveACommentBottomSheetEntity;

import org.koin.java.KoinJavaComponent;

/**
 * Helpers of the legacy rating sheets: the rating repository (the user data source that sends a
 * driver's rating), a blocking progress indicator and the leave-a-comment sheet.
 */
public final class UiHelper {

    private static final String PROGRESS_TAG = "GT/RatingProgress";
    private static final String LEAVE_A_COMMENT_TAG = "GT/LeaveACommentBottomSheetFragment";

    private UiHelper() {
    }

    /** The data source the rating sheets send ratings with (UserRemoteDataSource.rateDriver). */
    public static UserRemoteDataSource getRatingRepository() {
        return KoinJavaComponent.get(UserRemoteDataSource.class);
    }

    /** Shows or hides one blocking progress indicator over the screen. */
    public static void setProgressVisible(@Nullable FragmentManager fragmentManager, boolean visible) {
        if (fragmentManager == null) {
            return;
        }
        Fragment shown = fragmentManager.findFragmentByTag(PROGRESS_TAG);
        if (visible && shown == null) {
            new ProgressDialogFragment().showNow(fragmentManager, PROGRESS_TAG);
        } else if (!visible && shown instanceof DialogFragment) {
            ((DialogFragment) shown).dismissAllowingStateLoss();
        }
    }

    /**
     * Opens the leave-a-comment sheet over the screen for the given rating data; its reason and
     * submit changes go to listener.
     */
    public static void showLeaveACommentSheet(LeaveACommentBottomSheetFragment.Listener listener, @Nullable FragmentManager fragmentManager,
                                              int mode, LeaveACommentBottomSheetEntity data, @Nullable RatingConfig config, String orderId) {
        if (fragmentManager == null) {
            return;
        }
        Logger.log("showLeaveACommentSheet order " + orderId);
        LeaveACommentBottomSheetFragment fragment = LeaveACommentBottomSheetFragment.newInstance(data);
        if (fragment.getArguments() != null) {
            fragment.getArguments().putInt("PARAM_INITIAL_MODE", mode);
        }
        fragment.setListener(listener);
        if (config != null) {
            fragment.setConfig(config.getLeaveACommentConfig());
        }
        fragmentManager.beginTransaction()
                .add(android.R.id.content, fragment, LEAVE_A_COMMENT_TAG)
                .commitAllowingStateLoss();
    }

    /** A non-cancelable dialog holding a spinner. */
    public static class ProgressDialogFragment extends DialogFragment {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setCancelable(false);
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.addView(new ProgressBar(inflater.getContext()),
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            return frame;
        }
    }

    /**
     * True when the card owes an outstanding balance (one of the session's debts is on it): the
     * payment lists then show the card's debt badge.
     */
    public static boolean shouldShowCardBadge(@Nullable com.veldevia.android.legacy.model.CreditCard card) {
        if (card == null || card.getCardId() == null) {
            return false;
        }
        com.veldevia.android.legacy.model.OutstandingBalance balance =
                com.veldevia.android.legacy.settings.Settings.getInstance().getOutstandingBalance();
        if (balance == null || balance.getDebts() == null) {
            return false;
        }
        for (com.veldevia.android.legacy.model.Debt debt : balance.getDebts()) {
            com.veldevia.android.legacy.model.CreditCard debtCard = debt.getCreditCard();
            if (debtCard != null && card.getCardId().equalsIgnoreCase(debtCard.getCardId())) {
                return true;
            }
        }
        return false;
    }

    /** The same as shouldShowCardBadge: the card owes an outstanding balance (the lines sheet's name). */
    public static boolean hasOutstandingBalance(@Nullable com.veldevia.android.legacy.model.CreditCard card) {
        return shouldShowCardBadge(card);
    }

    /** A message with up to two buttons (DialogHelper.showMessage; a null second button leaves it out). */
    public static com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog showMessageDialog(FragmentManager fragmentManager,
            android.os.Handler handler, String title, String message, String positiveText, String negativeText,
            android.content.Context context) {
        return DialogHelper.showMessage(fragmentManager, handler, title, message, positiveText, negativeText, context);
    }

    /**
     * Asks before ordering a class that needs a credit card: title and message with OK (go on) and
     * Cancel. The remaining arguments (a flag, the country code and the order source) tell where it is
     * asked; the dialog does not show them.
     */
    public static com.veldevia.android.legacy.fragments.popup.GeneralFragmentDialog showCardRequiredDialog(FragmentManager fragmentManager,
            android.os.Handler handler, String title, String message, boolean flag, String countryCode, String source,
            android.content.Context context) {
        return DialogHelper.showTwoButtonDialog(fragmentManager, handler, title, message,
                context.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_ok),
                context.getString(com.veldevia.android.R.string.general_pop_up_dialog_btn_cancel), context);
    }
}
