package com.veldevia.android.fragments.favorites;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.veldevia.android.R;

/**
 * The old generation's bottom sheet: a dim layer over the screen and a content view that slides up
 * from the bottom, first to its peeked size (state 2) or straight to its full height (state 3,
 * argument "PARAM_INITIAL_MODE" = 3). Subclasses give the content view, the dim level for a
 * position, and what to do once the sheet is gone (finalizeFragment).
 */
public abstract class BottomSheetFragment extends Fragment {

    public static final int STATE_HIDDEN = 1;
    public static final int STATE_PEEKED = 2;
    public static final int STATE_EXPANDED = 3;

    private static final String PARAM_INITIAL_MODE = "PARAM_INITIAL_MODE";
    private static final int ANIMATION_DURATION = 250;

    private View dimView;
    private FrameLayout contentContainer;
    private float peekedContentViewSize;
    private float visibleHeight;
    private int state = STATE_HIDDEN;
    private boolean initialStateWasPeeked = true;
    private ValueAnimator animator;
    private ProgressDialog maskDialog;

    /** The sheet's content, inflated into the given container. */
    protected abstract View getContentView(ViewGroup container);

    /** Called once the sheet has slid out: the subclass removes the fragment. */
    protected abstract void finalizeFragment();

    /** A tap on the dim layer; by default it dismisses the sheet. */
    protected void onDimViewClicked() {
        dismissContentView();
    }

    /**
     * The dim layer's alpha when the content shows currentTranslation pixels of its totalHeight.
     * By default it follows the shown share of the content, up to 0.6.
     */
    protected float getDimAlpha(float currentTranslation, float totalHeight) {
        return totalHeight > 0 ? 0.6f * Math.min(1f, currentTranslation / totalHeight) : 0f;
    }

    /** The largest peeked size: 80% of the screen height. */
    protected float getMaxPeekedHeight() {
        return getResources().getDisplayMetrics().heightPixels * 0.8f;
    }

    /** Called whenever the sheet settles in a new state (STATE_HIDDEN, STATE_PEEKED, STATE_EXPANDED). */
    public void onContentViewStateChange(int state) {
    }

    public void setPeekedContentViewSize(float size) {
        peekedContentViewSize = size;
        // A sheet already resting peeked follows its new size.
        if (state == STATE_PEEKED) {
            animateTo(size, ANIMATION_DURATION, STATE_PEEKED);
        }
    }

    public float getPeekedContentViewSize() {
        return peekedContentViewSize;
    }

    public int getState() {
        return state;
    }

    public boolean isInitialStateWasPeeked() {
        return initialStateWasPeeked;
    }

    public void expandContentView() {
        expandContentView(ANIMATION_DURATION);
    }

    /** Slides the content to its full height over the given duration in ms (0: at once). */
    public void expandContentView(int duration) {
        animateTo(contentHeight(), duration, STATE_EXPANDED);
    }

    public void peekContentView() {
        animateTo(peekedContentViewSize, ANIMATION_DURATION, STATE_PEEKED);
    }

    /** Slides the content out and then lets the subclass remove the fragment. */
    public void dismissContentView() {
        animateTo(0f, ANIMATION_DURATION, STATE_HIDDEN);
    }

    /**
     * Back goes from the full sheet to the peeked one when the sheet opened peeked; otherwise it
     * dismisses the sheet. Back is always consumed.
     */
    public boolean onBackPressed() {
        if (state == STATE_EXPANDED && initialStateWasPeeked) {
            peekContentView();
        } else {
            dismissContentView();
        }
        return true;
    }

    /** Covers the screen with a progress dialog while the sheet waits for its data. */
    public void mask() {
        if (maskDialog == null && getActivity() != null) {
            maskDialog = ProgressDialog.show(getActivity(), "", getString(R.string.WaitText), false, false);
        }
    }

    public void unmask() {
        if (maskDialog != null) {
            try {
                maskDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window is already gone.
            }
            maskDialog = null;
        }
    }

    /** The host's back key: true when the sheet consumed it. */
    public boolean handleBackPressed() {
        return onBackPressed();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());

        dimView = new View(inflater.getContext());
        dimView.setBackgroundColor(Color.BLACK);
        dimView.setAlpha(0f);
        dimView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDimViewClicked();
            }
        });
        root.addView(dimView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        contentContainer = new FrameLayout(inflater.getContext());
        // The content starts below the screen edge until the first layout places it.
        contentContainer.setVisibility(View.INVISIBLE);
        contentContainer.setClickable(true);
        contentContainer.addView(getContentView(contentContainer));
        root.addView(contentContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            initialStateWasPeeked = getArguments().getInt(PARAM_INITIAL_MODE, STATE_PEEKED) != STATE_EXPANDED;
        }
        view.post(new Runnable() {
            @Override
            public void run() {
                if (contentContainer == null) {
                    return;
                }
                applyVisibleHeight(0f);
                contentContainer.setVisibility(View.VISIBLE);
                if (initialStateWasPeeked) {
                    peekContentView();
                } else if (state != STATE_EXPANDED) {
                    expandContentView();
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        unmask();
        if (animator != null) {
            animator.cancel();
        }
        dimView = null;
        contentContainer = null;
        super.onDestroyView();
    }

    private float contentHeight() {
        return contentContainer != null ? contentContainer.getHeight() : 0f;
    }

    private void animateTo(float target, int duration, final int targetState) {
        if (contentContainer == null) {
            return;
        }
        if (animator != null) {
            animator.cancel();
        }
        float to = Math.max(0f, Math.min(target, contentHeight()));
        animator = ValueAnimator.ofFloat(visibleHeight, to);
        animator.setDuration(Math.max(0, duration));
        animator.setInterpolator(new DecelerateInterpolator(1.6f));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyVisibleHeight((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                state = targetState;
                onContentViewStateChange(targetState);
                if (targetState == STATE_HIDDEN && isAdded()) {
                    finalizeFragment();
                }
            }
        });
        animator.start();
    }

    private void applyVisibleHeight(float height) {
        if (contentContainer == null) {
            return;
        }
        visibleHeight = height;
        float total = contentHeight();
        contentContainer.setTranslationY(total - height);
        if (dimView != null) {
            dimView.setAlpha(getDimAlpha(height, total));
        }
    }
}
