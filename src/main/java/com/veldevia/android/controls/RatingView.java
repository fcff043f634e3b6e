/*
 * Builds a horizontal row of numbered stars and keeps the chosen score in rating. Each star is an
 * ImageView with a number TextView stacked in its own ConstraintLayout cell. Styled attributes
 * read in init set the star count, indicator mode, number visibility, star style and click
 * animation; each star then gets a StarClickListener unless the view is an indicator. A click
 * either redraws the stars at once through setRating or animates them through setRatingAnimated,
 * which staggers per-star hide and show animations with postDelayed. The shared animating and
 * clickInProgress flags block new clicks until the last animated star finishes and for 500 ms
 * after each handled click.
 */
package com.veldevia.android.controls;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.utils.AccessibilityUtils;

import java.util.ArrayList;

import unnamed.DialogFactory;
import unnamed.DialogHelper;
import unnamed.Logger;
import unnamed.NetworkUtils;

/**
 * class that contain score image view
 */

public class RatingView extends LinearLayout {

    /**
     * Pairs each star's image with its number label so updateStar can recolour both together;
     * holders sit in starHolders in left-to-right order, index 0 being star 1.
     */
    class StarViewHolder {
        private ImageView imageView;
        private TextView textView;

        public StarViewHolder(ImageView imageView, TextView textView) {
            this.imageView = imageView;
            this.textView = textView;
        }

        public ImageView getImageView() {
            return imageView;
        }

        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * One holder per star, filled once in init; index i stands for the star worth i + 1, which the
     * click listeners and accessibility texts rely on.
     */
    private ArrayList<StarViewHolder> starHolders;
    private OnRatingClickListener ratingClickListener;
    /**
     * Current score; 0 means no star is filled. setRating accepts only 0 to 5, and animateRange
     * reads this field as the starting point of a change, so it must still hold the old score when
     * an animation is started.
     */
    private int rating = 0;
    /**
     * True from the start of an animated change until the show animation of the star flagged as
     * last ends; StarClickListener ignores clicks while it is set.
     */
    private boolean animating = false;
    private boolean animateOnClick = false;
    /**
     * Chooses the drawables in updateStar and getStarImageRes: 0 big, 1 medium, 2 and 3 small, any
     * other value big; style 3 also gets a fixed 14dp square with a 2dp left margin in init.
     */
    private int starStyle = 0; //big stars style by default 0 is the default
    private boolean asIndicator = false;
    private boolean showNumbers = true;
    /**
     * When set, stars are drawn at half alpha and clicks are removed; init never sets it, so stars
     * built there are always drawn enabled.
     */
    private boolean untouchable = false;
    /**
     * Set by a handled click and cleared 500 ms later, so further taps within that window are
     * dropped.
     */
    private boolean clickInProgress = false;

    /**
     * Animation chosen for clicks: 1 redraws every star, 2 and 3 animate only the changed range.
     * Stays 3 when no attributes are given; init otherwise overwrites it with the attribute value,
     * including 0.
     */
    private int animateType = 3;

    public RatingView(Context context) {
        super(context);
        init(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RatingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Init, read custom props
     * @param context
     * @param attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Defaults used when the view is created from code without attributes: one star, numbers
        // shown, clickable, style 0.
        int startCount = 1;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatingView);

            startCount = a.getInt(3, 1);
            asIndicator = a.getBoolean(2, false);
            showNumbers = a.getBoolean(1, true);
            starStyle = a.getInt(4, 0);

            int animType = a.getInt(0, 0);
            // An animation attribute of 0 turns click animation off; any other value turns it on
            // and becomes the type passed to setRatingAnimated.
            setAnimateOnClick(animType != 0, animType);
            a.recycle();
        }

        setOrientation(HORIZONTAL);

        // add stars to view
        starHolders = new ArrayList<>();
        for (int i = 0; i < startCount; i++) {
            // create image view
            final ImageView imageView = new ImageView(context);
            if (starStyle == 3) {
                // Style 3 gets a fixed square; at a density of 2.0 the 14dp size is 28 px and the
                // 2dp left margin is 4 px.
                int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
                LayoutParams layoutParams = new LayoutParams(size, size);
                int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
                layoutParams.setMargins(margin, 0, 0, 0);
                imageView.setLayoutParams(layoutParams);
            } else {
                imageView.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }

            // create text
            TextView textView = new TextView(context);
            textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            textView.setText((i + 1) + "");
            // The label size comes from DialogFactory.getTextSize fed with getStarCount's
            // screen-dependent value, not with startCount.
            textView.setTextSize(DialogFactory.getTextSize(getStarCount(context)));
            // The generated ids let the ConstraintSet below refer to the label and the image; the
            // image gets its id before both are added to the cell.
            textView.setId(View.generateViewId());
            textView.setVisibility(showNumbers ? VISIBLE : GONE);

            // sub layout
            ConstraintLayout switchLayout = new ConstraintLayout(context);
            switchLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            imageView.setId(View.generateViewId());
            switchLayout.addView(imageView);
            switchLayout.addView(textView);

            ConstraintSet builder = new ConstraintSet();
            // clone copies the constraints of the children just added; the changes below take
            // effect only on applyTo.
            builder.clone(switchLayout);

            builder.constrainWidth(imageView.getId(), 0);
            builder.constrainHeight(textView.getId(), 0);
            builder.constrainHeight(imageView.getId(), 0);

            // text top to parent top with a 3dp margin
            builder.connect(textView.getId(), 3, 0, 3, DialogHelper.dpToPx(3));
            // text bottom to parent bottom
            builder.connect(textView.getId(), 4, 0, 4);
            builder.applyTo(switchLayout);

            StarViewHolder starViewHolder = new StarViewHolder(imageView, textView);
            // Initial look: noScore is !asIndicator, so a clickable row starts with every star
            // empty while an indicator row starts with every star filled, whatever rating holds.
            updateStar(starViewHolder, !untouchable, !asIndicator);

            addView(switchLayout);
            starHolders.add(starViewHolder);
        }
        // Runs after the loop because it walks starHolders, which is complete only here.
        setAccessibilityDescriptions();

        if (!asIndicator)
            enableClicks();
    }

    /**
     * Returns 6 on a large screen, 3 on a small one and 4 otherwise, as judged by NetworkUtils;
     * init uses it only to size the number labels, not to decide how many stars are built.
     */
    private int getStarCount(Context context) {
        final int starCount;
        if (NetworkUtils.isLargeScreen(context.getResources())) {
            starCount = 6;
        } else if (NetworkUtils.isSmallScreen(context.getResources())) {
            starCount = 3;
        } else {
            starCount = 4;
        }
        return starCount;
    }

    /**
     * Attaches a listener carrying the star's 1-based value, replacing any earlier one, so calling
     * it more than once leaves one listener per star.
     */
    private void enableClicks() {
        for (int i = 0; i < starHolders.size(); i++) {
            starHolders.get(i).getImageView().setOnClickListener(new StarClickListener(i + 1));
        }
    }

    private void setAccessibilityDescriptions() {
        for (int i = 0; i < starHolders.size(); i++) {
            // Each star image gets rating_star_desc formatted with its 1-based number, while the
            // number label is passed to AccessibilityUtils.hideFromAccessibility.
            starHolders.get(i).getImageView().setContentDescription(getResources().getString(R.string.rating_star_desc, String.valueOf(i + 1)));
            AccessibilityUtils.hideFromAccessibility(starHolders.get(i).getTextView());
        }
    }

    public void disableClicks() {
        for (int i = 0; i < starHolders.size(); i++) {
            starHolders.get(i).getImageView().setOnClickListener(null);
        }
    }

    public void setRatingClickListener(OnRatingClickListener ratingClickListener) {
        this.ratingClickListener = ratingClickListener;
    }

    /**
     * set ratings as view only stars
     */
    public void setAsIndicator(boolean asIndicator) {
        // Only toggles click listeners; star images keep whatever state updateStar last gave them.
        this.asIndicator = asIndicator;
        if (asIndicator)
            disableClicks();
        else
            enableClicks();
    }

    public void setAsUnTouchable(boolean untouchable) {
        this.untouchable = untouchable;
        for (int i = 0; i < starHolders.size(); i++) {
            // Redraws each star with the new alpha while keeping its filled state from rating;
            // with rating 2 and untouchable true, stars 1 and 2 stay filled at half alpha. Clicks
            // are then removed, or restored only when the view is not an indicator.
            updateStar(starHolders.get(i), !this.untouchable, (i + 1) > rating);
        }
        if (untouchable)
            disableClicks();
        else if (!asIndicator)
            enableClicks();
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int initialRating) {
        // Outside 0 to 5 the call only logs and changes nothing. Stars whose 1-based number is
        // above the score are drawn empty: score 3 on five stars fills stars 1 to 3 and empties 4
        // and 5. The range check does not depend on how many stars were built.
        if (initialRating >= 0 && initialRating <= 5) {
            this.rating = initialRating;
            for (int i = 0; i < starHolders.size(); i++) {
                updateStar(starHolders.get(i), !untouchable, (i + 1) > initialRating);
            }
        } else {
            Logger.warn("RatingView", "setRating , invalid rating score: " + initialRating);
        }
    }

    /**
     * noScore picks the empty drawable and gray number text, otherwise the filled drawable and
     * white text; enabled only affects alpha.
     */
    private void updateStar(StarViewHolder starViewHolder, boolean enabled, boolean noScore) {
        if (starStyle == 0) { //big style stars
            starViewHolder.getImageView().setImageResource(
                    noScore ? R.drawable.ic_star_empty_big : R.drawable.ic_star_yellow_big
            );
        } else if (starStyle == 1) {
            starViewHolder.getImageView().setImageResource(
                    noScore ? R.drawable.ic_star_medium_empty : R.drawable.ic_star_medium_full
            );
        } else if (starStyle == 2 || starStyle == 3) {
            starViewHolder.getImageView().setImageResource(
                    noScore ? R.drawable.ic_star_empty_small : R.drawable.ic_star_yellow_small
            );
        } else {
            starViewHolder.getImageView().setImageResource(
                    noScore ? R.drawable.ic_star_empty_big : R.drawable.ic_star_yellow_big
            );
        }
        int wordTextColor = Color.parseColor(noScore ? "#888888" : "#ffffff");
        starViewHolder.getTextView().setTextColor(wordTextColor);

        // A disabled star is drawn at half alpha and an enabled one at full alpha.
        if (!enabled) {
            starViewHolder.getImageView().setAlpha(0.5f);
        } else {
            starViewHolder.getImageView().setAlpha(1f);
        }
    }

    /**
     * Makes the same drawable choice as updateStar, for the animation paths that swap the image
     * themselves during the hide animation.
     */
    private int getStarImageRes(boolean noScore) {
        if (starStyle == 0) { //big  style stars
            return noScore ? R.drawable.ic_star_empty_big : R.drawable.ic_star_yellow_big;
        } else if (starStyle == 1) {
            return noScore ? R.drawable.ic_star_medium_empty : R.drawable.ic_star_medium_full;
        } else if (starStyle == 2 || starStyle == 3) {
            return noScore ? R.drawable.ic_star_empty_small : R.drawable.ic_star_yellow_small;
        }
        return noScore ? R.drawable.ic_star_empty_big : R.drawable.ic_star_yellow_big;
    }

    public void setRatingAnimated(int newRating, int animateType) {
        // Does nothing when the score is unchanged or the type is not 1, 2 or 3. It only schedules
        // visuals and never assigns rating, so a caller must store the new score afterwards, as
        // StarClickListener does.
        if (newRating != this.rating) {
            switch (animateType) {
                case 1:
                    // animate all icons at once
                    this.animating = true;
                    // i equals index here, so star n starts (n - 1) * 100 ms after the first, and
                    // the last star's show animation clears animating.
                    int i = 0;
                    for (int index = 0; index < starHolders.size(); index++) {
                        ImageView imageView = starHolders.get(index).getImageView();
                        boolean lastItem = index == starHolders.size() - 1;
                        if (newRating >= index + 1)
                            scheduleStarImage(imageView, getStarImageRes(false), lastItem, i);
                        else
                            scheduleStarImage(imageView, getStarImageRes(true), lastItem, i);
                        i++;
                    }
                    break;
                // Types 2 and 3 differ only when lowering: type 3 first replays the fill animation
                // on the highest star that stays filled, then empties the rest.
                case 2:
                    // animate the changing eithe diff if UP or Down without the first one
                    animateRange(newRating, 0, false);
                    break;
                case 3:
                    // animate a range if UP or Down from the first one
                    animateRange(newRating, 0, true);
                    break;
            }
        }
    }

    /**
     * Animate range since view state is up until down or down until up
     *
     * @param newRating :new rating
     * @param startIndex : custom start index
     * @param animUpFirst : if true , animate desc and then asc - down up
     */
    private void animateRange(int newRating, int startIndex, boolean animUpFirst) {
        // Raising fills stars from index rating to newRating - 1 in turn. Example: rating 2 to 4
        // fills index 2 at 0 ms and index 3 at 100 ms, and index 3 is the one whose end clears
        // animating.
        if (newRating > rating) { // From lower to higher
            int i = startIndex;
            this.animating = true;
            for (int index = rating; index < newRating; index++) {
                ImageView imageView = starHolders.get(index).getImageView();
                boolean lastItem = index == newRating - 1;
                scheduleStarImage(imageView, getStarImageRes(false), lastItem, i);
                i++;
            }
        } else if (newRating < Math.min(rating, starHolders.size())) { // From higher to lower
            int i = startIndex;
            this.animating = true;
            // With animUpFirst and a score above 0 the start moves down one star so that star is
            // re-filled first; otherwise the flag is cleared and only emptying happens. Example:
            // rating 4 to 1 as type 3 fills index 0, then empties 1, 2 and 3 at 100 ms steps; as
            // type 2 it empties 1 to 3 only. Lowering to 0 empties every star from index 0.
            if (animUpFirst && newRating > 0) newRating--; else animUpFirst = false;

            for (int index = newRating; index < Math.min(rating, starHolders.size()); index++) {
                ImageView imageView = starHolders.get(index).getImageView();
                boolean lastItem = index == Math.min(rating, starHolders.size()) - 1;
                if (animUpFirst && index == newRating) {
                    scheduleStarImage(imageView, getStarImageRes(false), lastItem, i);
                } else {
                    scheduleStarImage(imageView, getStarImageRes(true), lastItem, i);
                }
                i++;
            }
        }
    }

    /**
     * Starts animateStar for one star after i * 100 ms, posted on the star's own view; listen
     * marks the star whose show animation ends the whole change.
     */
    private void scheduleStarImage(final ImageView imageView, final int starImageRes, final boolean listen, int i) {
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateStar(imageView, starImageRes, 100, listen);
            }
        }, i * 100);
    }

    /**
     * animate a star
     *
     * @param imageView
     * @param imageRes
     * @param duration
     * @param listenToEnd - when finished animating , last icon - should mark animation ended.
     */
    private void animateStar(final ImageView imageView, final int imageRes, int duration, final boolean listenToEnd) {
        // The hide animation starts at once; the image swap and show animation are posted after
        // duration ms, so the new drawable appears while the star is hidden.
        AnimatorSet hideAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.rating_hide_score_animation);
        hideAnimation.setTarget(imageView);
        hideAnimation.start();

        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // change image while hiding animation occurs
                final int starImageRes = imageRes;
                final ImageView starImageView = imageView;
                starImageView.setImageResource(starImageRes);

                // show score animation
                AnimatorSet showAnimation = (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.rating_show_score_animation);
                // Only the last star gets the listener, so animating stays true until the final
                // star has finished showing.
                if (listenToEnd) {
                    showAnimation.addListener(new AnimationEndListener());
                }
                showAnimation.setTarget(starImageView);
                showAnimation.start();
            }
        }, duration);
    }

    public void setAnimateOnClick(boolean animate, int animateType) {
        // init calls this with the styled attribute value; with animate false the type is still
        // stored and matters only if animation is turned on later.
        this.animateOnClick = animate;
        this.animateType = animateType;
    }

    public int getAnimateType() {
        return animateType;
    }

    public void setAnimateType(int animateType) {
        this.animateType = animateType;
    }

    /**
     * Clears animating when the show animation of the last scheduled star ends; the other
     * callbacks have nothing to do.
     */
    public class AnimationEndListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    }

    /**
     * Bound to one star by enableClicks; starValue is that star's 1-based number.
     */
    class StarClickListener implements OnClickListener {

        private int starValue = 0;

        StarClickListener(int starValue) {
            this.starValue = starValue;
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored while an animation runs or within 500 ms of the previous handled
            // click.
            if (!animating && !clickInProgress) {
                clickInProgress = true;
                // The new score is stored only after the animation is scheduled, because
                // animateRange reads the old rating to pick which stars change.
                if (animateOnClick) {
                    setRatingAnimated(starValue, animateType);
                } else {
                    setRating(starValue);
                }

                // set rating
                rating = starValue;

                // call listener
                if (ratingClickListener != null)
                    ratingClickListener.onRatingChanged(starValue);

                // start to listen to clicks after half second
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The no-argument Handler uses the looper of the thread that handled the
                        // click, so the flag is reset on the same thread that reads it.
                        clickInProgress = false;
                    }
                }, 500);
            }
        }
    }

    /**
     * Receives the 1-based star value on every handled click, even when it equals the current
     * score.
     */
    public interface OnRatingClickListener {
        void onRatingChanged(int rating);
    }
}
