/*
 * Shows the rating-reasons sheet and acts as the view for a RatingReasonsPresenter.
 * onActivityCreated creates the presenter with this fragment and a rating repository, hands it the
 * RatingConfig from setRatingConfig and the fragment arguments, then wires the stars, comment,
 * customer care and confirm controls to it. The presenter drives the screen back through the
 * RatingReasonsView methods here, for example to show reasons, resize the sheet, set labels and
 * open the comment sheet. Outcomes leave through RatingReasonsListener, and each dispatch is
 * skipped when no listener is set.
 */
package com.veldevia.android.legacy.fragments.order.Rating;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BottomSheetFragment;
import com.veldevia.android.legacy.fragments.order.Rating.LeaveAComment.LeaveACommentBottomSheetFragment;
import com.veldevia.android.legacy.fragments.order.Rating.ReasonsAdaper.RatingAdapter;
import com.veldevia.android.legacy.model.LeaveACommentBottomSheetEntity;
import com.veldevia.android.legacy.model.RatingReasonsBottomSheetEntity;
import com.veldevia.android.legacy.settings.Settings;
import com.veldevia.android.legacy.settings.UserSettings;
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags;
import com.veldevia.android.redesign.ui.composeables.CtaButtonType;
import com.veldevia.android.redesign.ui.composeables.RatingState;
import com.veldevia.android.redesign.ui.customviews.CtaButtonView;
import com.veldevia.android.redesign.ui.customviews.RatingView;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import unnamed.Analytics;
import unnamed.RatingConfig;
import unnamed.RatingReasonsPresenter;
import unnamed.RatingReasonsPresenterImpl;
import unnamed.RatingReasonsView;
import unnamed.UiHelper;
import unnamed.KeyboardUtils;

public class RatingReasonsBottomSheetFragment extends BottomSheetFragment implements RatingReasonsView {

    /**
     * A screen with a rating bar (DriverInfoActivity) hears here that the rating is done: the
     * rating to show and whether the bar now locks.
     */
    public interface Listener {
        void onRatingUpdated(int rating, boolean disableRatingBar);

        /** The reasons sheet is closed: the rating is done. */
        default void onRatingDone() {
        }

        /** The rider asks for customer care from the sheet. */
        default void callCustomerCare(@NonNull UserSettings settings, long rideId) {
        }
    }

    /**
     * Outcome callbacks from the presenter: a dismiss, a submitted rating with its request id, and
     * each reason toggled.
     */
    public interface RatingReasonsListener {
        void onDismiss();

        void onRatingSubmitted(@NonNull UserSettings settings, long requestId);

        void onReasonToggled(int reasonId, boolean isSelected);
    }

    public int mode;
    public String orderId;
    public RatingReasonsBottomSheetFragment.RatingReasonsListener listener;
    /**
     * Star taps go to onRatingSelected; the state is created along with the fragment, before the
     * presenter exists.
     */
    public final RatingState ratingState = RatingState.Factory.withStarClick(this::onRatingSelected);
    public final Unit onRatingSelected(@Nullable Integer rating) {
        // Taps that arrive before onActivityCreated builds the presenter are dropped.
        if (presenter != null) {
            presenter.onRatingChanged(rating);
        }
        // Returns Unit because the rating state takes a Kotlin function.
        return Unit.INSTANCE;
    }

    public RatingReasonsPresenter presenter;
    public RatingConfig mRatingConfig;

    @Override
    public View createContentView(ViewGroup parent) {
        return LayoutInflater.from(getContext())
                .inflate(R.layout.raiting_reasons_bottom_sheet, parent, false);
    }

    @Override
    public float calculateBackgroundAlpha(float offset, float initialOffset) {
        // Same backdrop dimming as the payment sheet: up to 0.6, for example 0.3 when half the
        // content height is showing.
        return (offset / getContentHeight()) * 0.6F;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void showRating(int feedbackRating) {
        // Writes into the shared rating state, which the RatingView reads once onActivityCreated
        // has attached it.
        ratingState.getSelectedIndex().setValue(feedbackRating);
    }

    @Override
    public void resizeSheet(float side3Search) {
        setSheetHeight(computeSheetHeight(side3Search));
    }

    @Override
    public void hideKeyboard() {
        KeyboardUtils.hide(getActivity());
    }

    @Override
    public void onBackRequested() {
        handleBackPress();
    }

    public void setListener(RatingReasonsListener listener) {
        this.listener = listener;
    }

    @Override
    public void dispatchRatingSubmitted(long requestId) {
        if (listener != null) {
            listener.onRatingSubmitted(Settings.getUserSettings(), requestId);
        }
    }

    @Override
    public void onReasonSelectionChanged(int id, boolean selected) {
        if (listener != null) {
            listener.onReasonToggled(id, selected);
        }
    }

    @Override
    public void dispatchDismiss() {
        if (listener != null) {
            listener.onDismiss();
        }
    }

    @Override
    public void showGradientBar(boolean isCustomerCareActive) {
        // Presenter callbacks can arrive after the view is gone, so the view updates in this class
        // return early in that case.
        if (getView() == null)
            return;

        View gradientBar = getView().findViewById(R.id.gradient_bar);
        // Fades the bar in or out over 500 ms instead of switching its visibility.
        gradientBar.animate()
                .alpha(isCustomerCareActive ? 1.0f : 0f)
                .setDuration(500)
                .start();
    }

    @Override
    public void handleBackPress() {
        // Back handling is left to the presenter; before onActivityCreated it does nothing.
        if (presenter != null) {
            presenter.onBackPressed();
        }
    }

    @Override
    public void hideProgress() {
        UiHelper.setProgressVisible(getFragmentManager(), false);
    }

    @Override
    public void showReasons(List<RatingReason> reasons) {
        if (getView() == null)
            return;

        // A new flexbox layout manager places the reasons in centered rows that wrap.
        RecyclerView list = (RecyclerView) getView().findViewById(R.id.rv_rating);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        list.setLayoutManager(layoutManager);

        // The adapter is seeded with the presenter's current selection, so a redisplayed list
        // keeps the chosen reasons checked.
        list.setAdapter(new RatingAdapter(getContext(), reasons, presenter.getSelectedReasons()));
    }

    @Override
    public String getSelectedReasonNames() {
        // Returns an empty string when the view or the adapter does not exist yet.
        if (getView() == null)
            return "";

        final RecyclerView recyclerView = getView().findViewById(R.id.rv_rating);

        RatingAdapter adapter = (RatingAdapter) recyclerView.getAdapter();

        if (adapter == null) {
            return "";
        }
        return adapter.getSelectedNames();
    }

    @Nullable
    @Override
    public Set<Integer> getSelectedReasonIds() {
        // Any failure, such as no view or no adapter yet, yields null rather than an empty set.
        try {
            final RecyclerView recyclerView = getView().findViewById(R.id.rv_rating);

            RatingAdapter adapter = (RatingAdapter) recyclerView.getAdapter();

            return adapter.getReasonIds();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void setConfirmButtonText(String label) {
        if (getView() == null)
            return;

        CtaButtonView btnConfirm = getView().findViewById(R.id.btn_confirm);
        btnConfirm.setText(label);
    }

    @Override
    public String getOrderId() {
        return orderId;
    }

    @Override
    public void setCustomerCareText(String label) {
        if (getView() == null)
            return;

        TextView textCustomerCare = getView().findViewById(R.id.textCustomerCare);
        textCustomerCare.setText(label);
    }

    @Override
    public void setCommentText(String label) {
        if (getView() == null)
            return;

        TextView textCustomerCare = getView().findViewById(R.id.textComment);
        textCustomerCare.setText(label);
    }

    @Override
    public void openLeaveAComment(float side3Search, LeaveACommentBottomSheetEntity data) {
        // Resizes this sheet first, then shows the comment sheet over it.
        setSheetHeight(computeSheetHeight(side3Search));
        // The presenter is passed as the comment sheet's listener, so it must implement
        // LeaveACommentBottomSheetFragment.Listener or this cast fails.
        UiHelper.showLeaveACommentSheet((LeaveACommentBottomSheetFragment.Listener) presenter, getFragmentManager(), mode, data, mRatingConfig, orderId);
    }

    /**
     * Finds the comment sheet by this tag, so it must only be called while that sheet is attached
     * under it.
     */
    @Override
    public void dismissLeaveAComment() {
        ((LeaveACommentBottomSheetFragment) getFragmentManager().findFragmentByTag("GT/LeaveACommentBottomSheetFragment"))
                .dismissSheet();
    }

    @Override
    public void addReasonsScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        if (getView() == null)
            return;

        RecyclerView recyclerView = (RecyclerView) getView().findViewById(R.id.rv_rating);
        recyclerView.addOnScrollListener(onScrollListener);
    }

    public static RatingReasonsBottomSheetFragment newInstance(RatingReasonsBottomSheetEntity data) {
        Bundle args = new Bundle();
        RatingReasonsBottomSheetFragment fragment = new RatingReasonsBottomSheetFragment();
        // The arguments always carry mode 3; the mode field handed to the comment sheet is
        // separate and comes from setMode.
        args.putInt("PARAM_INITIAL_MODE", 3);
        args.putSerializable("PARAM_INFO", data);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A new presenter is built each time the activity is created.
        presenter = new RatingReasonsPresenterImpl(this, UiHelper.getRatingRepository());

        // setRatingConfig must run before this point; a later call does not reach the presenter.
        presenter.setRatingConfig(mRatingConfig);
        // The presenter receives the arguments built by newInstance.
        presenter.onCreate(getArguments());

        RatingView ratingView = getView().findViewById(R.id.driver_rating);
        ratingView.setState(ratingState);

        getView().findViewById(R.id.textComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCommentClicked();
            }
        });

        getView().findViewById(R.id.textCustomerCare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.onCustomerCareClicked();
            }
        });

        CtaButtonView btnConfirm = getView().findViewById(R.id.btn_confirm);
        btnConfirm.setOnClick(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                presenter.onConfirmClicked();
                return null;
            }
        });
        // The feature flag picks the button style once, when the view is set up.
        btnConfirm.setCtaType(FeatureFlags.INSTANCE.isNewButtonStyleEnabled() ?
                CtaButtonType.SecondaryOutline :
                CtaButtonType.Primary);

        // The shown event is tracked once per onActivityCreated.
        Analytics.getInstance().trackRatingReasonsShown();
    }

    @Override
    public void onCloseRequested() {
        // The close control goes to the presenter's onCloseClicked, a separate path from the back
        // press.
        this.presenter.onCloseClicked();
    }

    public void setRatingConfig(RatingConfig ratingConfig) {
        mRatingConfig = ratingConfig;
    }
}
