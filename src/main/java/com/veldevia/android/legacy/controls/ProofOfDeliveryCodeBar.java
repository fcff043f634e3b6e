/*
 * Shows a pulsing dots placeholder until a proof-of-delivery code arrives, then swaps in the code
 * text. setCode(null) resets the bar and starts an AnimatorSet that fades the dots from 1 to 0.4
 * and back, and it restarts while keepAnimating holds. setCode with a value clears that flag, so
 * the running cycle finishes, fades the dots out and fades the text in. animatorSet is shared by
 * the end listener, cancelAnimation and setCode: a cancelled set is nulled, which tells setCode to
 * swap the views at once.
 */
package com.veldevia.android.legacy.controls;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.veldevia.android.R;

public class ProofOfDeliveryCodeBar extends FrameLayout {

    public View dotsView;
    public TextView codeText;
    public AnimatorSet animatorSet;
    /**
     * Read by the set's end listener after each 1000 ms cycle: true restarts the pulse, false
     * hands over to the code text.
     */
    public boolean keepAnimating;

    public ProofOfDeliveryCodeBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public final void initViews() {
        View.inflate(getContext(), R.layout.proof_of_delivery_code_bar, this);
        dotsView = findViewById(R.id.delivery_proof_code_dots);
        codeText = findViewById(R.id.delivery_proof_code_text);
        setBackgroundResource(R.drawable.bg_top_white);
    }

    public final void startDotsAnimation() {
        ObjectAnimator fadeOut = ObjectAnimator.ofFloat(dotsView, "alpha", 1f, 0.4f);
        fadeOut.setDuration(500);
        ObjectAnimator fadeIn = ObjectAnimator.ofFloat(dotsView, "alpha", 0.4f, 1f);
        fadeIn.setDuration(500);
        animatorSet = new AnimatorSet();
        animatorSet.playSequentially(fadeOut, fadeIn);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A cancelled set has already been released and does not restart.
                if (animation != animatorSet) {
                    return;
                }
                if (keepAnimating) {
                    // The delay stays on the set, so the first cycle starts at once and each later
                    // one waits 600 ms, a 1600 ms period.
                    animation.setStartDelay(600);
                    animation.start();
                } else {
                    dotsView.animate().alpha(0).setDuration(500).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Runs only after the dots reach alpha 0; the text gets alpha 0 before
                            // it becomes visible, so it fades in rather than flashing.
                            dotsView.setVisibility(GONE);
                            codeText.setAlpha(0);
                            codeText.setVisibility(VISIBLE);
                            codeText.animate().alpha(1).setDuration(500).start();
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    }).start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                animatorSet = null;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    public void cancelAnimation() {
        // A set waiting out its start delay also counts as started, so a pending restart is
        // cancelled too; the cancel callback then nulls animatorSet.
        if (animatorSet != null && animatorSet.isStarted())
            animatorSet.cancel();
    }

    public void setCode(@Nullable String code) {
        if (code != null) {
            keepAnimating = false;
            codeText.setText(code);
            // With no running set there is no end callback to do the swap, so the code is shown
            // immediately.
            if (animatorSet == null) {
                dotsView.setVisibility(GONE);
                codeText.setVisibility(VISIBLE);
            }
        } else {
            cancelAnimation();
            // Alpha is reset because an earlier hand-over may have faded the dots to 0.
            dotsView.setAlpha(1);
            dotsView.setVisibility(VISIBLE);
            codeText.setVisibility(GONE);
            startDotsAnimation();
            keepAnimating = true;
        }

    }
}
