/*
 * Shows the ride's driver rating either as an open `RatingBar` group or as a collapsed anchor that
 * displays the numeric rating. Switching between the two runs a paired collapse/expand animation.
 * `initialize` must be called after the view exists; it loads the rating texts, binds the
 * listeners and picks the starting state from the stored ride rating. A user rating change updates
 * the text, reports a new value through `IInTaxiRating` and schedules a collapse 2 seconds later
 * on `mHandlerCollapsed`. `isAnimationInProgress` counts running animations so anchor taps are
 * ignored until both finish.
 */
package com.veldevia.android.fragments.current;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RatingBar;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.fragments.BaseFragment;
import com.veldevia.android.model.CarDivision;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.utils.DisplayUtils;
import unnamed.Logger;

public class InTaxiRatingFragment extends BaseFragment implements Animation.AnimationListener {

    private String TAG = "InTaxiRatingFragment";
    private View mViewAnchor;
    private View mViewRating;
    private TextView mAnchorTextView;
    private TextView mRatingTextView;
    private RatingBar mRatingBar;

    /**
     * Rating texts indexed by rating value
     */
    private String[] mRatingText;
    private IInTaxiRating mCallbacks;
    /**
     * Set to 2 at each switch and decremented in `onAnimationEnd`; anchor taps open the rating
     * only when it is zero or below.
     */
    int isAnimationInProgress;
    private float viewSize;

    /**
     * True while the rating bar is shown. It keeps expand and collapse from starting a switch that
     * already happened.
     */
    private boolean isRatingGroupOpen;
    /**
     * Carries the delayed auto-collapse; removing its callbacks cancels any collapse still
     * pending.
     */
    private Handler mHandlerCollapsed;

    /**
     * Delay in milliseconds between the user's last rating change and the automatic collapse.
     */
    private int MIN_RATING_DURATION = 2000;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any pending auto-collapse so it cannot run after the fragment is destroyed.
        if (mHandlerCollapsed != null) {
            mHandlerCollapsed.removeCallbacksAndMessages(null);
            mHandlerCollapsed = new Handler();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof IInTaxiRating)
            mCallbacks = (IInTaxiRating) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so this instance and its fields are kept when the
        // activity is recreated.
        setRetainInstance(true);
        // 100dp in pixels, e.g. 300px at density 3.0; returned by `getViewHeight`.
        viewSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, getResources().getDisplayMetrics());
        mHandlerCollapsed = new Handler();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.in_taxi_rating_fragment, container, false);
    }


    /**
     * Requires the view to be created and the current ride to be loaded in `AppProfile`. Index 0
     * of the texts is replaced with the division's prompt, or the default title when no division
     * is given.
     */
    public void initialize(CarDivision carDivision) {
        mViewRating = getView().findViewById(R.id.rating_group);
        // First element on array is the text shown for no rating
        mRatingText = getResources().getStringArray(R.array.rating_list);
        if (carDivision != null)
            mRatingText[0] = carDivision.getMessages().getDriverRatingText();
        else {
            mRatingText[0] = getString(R.string.InTaxiRating_Title);
        }

        mViewAnchor = getView().findViewById(R.id.anchor_group);
        mRatingTextView = ((TextView) getView().findViewById(R.id.rating_text));
        // The rating is truncated to an int to index the texts, e.g. 3.0 or 3.5 selects
        // `mRatingText[3]`, and 0 selects the prompt.
        mRatingTextView.setText(mRatingText[(int) AppProfile.getInstance().loadRide().getRating()]);

        getView().findViewById(R.id.img_anchor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isAnimationInProgress <= 0) onExpendRating();
            }
        });
        mAnchorTextView = ((TextView) getView().findViewById(R.id.txt_anchor));

        mRatingBar = ((RatingBar) getView().findViewById(R.id.rating_bar));
        mRatingBar.setRating(AppProfile.getInstance().loadRide().getRating());
        mRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                mRatingTextView.setText(mRatingText[(int) rating]);
                // Recreating the handler drops a collapse scheduled by an earlier change, so the
                // delay restarts from this change.
                if (mHandlerCollapsed != null) {
                    mHandlerCollapsed.removeCallbacksAndMessages(null);
                    mHandlerCollapsed = null;
                    mHandlerCollapsed = new Handler();
                }
                // A rating of 0 only updates the text: nothing is reported, the anchor number is
                // unchanged and no collapse is scheduled.
                if (rating > 0) {
                    // Reports only values that differ from the stored ride rating.
                    if (rating > 0 && AppProfile.getInstance().loadRide().getRating() != rating)
                        mCallbacks.onInTaxiRatingChange((int) rating);
                    mAnchorTextView.setText(String.valueOf((int) rating));
                    autoCollapsed(MIN_RATING_DURATION);
                }
            }
        });

        // With no stored rating the bar opens directly, without animation; otherwise the anchor
        // shows the stored number.
        if (AppProfile.getInstance().loadRide().getRating() == 0) {
            isRatingGroupOpen = true;
            mViewAnchor.setVisibility(View.GONE);
            mViewRating.setVisibility(View.VISIBLE);
        } else {
            isRatingGroupOpen = false;
            mViewAnchor.setVisibility(View.VISIBLE);
            mViewRating.setVisibility(View.GONE);
            mAnchorTextView.setText(String.valueOf((int) AppProfile.getInstance().loadRide().getRating()));
        }
    }

    public void updateRating() {
        // Refreshes only the anchor number from the stored ride; the bar and its text are left as
        // they are.
        mAnchorTextView.setText(String.valueOf((int) AppProfile.getInstance().loadRide().getRating()));
    }

    public void forceCollapse() {
        // Collapses only when the bar holds a rating, so an unrated ride keeps the bar open.
        if (mRatingBar.getRating() > 0)
            onCollapsedRating();
    }


    private void onExpendRating() {
        if (!isRatingGroupOpen) {
            isRatingGroupOpen = true;
            // Two animations run: collapse and expand
            isAnimationInProgress = 2;
            DisplayUtils.collapse(mViewAnchor, this);
            DisplayUtils.expand(mViewRating, this);
        }
    }

    private void autoCollapsed(int delayDuration) {
        // If need reset handling
        if (mHandlerCollapsed != null) {
            mHandlerCollapsed.removeCallbacksAndMessages(null);
            mHandlerCollapsed = new Handler();
        }
        // The collapse runs only if the fragment is still visible when the delay elapses.
        mHandlerCollapsed.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isVisible())
                    onCollapsedRating();
            }
        }, delayDuration);
    }

    private void onCollapsedRating() {
        if (isRatingGroupOpen) {
            isRatingGroupOpen = false;
            // Two animations run: expand and collapse
            isAnimationInProgress = 2;
            DisplayUtils.expand(mViewAnchor, this);
            DisplayUtils.collapse(mViewRating, this);
        }
    }

    //*************************************************************
    //******************* Animation Listener **********************
    //*************************************************************

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Logger.d(TAG, "onAnimationEnd");
        // Once both animations of a switch end, the count returns to zero and the anchor accepts
        // taps again.
        isAnimationInProgress--;
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }


    //*************************************************************
    //******************* Public Methods **************************
    //*************************************************************


    public float getViewHeight() {
        return viewSize;
    }
}
