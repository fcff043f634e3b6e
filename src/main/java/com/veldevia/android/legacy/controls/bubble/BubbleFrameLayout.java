/*
 * Shows a tooltip-like bubble: a TextView with a BubbleDrawable background placed next to an
 * anchor view, optionally over a coloured mask that fills this layout. Configuration comes from
 * XML attributes read in the constructor into public fields. setBubbleAnchor starts the flow: it
 * waits for the anchor's layout and adjusts this layout's margins when masked. attachToAnchor then
 * records the anchor's bounds, builds the text view and its background, positions the view
 * vertically after it is laid out, and calls show(). show() runs the chosen enter animation and an
 * optional endless bounce, then notifies the listener; tapping the text view hides at once, while
 * tapping the layout (when maskClickable) fades out first.
 */
package com.veldevia.android.legacy.controls.bubble;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;

import com.veldevia.android.R;
import com.veldevia.gettdesign.util.UtilsKt;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import com.veldevia.android.controls.bubble.BubbleDrawable;
import unnamed.BubbleListener;

public class BubbleFrameLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Created anew by each attachToAnchor call and added as a child; it is null until then, and
     * animateEnter and animateExit both need it.
     */
    public TextView textView;
    public BubbleDrawable background;

    /**
     * Callback to know when the bubble becomes visible and hidden
     */
    public BubbleListener listener;
    /**
     * Side of the bubble the pointer is on: 0 places the bubble below the anchor, 1 above it.
     */
    public int pointer;
    /**
     * When true, this layout is tinted with maskColorRes on enter, setBubbleAnchor shifts it by
     * margins, and the bubble keeps its layout position instead of being moved by setY.
     */
    public boolean mask;
    public boolean maskClickable;
    /**
     * setBubbleAnchor reads 0 as top and 1 as bottom; the attribute default is -1, but with no
     * attributes at all the field stays 0.
     */
    public int maskGravity;
    public int backgroundColor, textColor;
    /**
     * The anchor's on-screen x and y; index 0 feeds the background and the pivot, index 1 the
     * vertical position.
     */
    public int[] anchorLocation;
    public Rect anchorVisibleRect;
    public int radius;
    /**
     * In pixels, applied with COMPLEX_UNIT_PX; the attribute default of 32 is therefore raw
     * pixels, not dp.
     */
    public float textSize;
    public String text;
    public int textGravity;
    public int marginBottom;
    public int marginTop;
    public boolean fitScreen;
    public boolean bounceAnimation;
    public int enterAnimationDuration = 400;
    /**
     * -1 means no enter animation, 0 scales up from zero with overshoot, 1 fades in; any other
     * value also shows the bubble without animation.
     */
    public int enterAnimation = -1;
    public int marginLeftRight;
    public Context context;
    /**
     * Kept so hide() can cancel them; hide() nulls each one, and animateEnter or startBounce
     * creates fresh ones.
     */
    public ValueAnimator scaleXAnimator, scaleYAnimator, alphaAnimator, bounceAnimator;
    @ColorRes public int maskColorRes = R.color.transparent_black_less_transparent;

    public int ftueSource = 0;

    /**
     * readAttributes runs here, so the click listener on this layout is in place before any anchor
     * is set.
     */
    public BubbleFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    /**
     * The background takes this layout's getWidth(), so this should run after this layout has been
     * measured. Each call adds one more text view as a child.
     */
    public final void attachToAnchor(final View anchor) {
        // Must precede createBackground, which reads both anchorVisibleRect and anchorLocation.
        captureAnchorBounds(anchor);
        // add text view to parent
        textView = createTextView();
        addView(textView);
        background = createBackground();
        textView.setBackground(background);
        // do adjustments after text view is measured
        textView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // Removing the listener stops later layout passes from moving and
                        // re-showing the bubble. The height read below is only valid once the text
                        // view has been measured.
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (!mask) {
                            // Example at density 3 (offset 72 px), anchor y 500, bubble height 120
                            // and zero margins: pointer 0 gives y 548, pointer 1 gives y 308. Any
                            // other pointer value leaves y unchanged.
                            switch (pointer) {
                                case 0:
                                    textView.setY(anchorLocation[1] + textView.getHeight()
                                            - getPointerOffsetPx(getResources()) + marginTop);
                                    break;
                                case 1:
                                    textView.setY(anchorLocation[1] - textView.getHeight()
                                            - getPointerOffsetPx(getResources()) - marginBottom);
                                    break;
                            }
                        }
                        show();
                    }
                });
    }

    /**
     * Capture the visible rect and the screen location of the anchor view
     */
    public final void captureAnchorBounds(final View anchor) {
        // The rect is in the anchor's own coordinates and covers the part of it that is currently
        // visible; it is handed to the drawable alongside the screen location.
        anchorVisibleRect = new Rect();
        anchor.getLocalVisibleRect(anchorVisibleRect);

        anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);

    }

    /**
     * The width is this layout's current width, so a call made before layout passes 0.
     */
    public final BubbleDrawable createBackground() {
        final BubbleDrawable background = new BubbleDrawable(context);
        background.setPointerAlignment(pointer);
        background.setRect(anchorVisibleRect);
        background.setColor(backgroundColor);
        background.setParentX(anchorLocation[0]);
        background.setParentY(anchorLocation[1]);
        background.setWidth(getWidth());
        background.setMarginLeftRight(marginLeftRight);
        background.setCornerRadius(radius);

        return background;
    }

    public final TextView createTextView() {
        // The text is whatever is held at this moment, so setManualText must come before
        // attachToAnchor for the new text to appear.
        final TextView testView = new TextView(context);
        testView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        testView.setTypeface(Typeface.create("sans-serif-light", Typeface.NORMAL));
        testView.setTextColor(textColor);
        testView.setText(text);
        testView.setGravity(textGravity);
        // With fitScreen the bubble spans the parent minus the side margins; otherwise it wraps
        // its text.
        final LayoutParams layoutParams =
                new LayoutParams(fitScreen ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = layoutParams.leftMargin = marginLeftRight;
        layoutParams.topMargin = marginTop;
        // Only a positive maskGravity sets a gravity here; 0 and the -1 default leave the params
        // without one.
        if (maskGravity > 0) {
            layoutParams.gravity = maskGravity == 0 ? Gravity.TOP : Gravity.BOTTOM;
        }
        testView.setLayoutParams(layoutParams);
        // A tap on the bubble hides it at once, without the fade used for taps on this layout.
        testView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                hide();
            }
        });
        return testView;
    }

    public final void animateEnter() {
        // The dimming colour is applied to this whole layout, which lies behind the bubble.
        if (mask) {
            setBackgroundColor(getResources().getColor(maskColorRes));
        }
        switch (enterAnimation) {
            case 0:
                textView.setScaleX(0);
                textView.setScaleY(0);
                // The pivot sits on the edge facing the anchor: the top when the bubble is below
                // it, the bottom when it is above, so the bubble grows out of the pointer side.
                textView.setPivotY(pointer == 0 ? 0 : textView.getMeasuredHeight());
                textView.setPivotX(computePivotX(textView, anchorLocation));
                // Both scale animators share the duration and run together; OvershootInterpolator
                // briefly goes past 1 before settling.
                scaleYAnimator = ObjectAnimator.ofFloat(textView, "scaleY", 0, 1);
                scaleYAnimator.setDuration(enterAnimationDuration);
                scaleYAnimator.setInterpolator(new OvershootInterpolator());
                scaleXAnimator = ObjectAnimator.ofFloat(textView, "scaleX", 0, 1);
                scaleXAnimator.setDuration(enterAnimationDuration);
                scaleXAnimator.setInterpolator(new OvershootInterpolator());
                final AnimatorSet animation = new AnimatorSet();
                animation.playTogether(scaleYAnimator, scaleXAnimator);
                animation.start();

                break;
            case 1:
                textView.setAlpha(0);
                alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", new float[] {
                        0,
                        1
                });
                alphaAnimator.setInterpolator(new LinearInterpolator());
                alphaAnimator.setDuration(enterAnimationDuration);
                alphaAnimator.start();
                break;
        }
    }

    public final void animateExit() {
        // Fades out over the enter duration. hide() runs from onAnimationEnd, which Android also
        // calls after a cancel.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(textView, "alpha", new float[] {
                1,
                0
        });
        animator.setInterpolator(new LinearInterpolator());

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(final Animator animation) {
            }

            @Override
            public void onAnimationRepeat(final Animator animation) {

            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                hide();

            }

            @Override
            public void onAnimationCancel(final Animator animation) {

            }
        });
        animator.setDuration(enterAnimationDuration);
        animator.start();
    }

    @Override
    public void onClick(final View v) {
        animateExit();
    }

    /**
     * An anchor more than 60px left of centre pivots at the left edge, more than 60px right of it
     * at the right edge, otherwise at the middle. For example, with width 1080 (centre 540),
     * anchorX 400 gives 0 and anchorX 700 gives the measured width. The 60 is in raw pixels.
     */
    public final float computePivotX(final TextView target, final int[] anchorLocation) {
        // Half of this layout's width is compared with the anchor's left edge in screen
        // coordinates.
        final int screenCenterX = getWidth() / 2;
        final int anchorX = anchorLocation[0];
        if (anchorX + 60 < screenCenterX) {
            return 0f;
        } else if (anchorX - 60 > screenCenterX) {
            return target.getMeasuredWidth();
        } else {
            // Integer division: a measured width of 301 gives a pivot of 150.
            return target.getMeasuredWidth() / 2;
        }
    }

    public void hide() {
        // GONE takes the bubble and the mask out of layout and makes isBubbleVisible return false.
        setVisibility(View.GONE);
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
            scaleYAnimator = null;
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
            scaleXAnimator = null;
        }
        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }
        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }
        // The listener is called on every call, so a repeated hide reports the bubble hidden
        // again.
        if (listener != null) {
            listener.onBubbleHidden();
        }
    }

    /**
     * Read the attributes from attrs.xml
     */
    public final void readAttributes(final AttributeSet attrs) {
        // With null attrs each field keeps its Java default: maskClickable false (so no click
        // listener), maskGravity 0, textSize 0 and a null text.
        if (attrs != null) {
            final TypedArray attributes =
                    context.obtainStyledAttributes(attrs, R.styleable.BubbleFrameLayout);
            fitScreen = attributes.getBoolean(R.styleable.BubbleFrameLayout_bubble_fitScreen, false);
            pointer = attributes.getInt(R.styleable.BubbleFrameLayout_bubble_pointer, 0);
            textSize = attributes.getDimension(R.styleable.BubbleFrameLayout_bubble_textSize, 32);
            radius = attributes.getDimensionPixelSize(R.styleable.BubbleFrameLayout_bubble_radius, 0);
            text = attributes.getString(R.styleable.BubbleFrameLayout_bubble_text);
            // The default colours come from theme attributes resolved against this view's context.
            backgroundColor = attributes.getColor(R.styleable.BubbleFrameLayout_bubble_background_color, UtilsKt.gettColor(getContext(), com.veldevia.gettdesign.R.attr.iconInteractive));
            textColor = attributes.getColor(R.styleable.BubbleFrameLayout_bubble_text_color, UtilsKt.gettColor(getContext(), com.veldevia.gettdesign.R.attr.backgroundBase));
            mask = attributes.getBoolean(R.styleable.BubbleFrameLayout_bubble_mask, false);
            marginBottom =
                    attributes.getDimensionPixelSize(R.styleable.BubbleFrameLayout_bubble_margin_bottom, 0);
            marginTop =
                    attributes.getDimensionPixelSize(R.styleable.BubbleFrameLayout_bubble_margin_top, 0);
            marginLeftRight =
                    attributes.getDimensionPixelSize(R.styleable.BubbleFrameLayout_bubble_margin_left_right, 0);
            enterAnimation =
                    attributes.getInt(R.styleable.BubbleFrameLayout_bubble_enter_animation, -1);
            enterAnimationDuration =
                    attributes.getInt(R.styleable.BubbleFrameLayout_bubble_enter_animation_duration, 400);
            maskGravity = attributes.getInt(R.styleable.BubbleFrameLayout_bubble_mask_gravity, -1);
            textGravity =
                    attributes.getInt(R.styleable.BubbleFrameLayout_bubble_text_gravity, Gravity.CENTER_VERTICAL);
            // Defaults to true, so a layout declared in XML fades out on tap unless this is turned
            // off.
            maskClickable = attributes.getBoolean(R.styleable.BubbleFrameLayout_bubble_mask_clickable, true);
            bounceAnimation =
                    attributes.getBoolean(R.styleable.BubbleFrameLayout_bubble_bounce_animation, false);
            attributes.recycle();
        }
        if (maskClickable) {
            setOnClickListener(this);
        }
    }

    /**
     * Determine what is the view you want to anchor the bubble to.
     */
    public void setBubbleAnchor(final View anchor) {
        // The work waits for the anchor's layout pass, when its height and screen position are
        // known.
        if (anchor != null) {
            anchor.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed at once, so the margins and a new text view are applied on
                            // the first pass only.
                            anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            // with a mask, offset this layout by the anchor height
                            if (mask) {
                                if (maskGravity == 0) {
                                    // at the top, the action bar height is added as well
                                    final int[] attrs = new int[] {android.R.attr.actionBarSize};
                                    final TypedArray ta = getContext().obtainStyledAttributes(attrs);
                                    final float actionBarHeight = ta.getDimension(0, -1);
                                    ta.recycle();
                                    // The parent must supply MarginLayoutParams for this cast to
                                    // succeed.
                                    MarginLayoutParams parent = (MarginLayoutParams) getLayoutParams();
                                    parent.setMargins(0, (int) (actionBarHeight + anchor.getHeight()), 0, 0);
                                    setLayoutParams(parent);
                                } else if (maskGravity == 1) {
                                    MarginLayoutParams parent = (MarginLayoutParams) getLayoutParams();
                                    // A bottom mask keeps clear a band at the bottom equal to the
                                    // anchor's height.
                                    parent.setMargins(0, 0, 0, anchor.getHeight());
                                    setLayoutParams(parent);
                                }
                            }
                            attachToAnchor(anchor);
                        }
                    });

        } else {
            // A null anchor is reported as a non-fatal exception and no bubble is attached.
            FirebaseCrashlytics.getInstance().recordException(new NullPointerException("setBubbleAnchor called but bubble anchor was null"));
        }
    }

    public void setFtueSource(final int ftueSource) {
        this.ftueSource = ftueSource;
    }

    public void setListener(final BubbleListener listener) {
        this.listener = listener;
    }

    public boolean isBubbleVisible() {
        return getVisibility() == View.VISIBLE;
    }

    /**
     * Set the text to be displayed in the bubble.
     */

    public void setManualText(final String text) {
        // Only stored: an existing text view keeps its old text, and the value is used when
        // attachToAnchor next builds one.
        this.text = text;
    }

    /**
     * Show the bubble.
     */
    public final void show() {
        // show() changes no visibility; with no enter animation configured, the bubble simply
        // appears where it was laid out.
        animateEnter();

        // the bounce animation
        if (bounceAnimation) {
            startBounce();
        }
        if (listener != null) {
            listener.onBubbleShown();
        }
    }

    public final void startBounce() {
        // Moves this whole layout, mask included, down by 8 dp and back. The distance is truncated
        // to an int, e.g. 22 px at density 2.75.
        bounceAnimator = ObjectAnimator.ofFloat(this, "translationY", new float[] {
                0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getContext()
                .getResources()
                .getDisplayMetrics())
        });
        bounceAnimator.setDuration(500);
        // Infinite reverse repeats keep it running until hide() cancels it.
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bounceAnimator.setInterpolator(new LinearInterpolator());
        bounceAnimator.setStartDelay(100);
        bounceAnimator.start();
    }

    public final int getPointerOffsetPx(final Resources r) {
        // 24 dp in pixels, truncated: density 2.625 gives 63.
        return (int) (r.getDisplayMetrics().density * 24f);
    }
}
