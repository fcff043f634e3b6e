/*
 * Shows pulsing dots while no code is known and a code text once one arrives, switching between
 * them with fades. setCode(null) restarts the pulse and sets stopPending. A non-null code clears
 * stopPending, and the pulse's end handler then fades the dots out and the code in instead of
 * looping again. The animator field holds the current pulse set and is cleared when that set is
 * cancelled, which is how setCode tells whether to swap the views at once.
 */
package com.veldevia.android.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldevia.android.R;

/**
 * A group containing animated dots (loading pattern) and a code text.
 *
 */
@SuppressWarnings("UnusedDeclaration")
public class ProofOfDeliveryCodeBar extends FrameLayout
{
    private View dotsView;
    private TextView codeText;

    private AnimatorSet animator;
    /**
     * While this is true, each finished pulse restarts; a non-null code sets it false so the next
     * end swaps to the code.
     */
    boolean stopPending;

    public ProofOfDeliveryCodeBar(Context context) {
        super(context);
        initViews();
    }

    public ProofOfDeliveryCodeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ProofOfDeliveryCodeBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ProofOfDeliveryCodeBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        inflate(getContext(), R.layout.proof_of_delivery_code_bar, this);

        dotsView = findViewById(R.id.delivery_proof_code_dots);
        codeText = (TextView) findViewById(R.id.delivery_proof_code_text);
        setBackgroundResource(R.drawable.bg_top_white);
    }

    public void setCode(String code) {
        if (code != null) {
            stopPending = false;
            codeText.setText(code);
            // With no pulse set present, the swap happens here; otherwise it is left to the set's
            // end handler once the current pulse finishes.
            if (animator == null) {
                dotsView.setVisibility(GONE);
                codeText.setVisibility(VISIBLE);
            }
        } else {
            // Cancels the old set first. Its cancel handler nulls animator, so its end handler
            // returns early and cannot restart the old set.
            stopAnimation();
            dotsView.setAlpha(1);
            dotsView.setVisibility(VISIBLE);
            codeText.setVisibility(GONE);
            startDotsAnimation();
            // Set after starting, which is in time because the first pulse ends 1000 ms later.
            stopPending = true;
        }
    }

    public void stopAnimation() {
        // Cancelling triggers onAnimationCancel, which sets animator to null.
        if (animator != null && animator.isStarted())
            animator.cancel();
    }

    private void startDotsAnimation() {
        // One pulse fades from alpha 1 to 0.4 in 500 ms and back in 500 ms, played in sequence.
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(dotsView, "alpha", 1, 0.4f);
        fadeOut.setDuration(500);
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(dotsView, "alpha", 0.4f, 1);
        fadeIn.setDuration(500);

        animator = new AnimatorSet();
        animator.playSequentially(fadeOut, fadeIn);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled set has already been released and does not restart.
                if (animation != animator) {
                    return;
                }
                if (stopPending) {
                    // Restarts after a 600 ms pause. The delay stays on the set, so later cycles
                    // run 1600 ms from start to start.
                    animation.setStartDelay(600);
                    animation.start();
                } else {
                    // Fades the dots to 0 in 500 ms and hides them, then fades the code from 0 to
                    // 1 in 500 ms.
                    dotsView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {}

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            dotsView.setVisibility(GONE);

                            codeText.setAlpha(0);
                            codeText.setVisibility(VISIBLE);
                            codeText.animate().alpha(1).setDuration(500).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {}

                        @Override
                        public void onAnimationRepeat(Animator animation) {}
                    }).start();
                }
            }
            @Override
            public void onAnimationCancel(Animator animation) {
                animator = null;
            }
            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
        animator.start();
    }
}
