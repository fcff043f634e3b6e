/*
 * Shows a tooltip bubble: a text view whose background is an arrow drawable pointing at an anchor
 * view, inside an optionally dimmed full-screen frame. Settings come from XML attributes.
 * setBubbleAnchor waits for the anchor's layout, adjusts margins in full-screen mode, then records
 * the anchor's screen position and builds the message view and arrow. After the message itself is
 * laid out, the bubble is placed vertically and shown with an entry animation, an optional bounce
 * and the listener's onBubbleShown. Tapping the frame fades the bubble out before dismiss(), while
 * tapping the message dismisses at once. dismiss() hides the frame, cancels the stored animators
 * and notifies the listener. setManualText must come before the anchor's layout callback, because
 * the message is read only when the text view is created.
 */
package com.veldevia.android.controls.bubble;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldevia.android.R;

import unnamed.BubbleListener;
import unnamed.CrashReporter;

public class BubbleFrameLayout extends FrameLayout implements View.OnClickListener
{
    /**
     * Used both for bubblePosition and for layoutGravity; NONE is the layoutGravity default and
     * matches neither TOP nor BOT.
     */
    private static final int TOP = 0;
    private static final int BOT = 1;
    private static final int NONE = -1;

    /**
     * The entry-animation switch has no case for ANIMATION_NONE, so with it the message simply
     * appears.
     */
    private static final int ANIMATION_NONE = -1;
    private static final int ANIMATION_SCALE = 0;
    private static final int ANIMATION_FADE = 1;

    private Context context;

    /**
     * A color resource id, turned into a color only when the dim backdrop is applied.
     */
    private int fullScreenDimColor = R.color.transparent_black_less_transparent;

    //side in which the bubble should be attached
    //top is 0
    //bot is 1
    private int bubblePosition;

    //text size
    private float textSize;

    //text color
    private int textColor;

    private int bubbleColor;

    //corner radius
    private int cornerRadius;

    private String message;

    //cover screen
    private boolean fullScreen;

    //dismiss on click
    private boolean dismissOnClick;

    //arrow offset from anchor
    private int arrowOffset;

    //top offset
    private int topOffset;

    //margin sides
    private int sideMargin;

    // fill available width
    private boolean fillWidth;

    private int ftueSource;

    /**
     * The anchor's screen position as [x, y], filled by captureAnchor; it places the bubble, the
     * arrow and the scale pivot.
     */
    private int[] anchorLocation;

    /**
     * The visible part of the anchor in its own coordinates, handed to the arrow drawable.
     */
    private Rect anchorRect;

    //message view
    private TextView messageView;

    //arrow
    private BubbleDrawable arrowDrawable;

    //animator
    private ValueAnimator scaleYAnimator;
    private ValueAnimator scaleXAnimator;
    private ValueAnimator alphaAnimator;
    private ValueAnimator bounceAnimator;

    //animation
    private int animationType = -1;
    /**
     * In milliseconds; used for both the entry animation and the dismiss fade.
     */
    private int animationDuration = 400;

    //where to put the layout in respect to anchor
    private int layoutGravity;

    //text placement
    private int textGravity;

    private boolean animateBounce;

    /**
     * May be null; each callback is guarded.
     */
    private BubbleListener listener;

    public BubbleFrameLayout(Context context)
    {
        super(context);
        // Kept for reading attributes and for building the message view.
        this.context = context;
        // With no attributes every setting keeps its Java default: dismissOnClick is false, so no
        // click listener is set, and the text size is 0.
        readAttributes(null);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        readAttributes(attrs);
    }

    public BubbleFrameLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        this.context = context;
        readAttributes(attrs);
    }

    @Override
    public void onClick(View v)
    {
        //dismiss bubble
        startDismissAnimation();
    }

    private void readAttributes(AttributeSet attrs)
    {
        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BubbleFrameLayout);

            fillWidth = a.getBoolean(R.styleable.BubbleFrameLayout_fillWidth, false);
            bubblePosition = a.getInt(R.styleable.BubbleFrameLayout_bubblePosition, BubbleFrameLayout.TOP);
            // getDimension returns pixels; the fallback of 32 is already in pixels.
            textSize = a.getDimension(R.styleable.BubbleFrameLayout_textSizeRes, 32);
            cornerRadius = a.getDimensionPixelSize(R.styleable.BubbleFrameLayout_cornerRadius, 0);
            message = a.getString(R.styleable.BubbleFrameLayout_manualMessage);
            bubbleColor = a.getColor(R.styleable.BubbleFrameLayout_bubbleColor, getResources().getColor(R.color.guid_c9));
            textColor = a.getColor(R.styleable.BubbleFrameLayout_textColor, getResources().getColor(R.color.guid_c2));
            fullScreen = a.getBoolean(R.styleable.BubbleFrameLayout_fullScreen, false);
            arrowOffset = a.getDimensionPixelSize(R.styleable.BubbleFrameLayout_arrowOffset, 0);
            topOffset = a.getDimensionPixelSize(R.styleable.BubbleFrameLayout_topOffset, 0);

            sideMargin = a.getDimensionPixelSize(R.styleable.BubbleFrameLayout_sideMargin, 0);

            animationType = a.getInt(R.styleable.BubbleFrameLayout_animationType, BubbleFrameLayout.ANIMATION_NONE);
            animationDuration = a.getInt(R.styleable.BubbleFrameLayout_animationDuration, 400);

            layoutGravity = a.getInt(R.styleable.BubbleFrameLayout_layoutGravity, NONE);

            textGravity = a.getInt(R.styleable.BubbleFrameLayout_textGravity, Gravity.CENTER_VERTICAL);

            // Defaults to true only when attributes are given; see the one-argument constructor.
            dismissOnClick = a.getBoolean(R.styleable.BubbleFrameLayout_dismissOnClick, true);

            animateBounce = a.getBoolean(R.styleable.BubbleFrameLayout_animateBounce, false);

            //the very end
            a.recycle();
        }

        if (dismissOnClick) {
            // The frame fills the area around the message, so a tap outside the bubble starts the
            // fade-out.
            setOnClickListener(this);
        }
    }

    public void setBubbleAnchor(final View anchor)
    {
        if (anchor != null) {

            // Before layout the anchor has no size or screen position, so the work waits for its
            // first global layout.
            anchor.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
            {
                @Override
                public void onGlobalLayout()
                {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself, so the anchoring runs only once per
                        // setBubbleAnchor call.
                        anchor.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        anchor.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }

                    if (fullScreen) {
                        if (layoutGravity == TOP) {

                            TypedArray actionBarHeight = getContext()
                                    .obtainStyledAttributes(new int[]{R.attr.actionBarSize});
                            // Falls back to -1 px when the theme has no action bar size.
                            float height = actionBarHeight.getDimension(0, -1);
                            actionBarHeight.recycle();

                            // The cast needs a parent whose layout params are margin params.
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                            // Pushes the overlay's top below the action bar and the anchor, e.g.
                            // 56 + 48 gives a 104 px top margin.
                            params.setMargins(0, (int) (height + anchor.getHeight()), 0, 0);
                            setLayoutParams(params);
                        } else if (layoutGravity == BOT) {
                            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                            // Leaves the anchor's height free at the bottom, so the dim overlay
                            // does not cover it.
                            params.setMargins(0, 0, 0, anchor.getHeight());
                            setLayoutParams(params);
                        }
                    }
                    attachToAnchor(anchor);
                }
            });
        } else {
            CrashReporter.logException(new NullPointerException(
                    "setBubbleAnchor called but bubble anchor was null"));
        }
    }

    private void attachToAnchor(View anchor)
    {
        //capture anchor
        captureAnchor(anchor);

        //build view
        messageView = createMessageView();
        addView(messageView);

        //construct arrow
        arrowDrawable = createArrow();

        //set background for view
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            messageView.setBackgroundDrawable(arrowDrawable);
        } else {
            messageView.setBackground(arrowDrawable);
        }

        //adjust with respect to arrow size
        messageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                    // Removing itself makes the placement and showBubble run once, after the
                    // message has its measured height.
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                } else {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

                // In full-screen mode placement comes from margins and gravity instead, so the y
                // position is left alone.
                if (!fullScreen) {
                    switch (bubblePosition) {
                        case TOP:
                            // Example: anchor y 200, message height 150 and a 48 px arrow (density
                            // 2) with no top offset give y = 200 + 150 − 48 = 302.
                            messageView.setY(anchorLocation[1] + messageView.getHeight() - getArrowSize(getResources()) + topOffset);
                            break;
                        case BOT:
                            // Puts the bubble above the anchor: anchor y 800, height 150, arrow 48
                            // and no offset give y = 602.
                            messageView.setY(anchorLocation[1] - messageView.getHeight() - getArrowSize(getResources()) - arrowOffset);
                            break;
                    }
                }

                //play ze bubble without delay
                showBubble();
            }
        });
    }

    private void captureAnchor(View v)
    {
        anchorRect = new Rect();
        v.getLocalVisibleRect(anchorRect);

        anchorLocation = new int[2];
        v.getLocationOnScreen(anchorLocation);
    }

    private TextView createMessageView()
    {
        //construct text view
        TextView messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // The light sans-serif family is looked up for each new bubble.
        Typeface light = Typeface.create("sans-serif-light", Typeface.NORMAL);
        messageView.setTypeface(light);

        messageView.setTextColor(textColor);
        messageView.setText(message);

        //apply text gravity
        messageView.setGravity(textGravity);

        // With fillWidth the message spans the frame, less the side margins set below.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fillWidth ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //set side margins
        params.leftMargin = sideMargin;
        params.rightMargin = sideMargin;
        params.topMargin = topOffset;

        // Only values above zero pass, so of the declared constants only BOT does, which maps to
        // Gravity.BOTTOM.
        if (layoutGravity > 0) {
            params.gravity = (layoutGravity == TOP) ? Gravity.TOP : Gravity.BOTTOM;
        }

        messageView.setLayoutParams(params);

        // A tap on the message dismisses at once, with no fade; the frame's own click listener
        // does not get this tap.
        messageView.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        return messageView;
    }

    private BubbleDrawable createArrow()
    {
        BubbleDrawable arrowDrawable = new BubbleDrawable(context);
        arrowDrawable.setPointerAlignment(bubblePosition);
        arrowDrawable.setRect(anchorRect);
        arrowDrawable.setColor(bubbleColor);
        arrowDrawable.setParentX(anchorLocation[0]);
        arrowDrawable.setParentY(anchorLocation[1]);
        // The frame's current width, which the drawable gets alongside the side margin.
        arrowDrawable.setWidth(getWidth());
        arrowDrawable.setMarginLeftRight(sideMargin);
        arrowDrawable.setCornerRadius(cornerRadius);

        return arrowDrawable;
    }

    private void startEntryAnimation()
    {
        if (fullScreen) {
            // The dim backdrop is applied only in full-screen mode, when the bubble first shows.
            setBackgroundColor(getResources().getColor(fullScreenDimColor));
        }

        switch (animationType) {

            //pop
            case ANIMATION_SCALE:

                messageView.setScaleX(0.0f);
                messageView.setScaleY(0.0f);

                // The scale grows from the top edge for TOP bubbles and from the bottom edge
                // otherwise.
                messageView.setPivotY((bubblePosition == TOP) ? 0 : messageView.getMeasuredHeight());
                messageView.setPivotX(computePivotX(messageView, anchorLocation));

                scaleYAnimator = ObjectAnimator.ofFloat(messageView, "scaleY", 0, 1);
                scaleYAnimator.setDuration(animationDuration);
                // OvershootInterpolator lets the scale pass 1 briefly before settling, for the pop
                // effect.
                scaleYAnimator.setInterpolator(new OvershootInterpolator());

                scaleXAnimator = ObjectAnimator.ofFloat(messageView, "scaleX", 0, 1);
                scaleXAnimator.setDuration(animationDuration);
                scaleXAnimator.setInterpolator(new OvershootInterpolator());

                AnimatorSet set = new AnimatorSet();
                set.playTogether(scaleYAnimator, scaleXAnimator);
                set.start();

                break;

            //fade
            case ANIMATION_FADE:

                messageView.setAlpha(0);

                alphaAnimator = ObjectAnimator.ofFloat(messageView, "alpha", 0, 1);
                alphaAnimator.setInterpolator(new LinearInterpolator());
                alphaAnimator.setDuration(animationDuration);
                alphaAnimator.start();
        }
    }

    private void startBounce()
    {
        //bounce animation
        bounceAnimator = ObjectAnimator.ofFloat(BubbleFrameLayout.this, "translationY", 0, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8, getContext().getResources().getDisplayMetrics()));
        bounceAnimator.setDuration(500);
        bounceAnimator.setRepeatCount(ValueAnimator.INFINITE);
        bounceAnimator.setRepeatMode(ValueAnimator.REVERSE);
        bounceAnimator.setInterpolator(new LinearInterpolator());
        bounceAnimator.setStartDelay(100);
        bounceAnimator.start();
    }

    /**
     * Uses a 60 px band around the anchor x. With width 1080 (half 540), anchor x 400 gives 460 <
     * 540, so the left edge. Anchor x 700 gives the right edge.
     */
    private float computePivotX(TextView messageView, int[] anchorLocation)
    {
        //get horizontal center of view
        int halfWidth = getWidth() / 2;
        int pivot = 60;
        float result;

        if (anchorLocation[0] + pivot < halfWidth) {
            result = 0;
        } else if (anchorLocation[0] - pivot > halfWidth) {
            result = messageView.getMeasuredWidth();
        } else {
            // Inside the band, e.g. anchor x 560 with a half width of 540, the pivot is the
            // message's horizontal center.
            result = messageView.getMeasuredWidth() / 2;
        }

        return result;
    }

    private void startDismissAnimation()
    {
        // A local animator, separate from the alphaAnimator field; dismiss() runs from its end
        // callback once alpha reaches 0.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(messageView, "alpha", 1, 0);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        alphaAnimator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animation)
            {
                // do nothing
            }

            @Override
            public void onAnimationEnd(Animator animation)
            {
                //bubble is hidden here, dismiss it
                dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation)
            {
                // do nothing
            }

            @Override
            public void onAnimationRepeat(Animator animation)
            {
                // do nothing
            }
        });
        alphaAnimator.setDuration(animationDuration);
        alphaAnimator.start();
    }

    private int getArrowSize(Resources res)
    {
        // 24 dp in pixels, truncated: 48 at density 2 and 72 at density 3.
        return (int) (24 * res.getDisplayMetrics().density);
    }

    public void setFtueSource(int ftueSource)
    {
        this.ftueSource = ftueSource;
    }

    //dismiss method
    public void dismiss()
    {
        //set visibility gone
        setVisibility(GONE);

        // Each animator is cancelled and cleared, so a second dismiss skips them; the listener is
        // still told on every call.
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
            scaleYAnimator = null;
        }

        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
            scaleXAnimator = null;
        }

        if (bounceAnimator != null) {
            bounceAnimator.cancel();
            bounceAnimator = null;
        }

        if (alphaAnimator != null) {
            alphaAnimator.cancel();
            alphaAnimator = null;
        }

        if (listener != null) {
            listener.onBubbleDismissed();
        }
    }

    private void showBubble()
    {
        // The entry animation starts first, then the bounce, so both run together on the same
        // first frame.
        startEntryAnimation();

        if (animateBounce)
            startBounce();

        if (listener != null) {
            listener.onBubbleShown();
        }
    }

    public boolean isShowing()
    {
        // Reflects only this view's own visibility flag, not whether it is attached or on screen.
        return getVisibility() == VISIBLE;
    }

    //public methods
    public void setManualText(String text)
    {
        // Read only when the message view is built, so text set after the bubble appears is not
        // shown.
        message = text;
    }

    //listener
    public void setListener(BubbleListener listener)
    {
        this.listener = listener;
    }
}
