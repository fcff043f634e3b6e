/*
 * Draws a circular countdown: a gray ring, plus a filled wedge and an outline arc that sweep
 * clockwise from the top as time passes, with the remaining whole minutes shown in the center.
 * resume posts mTimerRunnable on a Handler, which recomputes the sweep from a server-adjusted
 * clock every 16 ms. It fades to warning colors when one minute remains, and on expiry switches to
 * "!" and notifies the listener. Saved state keeps the start time, duration and finished flag, and
 * a restored finished view goes straight to its final look.
 */
package com.veldevia.android.controls;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.settings.Settings;

/**
 * In this view we count down the time left in minutes,
 * once the duration has passed "!" is shown
 */
public class CountDownView extends FrameLayout {

    private TextView mTimeView;
    private Paint mStrokeCirclePaint;
    private Paint mGrayCirclePaint;
    private Paint mSolidCirclePaint;
    /**
     * Sweep of both progress arcs in degrees: 0 at the start and 360 when finished.
     */
    private float mProgressAngle;
    private RectF mArcRect;
    private Handler mTimerHandler;
    /**
     * Start of the countdown, in the same server-adjusted milliseconds that getCurrentTimeInMs
     * returns.
     */
    private long mStartTime;
    private long mDurationInMs;
    /**
     * Circle diameter in pixels: the measured square size minus the horizontal padding.
     */
    private int mViewSize;
    /**
     * While true, the runnable reposts itself; pause, reset and finishing clear it.
     */
    private boolean isAnimationStarted;
    private boolean isFinished;
    private CountDownListener mCallback;
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            long currentTimeStamp = getCurrentTimeInMs();
            long mRideEventPassedTime = currentTimeStamp - mStartTime;
            if (mRideEventPassedTime < mDurationInMs){
                // Example: with a duration of 300000 and 90000 ms passed, the sweep is 30%, or 108
                // degrees, and the remaining 210000 ms round up to 4 minutes.
                float passedTimePercent = (100f * (float) mRideEventPassedTime) / (float) mDurationInMs;
                mProgressAngle = (passedTimePercent * 360f / 100f);
                // Rounding up keeps "1" on screen for the whole last minute, so "0" is never
                // shown.
                int minutes = (int) Math.ceil((double) (mDurationInMs - mRideEventPassedTime) / ((double) DateUtils.MINUTE_IN_MILLIS));
                String minutesText = String.valueOf(minutes);
                // Comparing the text makes the callback and the color fades fire once per
                // displayed minute; the first tick always fires, because the text starts empty.
                if (!minutesText.equals(mTimeView.getText().toString())) {
                    if (mCallback != null) {
                        mCallback.onTimerTick(minutes);
                    }
                    mTimeView.setText(minutesText);
                    // The Paint color fades show on screen only because the loop invalidates the
                    // view on every tick.
                    if (minutes == 1) {
                        AnimatorSet transitionSet = new AnimatorSet();

                        transitionSet.playTogether(
                                makeTextColorAnimation(mTimeView, getResources().getColor(R.color.guid_c37)),
                                makeColorAnimation(mStrokeCirclePaint, getResources().getColor(R.color.guid_c18)),
                                makeColorAnimation(mSolidCirclePaint, getResources().getColor(R.color.guid_c16)));

                        transitionSet.start();
                    } else if (mStrokeCirclePaint.getColor() == getResources().getColor(R.color.guid_c18)) {
                        AnimatorSet transitionSet = new AnimatorSet();

                        transitionSet.playTogether(
                                makeTextColorAnimation(mTimeView, getResources().getColor(R.color.guid_c9)),
                                makeColorAnimation(mStrokeCirclePaint, getResources().getColor(R.color.guid_c9)),
                                makeColorAnimation(mSolidCirclePaint, getResources().getColor(R.color.guid_c21)));

                        transitionSet.start();
                    }
                }
            } else {
                isFinished = true;
                mProgressAngle = 360;
                isAnimationStarted = false;
                mTimeView.setText("!");
                mStrokeCirclePaint.setColor(getResources().getColor(R.color.guid_c37));
                mStrokeCirclePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
                mTimeView.setTextColor(getResources().getColor(R.color.guid_c37));
                mGrayCirclePaint.setColor(Color.TRANSPARENT);
                // The loop stops below, so this fade invalidates on each frame to show the wedge
                // disappearing.
                ObjectAnimator objectAnimator = makeColorAnimation(mSolidCirclePaint, Color.TRANSPARENT);
                objectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        CountDownView.this.postInvalidate();
                    }
                });
                objectAnimator.start();
                if (mCallback != null) {
                    mCallback.onTimerFinished();
                }
            }
            if (isAnimationStarted) {
                mTimerHandler.postDelayed(mTimerRunnable, 16);
            }
            CountDownView.this.postInvalidate();
        }
    };

    public CountDownView(Context context) {
        super(context);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
        // FrameLayout skips onDraw by default, so without this call the circles would never be
        // drawn.
        setWillNotDraw(false);
        int timeViewPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        mTimeView = new TextView(getContext());
        mTimeView.setTextColor(getResources().getColor(R.color.guid_c9));
        mTimeView.setTextSize(20f);
        mTimeView.setTypeface(null, Typeface.BOLD);
        mTimeView.setGravity(Gravity.CENTER);
        mTimeView.setIncludeFontPadding(false);
        mTimeView.setPadding(timeViewPadding, timeViewPadding, timeViewPadding, timeViewPadding);
        addView(mTimeView);

        float strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f, getResources().getDisplayMetrics());
        mGrayCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGrayCirclePaint.setColor(getResources().getColor(R.color.guid_c21));
        mGrayCirclePaint.setStrokeWidth(strokeWidth);
        mGrayCirclePaint.setStyle(Paint.Style.STROKE);
        mStrokeCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokeCirclePaint.setColor(getResources().getColor(R.color.guid_c9));
        mStrokeCirclePaint.setStrokeWidth(strokeWidth);
        mStrokeCirclePaint.setStyle(Paint.Style.STROKE);
        mSolidCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSolidCirclePaint.setColor(getResources().getColor(R.color.guid_c35));
        mSolidCirclePaint.setStyle(Paint.Style.FILL);

        // Padding equal to the stroke width keeps the ring's stroke inside the view bounds.
        setPadding((int) strokeWidth, (int) strokeWidth, (int) strokeWidth, (int) strokeWidth);

        mArcRect = new RectF();

        // The Handler binds to the looper of the thread that constructs the view, so the runnable
        // runs on that thread.
        mTimerHandler = new Handler();

        mProgressAngle = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // mViewSize is an int, so the halving truncates: a diameter of 101 px gives a radius of 50
        // px.
        float radius = mViewSize / 2;
        canvas.drawCircle(canvas.getWidth() / 2, canvas.getHeight() / 2, radius, mGrayCirclePaint);
        // Both arcs start at -90 degrees, the top; useCenter true draws a filled pie wedge, while
        // false below draws only the outline.
        canvas.drawArc(mArcRect, -90f, mProgressAngle, true, mSolidCirclePaint);
        canvas.drawArc(mArcRect, -90f, mProgressAngle, false, mStrokeCirclePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view is forced square on its larger side, so 80 by 60 measures as 80 by 80.
        int size = (getMeasuredWidth() > getMeasuredHeight()) ? getMeasuredWidth() : getMeasuredHeight();
        setMeasuredDimension(size, size);
        mViewSize = size - (getPaddingLeft() + getPaddingRight());
        mArcRect.set(getPaddingLeft(), getPaddingTop(), size - getPaddingRight(), size - getPaddingBottom());
    }

    public void setDurationInMs(long durationInMs) {
        mDurationInMs = durationInMs;
    }

    /**
     * The start time is stored even while the timer runs, so the next tick uses it; the loop
     * starts only when it is neither running nor finished.
     */
    public void resume(long startTime) {
        mStartTime = startTime;
        if (!isAnimationStarted && !isFinished) {
            isAnimationStarted = true;
            mTimerHandler.post(mTimerRunnable);
        }
    }

    public void pause() {
        isAnimationStarted = false;
        // Passing null removes every pending post on this handler, which receives only the timer
        // runnable.
        mTimerHandler.removeCallbacksAndMessages(null);
    }

    public void reset() {
        // isFinished and the displayed text stay as they are, so a finished view remains finished.
        pause();
        mStartTime = 0;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, mStartTime, mDurationInMs, isAnimationStarted, isFinished);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from onSaveInstanceState. The timer is not restarted
        // here, so a caller has to call resume again.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        mDurationInMs = savedState.mDurationInMs;
        mStartTime = savedState.mStartTime;
        isFinished = savedState.mIsFinished;
        if (isFinished) {
            applyFinish();
        }
    }

    public static class SavedState extends BaseSavedState {

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

        private long mStartTime;
        private long mDurationInMs;
        private boolean mIsAnimationStarted;
        private boolean mIsFinished;

        public SavedState(Parcelable superState, long startTime, long durationInMs, boolean isAnimationStarted,
                          boolean isFinished) {
            super(superState);

            mStartTime = startTime;
            mDurationInMs = durationInMs;
            mIsAnimationStarted = isAnimationStarted;
            mIsFinished = isFinished;
        }

        private SavedState(Parcel in) {
            super(in);

            mStartTime = in.readLong();
            mDurationInMs = in.readLong();
            mIsAnimationStarted = in.readInt() == 1;
            mIsFinished = in.readInt() == 1;
        }

        @Override
        public void writeToParcel(Parcel destination, int flags) {
            super.writeToParcel(destination, flags);

            // The private Parcel constructor must read in this same order: start time, duration,
            // then the two flags written as 1 or 0.
            destination.writeLong(mStartTime);
            destination.writeLong(mDurationInMs);
            destination.writeInt(mIsAnimationStarted ? 1 : 0);
            destination.writeInt(mIsFinished ? 1 : 0);
        }
    }

    private ObjectAnimator makeColorAnimation(Paint paint, int toColor) {
        // Calls the Paint's color setter by name, from the current color to toColor over 400 ms;
        // ArgbEvaluator blends each channel separately.
        ObjectAnimator colorFade = ObjectAnimator.ofObject(paint, "color", new ArgbEvaluator(),
                paint.getColor(), toColor);
        colorFade.setDuration(400);
        colorFade.setInterpolator(new DecelerateInterpolator(2.0f));

        return colorFade;
    }

    private ObjectAnimator makeTextColorAnimation(TextView textView, int toColor) {
        // A custom Property is used because TextView's color getter is named getCurrentTextColor,
        // not one matching "textColor".
        Property<TextView, Integer> textColorProperty =
                new Property<TextView, Integer>(int.class, "textColor") {

                    @Override
                    public Integer get(TextView object) {
                        return object.getCurrentTextColor();
                    }

                    @Override
                    public void set(TextView object, Integer value) {
                        object.setTextColor(value);
                    }
                };

        // With a single value, the start color is read through the property's get method, which
        // returns the current text color.
        ObjectAnimator colorFade = ObjectAnimator.ofInt(textView, textColorProperty, toColor);
        colorFade.setDuration(400);
        colorFade.setEvaluator(new ArgbEvaluator());
        colorFade.setInterpolator(new DecelerateInterpolator(2.0f));

        return colorFade;
    }

    public void setCountDownListener(CountDownListener callback) {
        mCallback = callback;
    }

    public long getCurrentTimeInMs() {
        long serverTimestampDelta = Settings.getInstance().getServerTimestampDelta();
        // Long.MAX_VALUE is treated as no delta, so the local clock is used unchanged; otherwise a
        // delta of 2000 turns a local 10000 into 8000.
        if (serverTimestampDelta == Long.MAX_VALUE) {
            serverTimestampDelta = 0;
        }
        return (System.currentTimeMillis() - serverTimestampDelta);
    }

    /**
     * Gives the same final look as the timer's expiry branch, but the wedge turns transparent at
     * once without a fade, and no listener is called.
     */
    public void applyFinish() {
        mProgressAngle = 360;
        isAnimationStarted = false;
        isFinished = true;
        mTimeView.setText("!");
        mStrokeCirclePaint.setColor(getResources().getColor(R.color.guid_c37));
        mStrokeCirclePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
        mTimeView.setTextColor(getResources().getColor(R.color.guid_c37));
        mGrayCirclePaint.setColor(Color.TRANSPARENT);
        mSolidCirclePaint.setColor(Color.TRANSPARENT);
    }

    /**
     * onTimerTick receives the new count each time the shown minute changes, and onTimerFinished
     * fires when a running timer expires.
     */
    public interface CountDownListener {
        void onTimerTick(int minutes);

        void onTimerFinished();
    }

}
