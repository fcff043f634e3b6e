/*
 * Shows the selected class's highlight title in a drawer slot, driven by
 * ClassHighlightsDrawerViewModel.uiMode. Observation starts in onAttachedToDrawer and is removed
 * in onDetachedFromDrawer, both using the context as the lifecycle owner. A Visible state sets the
 * title, its accessibility text and a click listener that feeds the view model's
 * onHighlightClicked. A Hidden state hides the view and clears the listener. animateScale compares
 * the new state with the previously stored uiState to choose between hiding at once, showing at
 * once, or growing the height from zero.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityNodeInfo
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.ClassHighlightsDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import unnamed.Logger

/**
 * Drawer view showing the promo highlight of the selected class.
 */
class ClassHighlightsDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<ClassHighlightsDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * Names the view model type, matching the generic argument of BaseDrawerView.
     */
    override val viewModelClass
        get() = ClassHighlightsDrawerViewModel::class

    /**
     * Target height when the title spans more than one line, and also the height reported while
     * peeking.
     */
    private val expandedHeight = resources.getDimension(
        R.dimen.drawer_class_highlights_view_height
    ).toInt()

    /**
     * Target height when the title fits on a single line.
     */
    private val collapsedHeight = resources.getDimension(
        R.dimen.drawer_class_highlights_view_single_line_height
    ).toInt()

    /**
     * This starts as Hidden, so the first Visible emission animates in. During animateScale it
     * still holds the previous state, because it is updated only after that call.
     */
    private var uiState: ClassHighlightsDrawerViewModel.UiState = ClassHighlightsDrawerViewModel.UiState.Hidden
    private val binding = ClassHighlightsDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * This is null until the first grow animation, and each later grow animation replaces it.
     */
    private var animator: ValueAnimator? = null

    init {
        Logger.log("init")
        // The view stays visible while peeking, and its peek height is always the expanded height,
        // however many lines the title takes.
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = expandedHeight
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        viewModel.uiMode.observe(context as LifecycleOwner) { uiMode ->
            with(binding) {
                uiMode?.run {
                    Logger.log("classHighlightsUiMode $this")
                    val isVisible = this is ClassHighlightsDrawerViewModel.UiState.Visible
                    if (isVisible) {
                        classHighlightsTitle.text = this.title
                        // The line count chooses the animation's target height: one line uses
                        // collapsedHeight, otherwise expandedHeight.
                        animateScale(true, classHighlightsTitle.lineCount == 1)
                        // The delegate is replaced on each Visible emission. It reads the title
                        // between two string resources and adds a labelled click action.
                        classHighlightsTitle.accessibilityDelegate = object : View.AccessibilityDelegate() {
                            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
                                super.onInitializeAccessibilityNodeInfo(host, info)
                                info?.text = context.getString(R.string.redesign_accessibility_important) + " " +
                                        classHighlightsTitle.text + " " +
                                        context.getString(R.string.redesign_accessibility_button)
                                info?.addAction(AccessibilityNodeInfo.AccessibilityAction(
                                        AccessibilityNodeInfo.ACTION_CLICK,
                                        context.getString(R.string.redesign_accessibility_class_highlight)))
                            }
                        }
                        // A click only signals the view model, which throttles clicks and decides
                        // what to open.
                        classHighlightsContainer.setOnClickListener {
                            viewModel.onHighlightClicked.onNext(Any())
                        }
                    } else if (this is ClassHighlightsDrawerViewModel.UiState.Hidden) {
                        animateScale(false, binding.classHighlightsTitle.lineCount == 1)
                        classHighlightsContainer.setOnClickListener(null)
                    }
                    // This is stored after animateScale so that the next emission can compare
                    // against this one.
                    uiState = this
                }
            }
        }
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        viewModel.uiMode.removeObservers(context as LifecycleOwner)
    }

    /**
     * Hidden to Visible cancels any running animator and grows the height from 0 to the target.
     * Visible to Visible shows the view at once without animating, so only the title changes. Any
     * state to Hidden cancels the animator and hides the view immediately.
     */
    private fun animateScale(animateDirection: Boolean, singleLine: Boolean) {
        Logger.log("scaleAnimtionView $animateDirection")
        // Stops a running animation before hiding, or before a new grow animation replaces it.
        if (!animateDirection || uiState !is ClassHighlightsDrawerViewModel.UiState.Visible) animator?.cancel()
        if (!animateDirection) {
            setVisibleOrGone(false)
            return
        }
        // When the previous state was already Visible, the view is shown at its current size and
        // nothing animates.
        if (uiState is ClassHighlightsDrawerViewModel.UiState.Visible && animateDirection) {
            setVisibleOrGone(true)
            return
        }
        // For example, a one-line title grows from 0 to collapsedHeight, and a two-line title
        // grows from 0 to expandedHeight.
        val targetHeight = if (singleLine) collapsedHeight else expandedHeight
        animator = if (animateDirection) ValueAnimator.ofInt(0, targetHeight) else ValueAnimator.ofInt(targetHeight, 0)
        // On each frame, the animated value is written into the view's layout params and
        // reapplied. This relies on the view already having layout params from its parent, since
        // they are read as non-null.
        animator?.addUpdateListener { valueAnimator ->
            val layoutParams: ViewGroup.LayoutParams = layoutParams
            layoutParams.height = valueAnimator.animatedValue as Int
            setLayoutParams(layoutParams)
        }
        animator?.addListener(object : Animator.AnimatorListener {
            // The view is made visible only when the animation starts, so it does not appear at
            // its old height during the start delay.
            override fun onAnimationStart(animation: Animator) {
                setVisibleOrGone(true)
            }

            override fun onAnimationEnd(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })

        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                if (!animateDirection) {
                    setVisibleOrGone(false)
                }
            }
        })

        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationCancel(animation: Animator) {
                if (!animateDirection) {
                    setVisibleOrGone(false)
                }
            }

            override fun onAnimationEnd(animation: Animator) {}
        })

        // The animation waits 200 ms, then runs for 250 ms.
        animator?.startDelay = 200
        animator?.duration = 250
        animator?.start()
    }
}
