/*
 * Draws four concentric rings in one color, plus an optional rotating gradient sweep, centered in
 * a frame, and animates them so the rings seem to travel outward. setupRadar builds or resizes the
 * ring views and creates the animators. startRadar and stopRadar only run and cancel those
 * animators, so setupRadar has to come first. Each inner ring scales up to the next ring's size
 * while fading to that ring's starting alpha. All pulse animations repeat every second, so the
 * loop appears continuous.
 */
package com.veldevia.android.controls;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A view for animating a group of "radar pulse" rings.
 * Containing class should call to {@link #setupRadar(int, boolean)}
 * to prepare the radar view for the given size
 * and then {@link #startRadar()} for starting the animation,
 * and {@link #stopRadar()} to stop animating.
 */
public class RadarView extends FrameLayout
{
    /**
     * If true, the radar view should also draw a "sweep" on-top of itself
     * (think search for an airplane radar sweeping the sky)
     */
    private boolean spinning;

    private ImageView ringLarge;
    private ImageView ringMedium;
    private ImageView ringSmall;
    private ImageView ringTiny;
    private ImageView sweepView;
    private ObjectAnimator rotationAnimator;
    private AnimatorSet pulseAnimator;

    // <editor-fold desc="Constructors" defaultstate="collapsed">

    public RadarView(Context context) {
        super(context);
        init();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    public RadarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    // </editor-fold>

    private void init() {
    }

    /**
     * Truncates toward zero: 300 at 0.33 gives 99.
     */
    private int scaleSize(int size, float scale) {
        return (int)(size * scale);
    }

    /**
     * Repeats forever, linear, at 1000 ms per pass, matching the scale animators so each ring's
     * fade and growth stay in step.
     */
    private ObjectAnimator createAlphaAnimator(View view, float from, float to) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "alpha",from,to);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(1000);
        return animator;
    }

    private AnimatorSet createScaleAnimator(View view, float from, float to) {
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(view,"scaleX",from,to);
        animatorX.setRepeatCount(ObjectAnimator.INFINITE);
        animatorX.setInterpolator(new LinearInterpolator());
        animatorX.setDuration(1000);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(view,"scaleY",from,to);
        animatorY.setRepeatCount(ObjectAnimator.INFINITE);
        animatorY.setInterpolator(new LinearInterpolator());
        animatorY.setDuration(1000);
        AnimatorSet scaleAnimator = new AnimatorSet();
        scaleAnimator.playTogether(animatorX,animatorY);
        return scaleAnimator;
    }

    private ShapeDrawable createCircleDrawable(int size, int color, Shader shader) {
        ShapeDrawable dr = new ShapeDrawable(new OvalShape());
        // The intrinsic size lets the ImageView show the oval at the ring's pixel size.
        dr.setIntrinsicWidth(size);
        dr.setIntrinsicHeight(size);
        dr.getPaint().setColor(color);
        dr.getPaint().setShader(shader);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            dr.setPadding(1, 1, 1, 1);
        }
        return dr;
    }

    private ImageView createRing(int size, int color) {
        return createRingView(size, color, null);
    }

    private ImageView createRingView(int size, int color, Shader shader) {
        ImageView img = new ImageView(getContext());
        img.setImageDrawable(createCircleDrawable(size,color,shader));
        // A fixed width and height with CENTER gravity put every ring on the frame's center
        // whatever its size.
        LayoutParams params = new LayoutParams(size,size);
        params.gravity = Gravity.CENTER;
        img.setLayoutParams(params);
        return img;
    }

    /**
     * Replaces the drawable and the layout size in place. The existing animators still target
     * these same views, so their scale factors apply to the new sizes.
     */
    private void resizeRing(ImageView ring, int size) {
        ring.setImageDrawable(createCircleDrawable(size, 0xFF1193FF, null));
        ViewGroup.LayoutParams params = ring.getLayoutParams();
        params.width = size;
        params.height = size;
        ring.setLayoutParams(params);
    }

    /**
     * Prepares the animator with a new size (center is assumed).

     * @param size pixel size for the radar.
     * @param spinning true if the radar should also have a spinning sweep.
     */
    public void setupRadar(int size, boolean spinning) {
        this.spinning = spinning;

        if (ringLarge == null) {
            // For size 300 the rings are 264, 177, 99 and 33 px.
            ringLarge = createRing(scaleSize(size, 0.88f), 0xFF1193FF);
            ringMedium = createRing(scaleSize(size, 0.59f), 0xFF1193FF);
            ringSmall = createRing(scaleSize(size, 0.33f), 0xFF1193FF);
            ringTiny = createRing(scaleSize(size, 0.11f), 0xFF1193FF);
            addView(ringLarge);
            addView(ringMedium);
            addView(ringSmall);
            addView(ringTiny);
        } else {
            resizeRing(ringLarge, scaleSize(size, 0.88f));
            resizeRing(ringMedium, scaleSize(size, 0.59f));
            resizeRing(ringSmall, scaleSize(size, 0.33f));
            resizeRing(ringTiny, scaleSize(size, 0.11f));
        }

        if (spinning) {
            int sweepSize = scaleSize(size, 0.88f);
            if (sweepView == null) {
                // The gradient is centered on the sweep view's middle and runs around the circle
                // from color 0 to 0x511193FF.
                Shader shader = new SweepGradient(sweepSize / 2, sweepSize / 2, 0, 0x511193FF);
                sweepView = createRingView(sweepSize, 0x511193FF, shader);
                addView(sweepView);
            }
            if (rotationAnimator == null) {
                // Makes one turn from 0 to 359 degrees every 2500 ms, repeated forever at constant
                // speed.
                rotationAnimator = ObjectAnimator.ofFloat(sweepView,"rotation",0,359);
                rotationAnimator.setRepeatCount(ObjectAnimator.INFINITE);
                rotationAnimator.setInterpolator(new LinearInterpolator());
                rotationAnimator.setDuration(2500);
            }
        }

        // Built only once; later calls that resize the rings reuse it.
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();
            // The scale factors carry each ring to the next one's size. At size 300 these are 177
            // x 1.4915254 ≈ 264, 99 x 1.7878788 ≈ 177 and 33 x 3 = 99. Meanwhile each ring fades
            // from its own start alpha to the next ring's: tiny 0 to 0.32, small 0.32 to 0.27,
            // medium 0.27 to 0.2. The large ring only fades, to 0.1.
            pulseAnimator.playTogether(
                    createAlphaAnimator(ringLarge,0.2f,0.1f),
                    createAlphaAnimator(ringMedium,0.27f,0.2f),
                    createAlphaAnimator(ringSmall,0.32f,0.27f),
                    createAlphaAnimator(ringTiny,0,0.32f),
                    createScaleAnimator(ringMedium,1,1.4915254f),
                    createScaleAnimator(ringSmall,1,1.7878788f),
                    createScaleAnimator(ringTiny,1,3f)
            );
        }
    }

    /**
     * Starts the radar view animation
     */
    public void startRadar() {
        // Skips the start when the pulse is already running, so repeated calls do not jump it back
        // to its beginning.
        if (!pulseAnimator.isRunning())
            pulseAnimator.start();

        if (spinning) {
            // Relies on setupRadar having created rotationAnimator when spinning was true.
            rotationAnimator.start();
        }
    }

    /**
     * Stops the radar view animation
     */
    public void stopRadar() {
        // Cancel leaves each ring at whatever scale and alpha it had reached.
        pulseAnimator.cancel();
        if (spinning)
            rotationAnimator.cancel();
    }
}
