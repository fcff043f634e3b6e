/*
 * Shows a countdown warning panel that slides up from below, fills server-translated messages with
 * the remaining minutes, and switches to a "late" look (background fade, white bold title,
 * subtitle) when the countdown ends. resume() stores the settings, waits for one layout pass,
 * applies the late look at once if the time has already run out, and then enterScreen() slides the
 * panel in; the end of that animation calls initViewWithSettings(), which starts the
 * CountDownView. CountDownView reports back through onTimerTick() and onTimerFinished(). A close
 * tap runs exitScreen(), whose end calls stop() to restore the initial look and mark the panel
 * closed, and only reset() clears that mark so a later resume() can show the panel again. The
 * settings, finished flag and closed flag are shared by all of these paths and are written to
 * SavedState.
 */
package com.veldevia.android.controls;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import androidx.appcompat.widget.AppCompatImageView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.helpers.ISoundPoolManager;
import com.veldevia.android.helpers.SoundPoolManager;
import com.veldevia.android.model.SupplierCancellationSettings;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.hardsoftstudio.real.textview.views.RealTextView;

public class DriverCancelWarningPanel extends LinearLayout implements CountDownView.CountDownListener, ISoundPoolManager {
    /**
     * Bobbing animation of the arrow; it is null whenever it is not running, and restoreArrow()
     * relies on that to avoid starting a second one.
     */
    private ObjectAnimator mTransitionYAnimator;
    private CountDownView mCountDownView;
    private RealTextView mMessageView1;
    private RealTextView mMessageView2;
    private AppCompatImageView mArrowView;
    /**
     * Original text colors, captured in init() so that stop() can undo the white text of the late
     * look.
     */
    private ColorStateList mMessage1Colors;
    private ColorStateList mMessage2Colors;
    /**
     * Set when the countdown has run out, whether it ran out live or had already elapsed when the
     * panel was first shown; it blocks further message and duration updates.
     */
    private boolean isTimerFinished;
    /**
     * Set by stop(), so it becomes true after a close; resume() does nothing while it is true, and
     * only reset() clears it.
     */
    private boolean isClosedClicked;
    private int mCurrentTime;
    /**
     * Null means the panel has not been started; resume() uses this to choose between the first
     * show and a plain resume.
     */
    private SupplierCancellationSettings mSupplierSettings;
    private SoundPoolManager mSoundPoolManager;
    /**
     * Makes the second-indication analytics event fire once per panel instance; stop() does not
     * clear it.
     */
    private boolean isEventDriverArrivedScrubAppears = false;

    public DriverCancelWarningPanel(Context context) {
        super(context);
        init();
    }

    public DriverCancelWarningPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DriverCancelWarningPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DriverCancelWarningPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Starts GONE until resume() supplies settings. Because the layout is inflated with
     * attachToRoot true, panelView is this layout itself.
     */
    private void init() {
        setOrientation(VERTICAL);
        setVisibility(GONE);

        View panelView = LayoutInflater.from(getContext()).inflate(R.layout.driver_cancel_warning_panel, this, true);

        mCountDownView = panelView.findViewById(R.id.count_down);
        mCountDownView.setCountDownListener(this);

        mArrowView = panelView.findViewById(R.id.img_arrow);

        mMessageView1 = panelView.findViewById(R.id.lbl_warning_title1);
        mMessageView2 = panelView.findViewById(R.id.lbl_warning_title2);
        mMessage1Colors = mMessageView1.getTextColors();
        mMessage2Colors = mMessageView2.getTextColors();
        // Disabling the tapped view first stops repeated taps from starting a second exit during
        // the animation; stop() re-enables both close targets.
        final OnClickListener closeClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                exitScreen(DriverCancelWarningPanel.this, mMessageView1, mMessageView2, mCountDownView);
            }
        };

        View btnClose = panelView.findViewById(R.id.btn_close);
        // On screens below xhdpi the close button is hidden, and the whole panel_group acts as the
        // close target instead.
        if (DeviceUtils.isLowerThanXHdpi(getContext())) {
            btnClose.setVisibility(GONE);
            findViewById(R.id.panel_group).setOnClickListener(closeClickListener);
        } else {
            btnClose.setOnClickListener(closeClickListener);
        }

        // This panel is the load listener, so onSoundLoaded() plays each sound as soon as it has
        // loaded.
        mSoundPoolManager = new SoundPoolManager(getContext(), this);
    }

    /**
     * Pauses the countdown and drops the arrow animator; the arrow restarts through restoreArrow()
     * when initViewWithSettings() runs again.
     */
    public void pause() {
        mCountDownView.pause();
        if (mTransitionYAnimator != null) {
            mTransitionYAnimator.cancel();
            mTransitionYAnimator = null;
        }
    }

    public void resume(final SupplierCancellationSettings supplierSettings) {
        // After a close, calls are ignored until reset().
        if (!isClosedClicked) {
            if (mSupplierSettings == null && supplierSettings != null) {
                mSupplierSettings = supplierSettings;

                // INVISIBLE rather than GONE, so that the panel is laid out and getHeight() holds
                // the real height that enterScreen() slides in from.
                setVisibility(INVISIBLE);
                addOnLayoutChangeListener(new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removing the listener makes this setup run only for the first layout
                        // after settings arrive.
                        removeOnLayoutChangeListener(this);

                        // Elapsed time since the ping is compared with the full allowance.
                        // Example: threshold 300000 ms plus extra 120000 ms gives 420000 ms; if
                        // 450000 ms have passed, the panel enters already in the late look,
                        // without the color animation.
                        long previousTimeElapsed = mCountDownView.getCurrentTimeInMs() - mSupplierSettings.getPingAt();
                        long totalTimer = mSupplierSettings.getThreshold() + calculateExtraTime(mSupplierSettings);

                        if (previousTimeElapsed >= totalTimer) {
                            isTimerFinished = true;

                            mCountDownView.applyFinish();
                            hideArrow();
                            applyTimerFinished(false);
                        }

                        enterScreen(DriverCancelWarningPanel.this, mMessageView1, mMessageView2, mCountDownView);

                        // Playback happens in onSoundLoaded() once the sound has loaded.
                        mSoundPoolManager.addSound(R.raw.double_horn);

                    }
                });
            } else if (mSupplierSettings != null) {
                // The argument is ignored here; the stored settings are reapplied only while the
                // timer is still running.
                if (!isTimerFinished) {
                    initViewWithSettings(mSupplierSettings);
                }
            }
        }
    }

    /**
     * Called at the end of the enter animation and on each later resume while the timer runs, so
     * the first-indication event is logged each time. It sets the countdown to threshold plus
     * extra time and resumes it from pingAt.
     */
    private void initViewWithSettings(SupplierCancellationSettings supplierSettings) {
        ClientEvents.getInstance().eventDriverArrivedScrubFirstIndicationAppears(AppProfile.getInstance().loadRide());

        mCountDownView.setDurationInMs(supplierSettings.getThreshold() + calculateExtraTime(supplierSettings));
        mCountDownView.resume(supplierSettings.getPingAt());

        if (supplierSettings.hasIllBeRightThereAt()) {
            hideArrow();
        } else {
            restoreArrow();
        }

        // The guard keeps the late title set by applyTimerFinished() from being overwritten when
        // the panel entered already finished.
        if (!isTimerFinished) {
            setWarningMessageWithTime(mCurrentTime);
        }
    }

    private long calculateExtraTime(SupplierCancellationSettings supplierCancellationSettings) {
        return supplierCancellationSettings.hasIllBeRightThereAt()
                && supplierCancellationSettings.getIllBeRightThereAt() > supplierCancellationSettings.getPingAt()
                ? supplierCancellationSettings.getIllBeRightThereThreshold() : 0;
    }

    /**
     * stop() marks the panel closed, so the flag is cleared afterwards to let the next resume()
     * show the panel again.
     */
    public void reset() {
        stop();
        isClosedClicked = false;
    }

    /**
     * Restores the panel to its initial hidden state and marks it closed; it runs both at the end
     * of exitScreen() and from reset().
     */
    private void stop() {
        isClosedClicked = true;
        isTimerFinished = false;
        mCountDownView.reset();

        if (mTransitionYAnimator != null) {
            mTransitionYAnimator.cancel();
            mTransitionYAnimator = null;
        }

        mMessageView1.setTypeface(null, Typeface.NORMAL);
        mMessageView1.setTextColor(mMessage1Colors);
        mMessageView2.setTextColor(mMessage2Colors);
        String warningMsg1 = Settings.getInstance().getServerTranslations().getScrubDriverPingedMessage();
        // The [MINUTES] placeholder is filled with 1 in this resting text.
        if (warningMsg1 != null && warningMsg1.contains("[MINUTES]")) {
            warningMsg1 = warningMsg1.replace("[MINUTES]", String.valueOf(1));
        }

        mMessageView1.setMaxLines(Integer.MAX_VALUE);
        mMessageView1.setText(TextUtils.isEmpty(warningMsg1) ? "" : warningMsg1);
        mMessageView2.setVisibility(GONE);
        mArrowView.setImageResource(R.drawable.ic_moving_arrow_down);

        // The cast requires panel_group's background to be a GradientDrawable; guid_c1 is the same
        // color that the late animation starts from.
        GradientDrawable background = (GradientDrawable) findViewById(R.id.panel_group).getBackground();
        background.setColor(getResources().getColor(R.color.guid_c1));

        // Clearing the settings sends the next resume() after reset() through the first-show path.
        mSupplierSettings = null;

        setVisibility(GONE);

        AppCompatImageView btnClose = findViewById(R.id.btn_close);
        btnClose.clearColorFilter();
        btnClose.setEnabled(true);
        findViewById(R.id.panel_group).setEnabled(true);
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The finished and closed flags are read back here. The late look is applied without animation.
        final SavedState ss = (SavedState) state;
        // The cast requires the state to be the SavedState produced by onSaveInstanceState()
        // below.
        super.onRestoreInstanceState(ss.getSuperState());
        isTimerFinished = ss.mIsFinished;
        isClosedClicked = ss.mIsClosed;
        if (isTimerFinished) {
            applyTimerFinished(false);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        // The stored settings travel along with both flags.
        return new SavedState(superState, isTimerFinished, mSupplierSettings, isClosedClicked);
    }

    @Override
    public void onTimerTick(int time) {
        // Stored so that onIllBeRightThereClicked() can reuse the latest value.
        mCurrentTime = time;
        setWarningMessageWithTime(time);
    }

    /**
     * Requires mSupplierSettings to be non-null. It picks the "right there" message once that time
     * is set, and the ping message otherwise, replacing [MINUTES] with the given value; for
     * example, a tick of 3 turns "[MINUTES] min" into "3 min".
     */
    private void setWarningMessageWithTime(int time) {
        if (mSupplierSettings.hasIllBeRightThereAt()) {
            String warningMsg2 = Settings.getInstance().getServerTranslations().getScrubBeRightTherePressedMessage();
            if (warningMsg2 != null && warningMsg2.contains("[MINUTES]")) {
                warningMsg2 = warningMsg2.replace("[MINUTES]", String.valueOf(time));
            }

            mMessageView1.setMaxLines(Integer.MAX_VALUE);
            mMessageView1.setText(TextUtils.isEmpty(warningMsg2) ? "" : warningMsg2);
            mMessageView2.setVisibility(GONE);
        } else {
            // display ping message
            String warningMsg1 = Settings.getInstance().getServerTranslations().getScrubDriverPingedMessage();
            if (warningMsg1 != null && warningMsg1.contains("[MINUTES]")) {
                warningMsg1 = warningMsg1.replace("[MINUTES]", String.valueOf(time));
            }

            mMessageView1.setMaxLines(Integer.MAX_VALUE);
            mMessageView1.setText(TextUtils.isEmpty(warningMsg1) ? "" : warningMsg1);
            mMessageView2.setVisibility(GONE);
        }
    }

    @Override
    public void onTimerFinished() {
        isTimerFinished = true;
        applyTimerFinished(true);
    }

    /**
     * The animated path fades the background from guid_c1 to guid_c39 and both texts to white over
     * 400 ms; the other path sets the end state directly. Both paths then switch the arrow, tint
     * the close button white, set a bold one-line title and show the subtitle.
     */
    private void applyTimerFinished(boolean isAnimated) {
        View panelGroup = findViewById(R.id.panel_group);

        if (isAnimated) {
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    makeColorAnimation(panelGroup.getBackground(), getResources().getColor(R.color.guid_c1), getResources().getColor(R.color.guid_c39)),
                    makeTextColorAnimation(mMessageView1, Color.WHITE),
                    makeTextColorAnimation(mMessageView2, Color.WHITE)
            );
            animatorSet.start();

        } else {
            mMessageView1.setTextColor(Color.WHITE);
            mMessageView2.setTextColor(Color.WHITE);
            GradientDrawable background = (GradientDrawable) panelGroup.getBackground();
            background.setColor(getResources().getColor(R.color.guid_c39));
        }

        mArrowView.setImageResource(R.drawable.ic_moving_arrow_down_late);

        AppCompatImageView btnClose = findViewById(R.id.btn_close);
        btnClose.setColorFilter(new PorterDuffColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP));

        mMessageView1.setMaxLines(1);
        mMessageView1.setTypeface(null, Typeface.BOLD);
        String warningMsg1 = Settings.getInstance().getServerTranslations().getScrubDriverCanCancelTitle();
        mMessageView1.setText(TextUtils.isEmpty(warningMsg1) ? "" : warningMsg1);

        String warningMsg2 = Settings.getInstance().getServerTranslations().getScrubDriverCanCancelSubtitle();
        mMessageView2.setVisibility(VISIBLE);
        mMessageView2.setText(TextUtils.isEmpty(warningMsg2) ? "" : warningMsg2);
    }

    private ObjectAnimator makeColorAnimation(Object target, int startColor, int endColor) {
        // The "color" property name makes the animator call the target's setColor(int);
        // ArgbEvaluator blends each channel rather than the packed integer.
        ObjectAnimator colorFade = ObjectAnimator.ofObject(target, "color", new ArgbEvaluator(), startColor, endColor);
        colorFade.setDuration(400);
        colorFade.setInterpolator(new DecelerateInterpolator(2f));

        return colorFade;
    }

    private ObjectAnimator makeTextColorAnimation(TextView textView, int endColor) {

        // A typed Property calls getCurrentTextColor() and setTextColor(int) directly; because
        // only the end value is given to ofInt, the start is read from get().
        Property<TextView, Integer> textColor = new Property<TextView, Integer>(int.class, "textColor") {
            @Override
            public Integer get(TextView object) {
                return object.getCurrentTextColor();
            }

            @Override
            public void set(TextView object, Integer value) {
                object.setTextColor(value);
            }
        };

        ObjectAnimator textColorFade = ObjectAnimator.ofInt(textView, textColor, endColor);
        textColorFade.setDuration(400);
        // Without ArgbEvaluator the packed ARGB ints would be interpolated as plain numbers and
        // flicker through unrelated colors.
        textColorFade.setEvaluator(new ArgbEvaluator());
        textColorFade.setInterpolator(new DecelerateInterpolator(2f));

        return textColorFade;
    }

    private void startArrowAnimation() {
        // The arrow moves from 8 to -4 in the first half and holds at -4 in the second, reversing
        // forever at 600 ms per pass.
        mTransitionYAnimator = ObjectAnimator.ofFloat(mArrowView, "translationY", 8f, -4f, -4f);
        mTransitionYAnimator.setDuration(600);
        mTransitionYAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mTransitionYAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mTransitionYAnimator.setInterpolator(new LinearInterpolator());
        mTransitionYAnimator.start();
    }

    /**
     * The animator is nulled so that restoreArrow() will start a fresh one.
     */
    public void hideArrow() {
        if (mTransitionYAnimator != null) {
            mTransitionYAnimator.cancel();
            mTransitionYAnimator = null;
        }
        mArrowView.setVisibility(INVISIBLE);
    }

    public void restoreArrow() {
        // The guard prevents stacking a second infinite animator on the arrow.
        if (mTransitionYAnimator == null) {
            startArrowAnimation();
        }
        mArrowView.setVisibility(VISIBLE);
    }

    private void enterScreen(final View panelGroup, final View warning1, final View warning2, final View countDownView) {
        // The slide starts one panel height below, which is why resume() waits for a layout pass
        // before calling this method.
        ObjectAnimator panelVerticalAnimation = ObjectAnimator.ofFloat(panelGroup, View.TRANSLATION_Y, getHeight(), 0);
        panelVerticalAnimation.setDuration(600);
        panelVerticalAnimation.setInterpolator(new OvershootInterpolator(.5f));

        ObjectAnimator warningTitle1FadeAnimation = ObjectAnimator.ofFloat(warning1, ALPHA, 0f, 1f);
        warningTitle1FadeAnimation.setDuration(700);
        warningTitle1FadeAnimation.setStartDelay(300);
        warningTitle1FadeAnimation.setInterpolator(new LinearInterpolator());

        ObjectAnimator warningTitle2FadeAnimation = ObjectAnimator.ofFloat(warning2, ALPHA, 0f, 1f);
        warningTitle2FadeAnimation.setDuration(700);
        warningTitle2FadeAnimation.setStartDelay(300);
        warningTitle2FadeAnimation.setInterpolator(new LinearInterpolator());

        ObjectAnimator counterFadeAnimation = ObjectAnimator.ofFloat(countDownView, ALPHA, 0f, 1f);
        counterFadeAnimation.setDuration(700);
        counterFadeAnimation.setStartDelay(300);
        counterFadeAnimation.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(panelVerticalAnimation, warningTitle1FadeAnimation, warningTitle2FadeAnimation, counterFadeAnimation);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                warning1.setAlpha(0f);
                warning2.setAlpha(0f);
                countDownView.setAlpha(0f);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The countdown starts only after the panel has fully entered.
                initViewWithSettings(mSupplierSettings);
            }
        });
        animatorSet.start();
    }

    private void exitScreen(final View panelGroup, final View warning1, final View warning2, final View countDownView) {
        // The texts fade over 700 ms right away, while the slide to twice the height starts after
        // 400 ms, so the set lasts 1000 ms.
        ObjectAnimator panelVerticalAnimation = ObjectAnimator.ofFloat(panelGroup, View.TRANSLATION_Y, 0, getHeight() * 2);
        panelVerticalAnimation.setDuration(600);
        panelVerticalAnimation.setStartDelay(400);
        panelVerticalAnimation.setInterpolator(new OvershootInterpolator(.5f));

        ObjectAnimator warningTitle1FadeAnimation = ObjectAnimator.ofFloat(warning1, ALPHA, 1f, 0f);
        warningTitle1FadeAnimation.setDuration(700);
        warningTitle1FadeAnimation.setInterpolator(new LinearInterpolator());

        ObjectAnimator warningTitle2FadeAnimation = ObjectAnimator.ofFloat(warning2, ALPHA, 1f, 0f);
        warningTitle2FadeAnimation.setDuration(700);
        warningTitle2FadeAnimation.setInterpolator(new LinearInterpolator());

        ObjectAnimator counterFadeAnimation = ObjectAnimator.ofFloat(countDownView, ALPHA, 1f, 0f);
        counterFadeAnimation.setDuration(700);
        counterFadeAnimation.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(panelVerticalAnimation, warningTitle1FadeAnimation, warningTitle2FadeAnimation, counterFadeAnimation);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // stop() hides the panel and leaves it marked closed.
                stop();
            }
        });
        animatorSet.start();
    }

    /**
     * After the timer finishes, only the arrow is hidden. Before that, the message is rebuilt
     * using the last tick value, and the countdown duration grows by the right-there threshold
     * when pingAt is later than the stored ping.
     */
    public void onIllBeRightThereClicked(long pingAt) {
        if (!isTimerFinished) {
            if (!isEventDriverArrivedScrubAppears) {
                ClientEvents.getInstance().eventDriverArrivedScrubSecondIndicationAppears(AppProfile.getInstance().loadRide());
                isEventDriverArrivedScrubAppears = true;
            }

            //display i'll be right there message
            String warningMsg2 = Settings.getInstance().getServerTranslations().getScrubBeRightTherePressedMessage();
            if (warningMsg2 != null && warningMsg2.contains("[MINUTES]")) {
                warningMsg2 = warningMsg2.replace("[MINUTES]", String.valueOf(mCurrentTime));
            }

            mMessageView1.setMaxLines(Integer.MAX_VALUE);
            mMessageView1.setText(TextUtils.isEmpty(warningMsg2) ? "" : warningMsg2);
            mMessageView2.setVisibility(GONE);

            // Settings are null if the panel has not been started, and then only the text and
            // arrow change.
            if (mSupplierSettings != null) {
                mSupplierSettings.setIllBeRightThereAt(pingAt);
                mCountDownView.setDurationInMs(mSupplierSettings.getThreshold() + calculateExtraTime(mSupplierSettings));
            }
        }
        hideArrow();
    }

    public boolean isClosedClicked() {
        return isClosedClicked;
    }

    public boolean isTimerFinished() {
        return isTimerFinished;
    }

    @Override
    public void onSoundLoaded(int resId) {
        // Each loaded sound, including the horn queued in resume(), plays as soon as it is ready.
        mSoundPoolManager.playSound(resId);
    }

    @Override
    public void onSoundLoadFail(int resId) {

    }

    /**
     * The booleans are written as ints 1 and 0, and the settings as a Serializable; the read order
     * (finished, closed, settings) must match the write order.
     */
    public static class SavedState extends BaseSavedState {
        private boolean mIsFinished;
        private SupplierCancellationSettings mSettings;
        private boolean mIsClosed;

        /**
         * The isEnded argument is stored as the closed flag.
         */
        public SavedState(Parcelable superState, boolean isfinished, SupplierCancellationSettings settings, boolean isEnded) {
            super(superState);
            mIsFinished = isfinished;
            mSettings = settings;
            mIsClosed = isEnded;
        }

        private SavedState(Parcel in) {
            super(in);
            mIsFinished = in.readInt() == 1;
            mIsClosed = in.readInt() == 1;
            mSettings = (SupplierCancellationSettings) in.readSerializable();
        }

        @Override
        public void writeToParcel(Parcel destination, int flags) {
            super.writeToParcel(destination, flags);
            destination.writeInt(mIsFinished ? 1 : 0);
            destination.writeInt(mIsClosed ? 1 : 0);
            destination.writeSerializable(mSettings);
        }

        /**
         * Parcelable requires this to rebuild SavedState from a parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR = new Parcelable.Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }
}
