/*
 * A LinearLayout that inflates its own child layout and animates it between a raised state,
 * entered by startDudeAnimation, and a lowered state, entered by revertDudeAnimation. Each run
 * builds fresh animators for the diff view's top margin, the matka circle's alpha and the big
 * shadow's alpha and size, then plays them together in one AnimatorSet. Only the lowering path
 * also animates the wrapper's bottom margin and finishes with a spring on its translationY. The
 * dudeInAnimation flag ties the two calls together, and child views are found through a lazily
 * filled id cache.
 */
package com.veldevia.android.redesign.ui.customviews.map

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.core.animation.doOnEnd
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import com.veldevia.android.R
import unnamed.Logger
import unnamed.ShadowSizeAnimation

/**
 * Matka dude animation
 */
open class DudeView : LinearLayout {
    /**
     * Pixel values converted from dp once at construction, e.g. on a 2.0 density screen -2dp
     * becomes -4 and 14dp becomes 28; toInt truncates toward zero.
     */
    private val topMarginLow: Int
    private val topMarginHigh: Int

    /**
     * Lowering animates the wrapper's bottom margin from Near to Far, and the closing spring then
     * moves translationY toward Near's pixel value.
     */
    private val bottomMarginNear: Int
    private val bottomMarginFar: Int

    /**
     * Created on the first findCachedView call, not in the constructors.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Set true when a raise starts and cleared only when the lowering margin animator ends, so
     * revertDudeAnimation skips a second revert unless ignoreMatkaCircle is true.
     */
    private var dudeInAnimation = false

    /**
     * The fields are vals, so each of the three constructors must compute the same four values
     * before inflating.
     */
    constructor(context: Context) : super(context) {
        topMarginLow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2f, resources.displayMetrics).toInt()
        topMarginHigh = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()

        bottomMarginNear = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8f, resources.displayMetrics).toInt()
        bottomMarginFar = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -16f, resources.displayMetrics).toInt()

        val inflater = LayoutInflater.from(getContext())
        // Inflating with this as root attaches the layout's views as children, which is what lets
        // findCachedView resolve their ids.
        inflater.inflate(R.layout.map_dude_view_layout, this)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        topMarginLow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2f, resources.displayMetrics).toInt()
        topMarginHigh = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()

        bottomMarginNear = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8f, resources.displayMetrics).toInt()
        bottomMarginFar = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -16f, resources.displayMetrics).toInt()

        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.map_dude_view_layout, this)
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        topMarginLow = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -2f, resources.displayMetrics).toInt()
        topMarginHigh = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, resources.displayMetrics).toInt()

        bottomMarginNear = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -8f, resources.displayMetrics).toInt()
        bottomMarginFar = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -16f, resources.displayMetrics).toInt()

        val inflater = LayoutInflater.from(getContext())
        inflater.inflate(R.layout.map_dude_view_layout, this)
    }

    fun startDudeAnimation(ignoreMatkaCircle: Boolean) {
        Logger.log("startDudeAnimation $ignoreMatkaCircle")
        doDudeAnimation(true, ignoreMatkaCircle)
    }

    fun setDudeVisibility(state: Int) {
        Logger.log("setDudeVisibility $state")
        this.visibility = state
    }

    /**
     * Only VISIBLE counts as active; INVISIBLE and GONE both return false.
     */
    fun isDudeActive(): Boolean {
        return visibility == View.VISIBLE
    }

    /**
     * Runs when a raise has happened and no lowering has finished since, or always when
     * ignoreMatkaCircle is true.
     */
    fun revertDudeAnimation(ignoreMatkaCircle: Boolean) {
        Logger.log("ignoreMatkaCircle $ignoreMatkaCircle")
        if (ignoreMatkaCircle || dudeInAnimation) {
            doDudeAnimation(false, ignoreMatkaCircle)
        }
    }

    private fun doDudeAnimation(increaseMatka: Boolean, ignoreMatkaCircle: Boolean = false) {
        Logger.log("doDudeAnimation $increaseMatka")

        if (increaseMatka) dudeInAnimation = true

        // The !! throws if the inflated layout lacks diff_view.
        val diffParams = findCachedView(R.id.diff_view)!!.layoutParams as RelativeLayout.LayoutParams
/**
 * 	1>	DIFF TOP MARGIN
 */
        val diffAnimator = ValueAnimator.ofInt(
                if (increaseMatka) topMarginLow else topMarginHigh,
                if (increaseMatka) topMarginHigh else topMarginLow)
        // The same params object is mutated and reassigned on every frame; assigning layoutParams
        // is what makes the view lay out again with the new margin.
        diffAnimator.addUpdateListener { valueAnimator ->
            diffParams.topMargin = valueAnimator.animatedValue as Int
            findCachedView(R.id.diff_view)!!.layoutParams = diffParams
        }
        // Raising runs for 200 ms with no delay; lowering runs for 300 ms after a 100 ms delay,
        // and the alpha animator below uses the same timing.
        diffAnimator.duration = if (increaseMatka) 200 else 300
        diffAnimator.startDelay = if (increaseMatka) 0 else 100

/**
 * 	2>	MATKA CIRCLE ALPHA
 */
        val alphaAnimator = ObjectAnimator.ofFloat(
                findCachedView(R.id.matka_circle) as ImageView, View.ALPHA,
                if (increaseMatka) 1.0f else 0.6f,
                if (!increaseMatka) 1.0f else 0.6f)
        // Raising fades the circle from 1.0 to 0.6 and lowering brings it back from 0.6 to 1.0.
        alphaAnimator.duration = if (increaseMatka) 200 else 300
        alphaAnimator.startDelay = if (increaseMatka) 0 else 100

/**
 * 	3>	MATKA CIRCLE SHADOW ALPHA
 */
        val shadowAnimator = ObjectAnimator.ofFloat(
                findCachedView(R.id.matka_shadow_big) as ImageView, View.ALPHA,
                if (increaseMatka) 0.0f else 1.0f,
                if (increaseMatka) 1.0f else 0.0f)
        // There is no start delay in either direction, so when lowering, the shadow fade-out
        // begins 100 ms before the other animators.
        shadowAnimator.duration = if (increaseMatka) 200 else 300

/**
 * 	4>	MATKA CIRCLE SHADOW SIZE
 */
        val shadowSizeAnimator = ShadowSizeAnimation(findCachedView(R.id.matka_shadow_big) as ImageView)
        // The two start and end pairs swap with direction: raising passes 6 to 14 and 10 to 28 dp,
        // lowering passes 14 to 6 and 28 to 10, each converted to pixels.
        shadowSizeAnimator.setSizeRange(
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (increaseMatka) 6f else 14f, resources.displayMetrics)).toInt(),
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (increaseMatka) 14f else 6f, resources.displayMetrics)).toInt(),
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (increaseMatka) 10f else 28f, resources.displayMetrics)).toInt(),
                (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, if (increaseMatka) 28f else 10f, resources.displayMetrics)).toInt()
        )
        // This is a view Animation started directly on the shadow, outside the AnimatorSet, so it
        // begins at once, before set.start().
        shadowSizeAnimator.duration = if (increaseMatka) 200 else 300
        (findCachedView(R.id.matka_shadow_big) as ImageView).startAnimation(shadowSizeAnimator)

/**
 * 	5>	MATKA CIRCLE LAYOUT MARGIN
 */
        val matkaWrapper = findCachedView(R.id.matka_image_wrapper) as FrameLayout
        val matkaParms = matkaWrapper.layoutParams as RelativeLayout.LayoutParams
        val set = AnimatorSet()
        // Only lowering moves the wrapper's bottom margin; raising leaves it where it was.
        if (!increaseMatka) {
            val marginAnimator = ValueAnimator.ofInt(bottomMarginNear, bottomMarginFar)
            marginAnimator.addUpdateListener { valueAnimator ->
                matkaParms.bottomMargin = valueAnimator.animatedValue as Int
                (findCachedView(R.id.matka_image_wrapper) as FrameLayout).layoutParams = matkaParms
            }
            marginAnimator.duration = 300
            marginAnimator.startDelay = 100
            // doOnEnd also fires if the animator is cancelled. In either case the wrapper springs
            // with stiffness 50 and damping 0.75 toward the Near pixel value (for example -16 px
            // at density 2.0), and the in-animation flag is cleared.
            marginAnimator.doOnEnd {
                val spring = SpringAnimation(findCachedView(R.id.matka_image_wrapper) as FrameLayout, DynamicAnimation.TRANSLATION_Y)
                val springForce = SpringForce()
                springForce.stiffness = 50f
                springForce.dampingRatio = 0.75f
                spring.setSpring(springForce)
                spring.animateToFinalPosition(bottomMarginNear.toFloat())
                dudeInAnimation = false
            }
            // With ignoreMatkaCircle true, the alpha animator is built but never played, so the
            // circle keeps its current alpha.
            if (!ignoreMatkaCircle)
                set.playTogether(diffAnimator, alphaAnimator, shadowAnimator, marginAnimator)
            else
                set.playTogether(diffAnimator, shadowAnimator, marginAnimator)
        } else {
            if (!ignoreMatkaCircle)
                set.playTogether(diffAnimator, alphaAnimator, shadowAnimator)
            else
                set.playTogether(diffAnimator, shadowAnimator)
        }

        set.start()
    }

    /**
     * Open, so a subclass can change the lookup. A missing id is stored as null, and because of
     * the null check it is looked up again on the next call.
     */
    open fun findCachedView(internalId: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        var view = viewCache!![internalId]
        if (view == null) {
            view = this.findViewById(internalId)
            viewCache!![internalId] = view
        }
        return view
    }
}
