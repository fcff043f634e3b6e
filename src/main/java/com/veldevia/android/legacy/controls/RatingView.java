/*
 * Shows a horizontal row of tappable stars, each an ImageView with a number label below it inside
 * its own ConstraintLayout cell, and reports the tapped star number to a listener. init builds the
 * cells from XML attributes and, unless the view is an indicator, gives every star a click
 * listener. A tap either restyles all stars at once through setRating or, when animation is
 * enabled, flips stars one after another through setRatingAnimated, updateStars,
 * swapStarImageDelayed and swapStarImageFor. The animating and clickLocked flags drop taps while a
 * flip sequence runs and for 500 ms after each accepted tap.
 */
package com.veldevia.android.legacy.controls;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.veldevia.android.R;
import com.veldevia.gettdesign.util.UtilsKt;

import java.util.ArrayList;

import unnamed.AutoFillFeature;
import unnamed.FtuGate;
import unnamed.Logger;

/**
 * This custom view shows a rating bar, e.g. 4 of 5 stars.
 * The representation is done via filled stars.
 *
 */
public class RatingView extends LinearLayout {
    /**
     * One entry per star in display order, so index i is star number i + 1; every loop over the
     * stars relies on this order.
     */
    public ArrayList<StarViews> stars;

    /**
     * Count of filled stars; updateStars compares the new value against it, so it must still hold
     * the old count when an animated change starts.
     */
    public int rating = 0;
    /**
     * Set when a flip sequence starts and cleared only by AnimationResetListener when the flip
     * marked as last ends; taps are ignored while it is true.
     */
    public boolean animating = false;
    public boolean animationEnabled = false;

    public int starSize = 0;
    public boolean indicator = false;
    public boolean showNumbers = true;
    public boolean untouchable = false;

    /**
     * Set by each accepted tap and cleared by a Handler 500 ms later, so quick repeat taps are
     * dropped even without animation.
     */
    public boolean clickLocked = false;

    public OnRatingChangedListener ratingChangedListener;

    public boolean newDrawer = false;
    /**
     * Read by setRatingAnimated: 1 flips every star, 2 flips only the changed stars, and 3 also
     * replays the tapped star when lowering.
     */
    public int animateType = 3;

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);

    }

    public int getAnimateType() {
        return animateType;
    }

    public int getRating() {
        return rating;
    }


    /**
     * Without attrs the view gets one star, numbers shown, size 0 drawables, animation off and
     * click listeners attached.
     */
    public final void init(Context context, AttributeSet attrs) {


        int size = 1; // default size

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatingView);
            size = ta.getInt(R.styleable.RatingView_starCount, 1);
            indicator = ta.getBoolean(R.styleable.RatingView_isIndicator, false);
            showNumbers = ta.getBoolean(R.styleable.RatingView_hasNumbers, true);
            starSize = ta.getInt(R.styleable.RatingView_starSize, 0);
            newDrawer = ta.getBoolean(R.styleable.RatingView_isNewDrawer, false);

            // A nonzero value both enables animation and selects its type; 0 disables animation
            // and sets the type to 0, replacing the field default of 3.
            int animationType = ta.getInt(R.styleable.RatingView_animationType, 0);
            setAnimationConfig(animationType != 0, animationType);

            // Keeps star 1 leftmost even in right-to-left locales.
            setLayoutDirection(LAYOUT_DIRECTION_LTR);


            ta.recycle();
        }


        setOrientation(LinearLayout.HORIZONTAL);

        stars = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            ImageView image = new ImageView(context);
            image.setId(View.generateViewId());
            if (starSize == 3) {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                image.setLayoutParams(p);
            } else {
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                image.setLayoutParams(p);

            }


            TextView sub = new TextView(context);

            sub.setId(View.generateViewId());
            sub.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            sub.setTextAppearance(context, com.veldevia.gettdesign.R.style.captionPrimary);
            sub.setTextColor(UtilsKt.gettColor(context, com.veldevia.gettdesign.R.attr.textSecondary));

            // The label shows the star's 1-based number.
            sub.setText((i + 1) + "");
            sub.setId(AutoFillFeature.generateViewId());
            sub.setVisibility(showNumbers ? View.VISIBLE : View.GONE);

            ConstraintLayout frameLayout = new ConstraintLayout(context);
            frameLayout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            frameLayout.addView(image);
            frameLayout.addView(sub);

            ConstraintSet set = new ConstraintSet();

            // Cloned only after both children are added with their ids set, because the set's
            // constraints are keyed by view id.
            set.clone(frameLayout);

            set.centerVertically(image.getId(), ConstraintSet.PARENT_ID);
            set.centerHorizontally(sub.getId(), ConstraintSet.PARENT_ID);
            set.centerHorizontally(image.getId(), ConstraintSet.PARENT_ID);

            set.connect(sub.getId(), ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP, AutoFillFeature.toPx(3));
            set.connect(sub.getId(), ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);

            set.applyTo(frameLayout);


            StarViews v = new StarViews(image, sub);

            // Passes !indicator as isEmpty, so an indicator starts with every star filled and a
            // tappable view with every star empty.
            styleStar(v, !untouchable, !indicator);

            addView(frameLayout);
            stars.add(v);
        }

        setStarDescriptions();

        // Indicator views get no listeners, so their stars ignore taps.
        if (!indicator) {
            attachClickListeners();
        }
    }

    public final void setStarDescriptions() {

        for (int i = 0; i < stars.size(); i++) {
            View view = stars.get(i).getImage();

            // Gives each star a spoken description that carries its 1-based number.
            view.setContentDescription(getResources().getString(R.string.rating_star_desc, String.valueOf(i + 1)));


            TextView subTitle = stars.get(i).getLabel();

            FtuGate.applyLabelStyle(subTitle);

        }

    }


    public final void attachClickListeners() {
        for (int i = 0; i < stars.size(); i++) {
            // Each listener keeps its star's 1-based number, which becomes the new rating when
            // that star is tapped.
            stars.get(i).image.setOnClickListener(new StarClickListener(i + 1));
        }

    }

    public void detachClickListeners() {
        for (int i = 0; i < stars.size(); i++) {
            stars.get(i).image.setOnClickListener(null);
        }

    }


    /**
     * Affects only later taps; stars already shown are not restyled.
     */
    public void setAnimationConfig(boolean toggle, int type) {

        animationEnabled = toggle;
        this.animateType = type;

    }

    /**
     * Returns early when the rating is unchanged, leaving animating untouched; this method never
     * assigns this.rating, which the click listener does afterwards.
     */
    public void setRatingAnimated(int rating, int animType) {

        if(rating == this.rating){
            return;
        }

        switch (animType) {
            case 2:
                updateStars(rating, 0, false);
                break;
            case 1:

                animating = true;

                // Flips every star 100 ms apart, filling stars up to rating and emptying the rest.
                // For example, rating 2 with 5 stars fills stars 1 and 2 at 0 and 100 ms and
                // empties stars 3 to 5 at 200, 300 and 400 ms; only the last star's flip clears
                // animating.
                int index = 0;
                for (int i = 0; i < stars.size(); i++) {
                    ImageView v = stars.get(i).getImage();


                    boolean isLast = (i == stars.size() - 1);


                    int starNumber = i + 1;
                    if (rating < starNumber) {
                        swapStarImageDelayed(v, getStarDrawable(true), isLast, index);

                    } else if (rating >= starNumber) {
                        swapStarImageDelayed(v, getStarDrawable(false), isLast, index);
                    }

                    index++;
                }
                break;

            case 3:
                updateStars(rating, 0, true);

                break;
        }

    }

    /**
     * Flips only the stars between the old and new rating; seq is the delay slot of the first
     * flip.
     */
    public final void updateStars(int rating, int seq, boolean selectedBefore) {

        // Raising from 2 to 4 fills indices 2 and 3 at 0 and 100 ms, and index 3 carries the flag
        // that clears animating.
        if (rating > this.rating) {
            this.animating = true;

            for (int i = this.rating; i < rating; i++) {
                ImageView v = stars.get(i).getImage();

                boolean isLast = (i == rating - 1);

                swapStarImageDelayed(v, getStarDrawable(false), isLast, seq);
                seq++;
            }
        } else if (rating < Math.min(this.rating, stars.size())) {
            this.animating = true;

            // When lowering from 4 to 2, rating becomes 1. Index 1 (the tapped star) replays as
            // filled, and indices 2 and 3 empty at 100 and 200 ms. Lowering to 0 has no star to
            // replay.
            if (selectedBefore && rating > 0) {
                rating--;
            } else {
                selectedBefore = false;
            }

            for (int i = rating; i < Math.min(this.rating, stars.size()); i++) {
                ImageView v = stars.get(i).getImage();

                boolean isLast = (i == Math.min(this.rating, stars.size()) - 1);

                if (selectedBefore && i == rating) {
                    swapStarImageDelayed(v, getStarDrawable(false), isLast, seq);
                } else {
                    swapStarImageDelayed(v, getStarDrawable(true), isLast, seq);
                }

                seq++;
            }
        }
    }

    /**
     * Waits index * 100 ms, so consecutive index values stagger the flips by 100 ms; showScore
     * marks the flip whose end clears animating.
     */
    public final void swapStarImageDelayed(final ImageView image, final int drawableId, final boolean showScore, int index) {
        image.postDelayed(new Runnable() {
            @Override
            public void run() {
                swapStarImageFor(image, drawableId, 100, showScore);
            }
        }, index * 100);
    }


    /**
     * Plays the hide animator, swaps the drawable after duration ms, then plays the show animator;
     * each call inflates new AnimatorSets, so flips of different stars run independently.
     */
    public final void swapStarImageFor(final ImageView star, final int imageId, final int duration, boolean showScore) {
        AnimatorSet rotateAnim =
                (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.rating_hide_score_animation);
        rotateAnim.setTarget(star);
        rotateAnim.start();

        star.postDelayed(new Runnable() {
            @Override
            public void run() {

                star.setImageResource(imageId);
                AnimatorSet rotateAnim =
                        (AnimatorSet) AnimatorInflater.loadAnimator(getContext(), R.animator.rating_show_score_animation);

                if (showScore) {
                    rotateAnim.addListener(new AnimationResetListener());
                }

                rotateAnim.setTarget(star);
                rotateAnim.start();


            }
        }, duration);


    }

    /**
     * Uses the same mapping as styleStar: sizes 2 and 3 always return the small filled drawable,
     * and newDrawer changes only the empty drawable of size 1.
     */
    public final int getStarDrawable(boolean isEmpty) {

        int drawable;

        if (starSize == 0) {
            drawable = isEmpty ? R.drawable.ic_rating_star_empty_nof : R.drawable.ic_rating_star_filed_nof;
        } else if (starSize == 1) {
            drawable = isEmpty ? (newDrawer ? R.drawable.ic_rating_star_empty_nof_new : R.drawable.ic_rating_star_empty_nof) : R.drawable.ic_rating_star_filed_nof;
        } else if (starSize == 2 || starSize == 3) {
            drawable = R.drawable.ic_small_rating_star_filed_nof;
        } else {
            drawable = isEmpty ? R.drawable.ic_rating_star_empty_nof : R.drawable.ic_rating_star_filed_nof;
        }


        return drawable;
    }

    public void setAnimateType(int animateType) {
        this.animateType = animateType;
    }

    public void setAsIndicator(boolean asIndicator) {
        this.indicator = asIndicator;

        // Removes or restores the per-star listeners to match the new mode.
        if (asIndicator) {
            detachClickListeners();
        } else {
            attachClickListeners();
        }
    }

    /**
     * Set rating view as untouchable.
     */
    public void setAsUnTouchable(boolean untouchable) {
        this.untouchable = untouchable;

        for (int i = 0; i < stars.size(); i++) {

            // Restyles so that stars 1 to rating are filled.
            styleStar(stars.get(i), !this.untouchable, !((i + 1) <= rating));

        }

        // Clearing untouchable restores listeners only for non-indicator views.
        if (untouchable) {
            detachClickListeners();
        } else if (!indicator) {
            attachClickListeners();
        }

    }

    public void setRating(int rating) {

        // Values outside 0 to 5 are logged and ignored, leaving rating and the stars unchanged.
        if (rating < 0 || rating > 5) {
            Logger.warn("RatingView", "setRating , invalid rating score: " + rating);
            return;
        }
        this.rating = rating;

        for (int i = 0; i < stars.size(); i++) {

            // Star i + 1 is filled when i + 1 <= rating; for example, rating 3 fills indices 0 to
            // 2.
            styleStar(stars.get(i), !untouchable, !((i + 1) <= (rating)));
        }
    }


    public final void styleStar(StarViews view, boolean enabled, boolean isEmpty) {

        if (starSize == 0) {
            view.getImage().setImageResource(isEmpty ? R.drawable.ic_rating_star_empty_nof : R.drawable.ic_rating_star_filed_nof);
        } else if (starSize == 1) {
            view.getImage().setImageResource(isEmpty ? (newDrawer ? R.drawable.ic_rating_star_empty_nof_new : R.drawable.ic_rating_star_empty_nof) : R.drawable.ic_rating_star_filed_nof);
        } else if (starSize == 2 || starSize == 3) {
            view.getImage().setImageResource(R.drawable.ic_small_rating_star_filed_nof);
        } else {
            view.getImage().setImageResource(isEmpty ? R.drawable.ic_rating_star_empty_nof : R.drawable.ic_rating_star_filed_nof);
        }


        // Labels use the secondary text colour on empty stars and the inverse text colour on
        // filled stars.
        view.getLabel().setTextColor(UtilsKt.gettColor(getContext(), isEmpty ? com.veldevia.gettdesign.R.attr.textSecondary : com.veldevia.gettdesign.R.attr.textInverse));

    }

    /**
     * Set the RatingChanged event for the view.
     *
     * @param listener function listener (int ratingValue)
     */
    public void setRatingClickListener(OnRatingChangedListener listener) {
        ratingChangedListener = listener;
    }

    public class StarClickListener implements OnClickListener {
        public int starIndex;

        public StarClickListener(int index) {
            starIndex = index;
        }

        @Override
        public void onClick(View view) {

            // Drops taps while flips run or within 500 ms of the last accepted tap.
            if (animating || clickLocked) {
                return;
            }

            clickLocked = true;

            if (animationEnabled) {
                setRatingAnimated(starIndex, animateType);
            } else {
                setRating(starIndex);
            }

            // Assigned after setRatingAnimated because updateStars compares against the old value;
            // on the non-animated path setRating has already set it. The listener is called even
            // when the tapped number equals the old rating.
            rating = starIndex;
            if (ratingChangedListener != null) {
                ratingChangedListener.onRatingChanged(starIndex);
            }

            // new Handler() posts to the looper of the thread handling the click, which releases
            // the lock 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    clickLocked = false;
                }
            }, 500);
        }
    }


    /**
     * Pairs a star's image with its number label so styling can update both together.
     */
    public class StarViews {
        public ImageView image;
        public TextView label;

        public StarViews(ImageView image, TextView label) {
            this.image = image;
            this.label = label;
        }


        public ImageView getImage() {
            return this.image;
        }

        public TextView getLabel() {
            return this.label;
        }
    }

    /**
     * OnRatingChanged Listener interface.
     */
    public interface OnRatingChangedListener {
        void onRatingChanged(int rating);
    }

    public class AnimationResetListener implements Animator.AnimatorListener {

        @Override
        public void onAnimationStart(Animator animator) {
            //not needed
        }

        @Override
        public void onAnimationEnd(Animator animator) {
            // Only the last flip of a sequence has this listener, so taps reopen once the final
            // star finishes showing.
            animating = false;
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            //not needed
        }

        @Override
        public void onAnimationRepeat(Animator animator) {
            //not needed
        }
    }


}
