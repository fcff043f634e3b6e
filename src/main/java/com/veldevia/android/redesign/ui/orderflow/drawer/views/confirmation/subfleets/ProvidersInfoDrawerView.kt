/*
 * Shows the providers that serve a chosen class inside a drawer, driven by the view model's
 * uiModeLiveData. Observation starts in onAttachedToDrawer and stops in onDetachedFromDrawer. Each
 * incoming state maps to a content change: Hidden clears and collapses, Loading shows the shimmer,
 * Loaded keeps the shimmer and builds chips, and Shown reveals the chips and expands. Expanding
 * and collapsing run through one ValueAnimator field that cancels any earlier run, and a collapse
 * ends with the root set gone by two listener classes.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.subfleets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.ProvidersInfoDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setGone as gone
import com.veldevia.android.redesign.extentions.setInvisible as invisible
import com.veldevia.android.redesign.extentions.setAccessibilityDescription
import com.veldevia.android.redesign.extentions.setVisible as visible
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.customviews.ProviderChipView
import kotlin.reflect.KClass
import unnamed.ProvidersInfoState
import unnamed.ProvidersSummary

class ProvidersInfoDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : BaseDrawerView<ProvidersInfoDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * Inflated with attach-to-root true, so the layout is a child of this view at once and every
     * member reaches its views through this binding.
     */
    private val binding = ProvidersInfoDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private val chipMargin: Int = resources.getDimensionPixelSize(R.dimen.fleet_chip_margin)
    private var state: ProvidersInfoState = ProvidersInfoState.Hidden
    /**
     * Full open height: the animation runs between 0 and this value, and init also uses it as the
     * peek height.
     */
    private val collapsedHeight = resources.getDimension(R.dimen.fleets_info_drawer_view_height).toInt()

    private var animator: ValueAnimator? = null

    init {
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = collapsedHeight
    }

    private fun applyState(newState: ProvidersInfoState?) {
        // A null value is ignored, so the previously applied state stays on screen.
        if (newState == null) return

        state = newState

        when (newState) {
            is ProvidersInfoState.Hidden -> {
                resetContent()
            }

            is ProvidersInfoState.Loaded -> {
                // The shimmer stays up while the chips are built; they become visible only when a
                // Shown state arrives.
                showLoading()
                prepareUi(newState.summary())
            }

            is ProvidersInfoState.Shown -> {
                showFleets()
            }

            is ProvidersInfoState.Loading -> {
                showLoading()
            }
        }
    }

    fun prepareUi(summary: ProvidersSummary) {
        // This one params object is set on every provider chip; the right margin spaces the chips
        // apart.
        val layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            setMargins(0, 0, chipMargin, 0)
            gravity = Gravity.CENTER
        }
        // Cleared first, so a repeated Loaded state replaces the chips instead of appending to
        // them.
        binding.fleetsContainer.removeAllViews()
        // Each chip reports a finished logo load to providerSelections and a tap to
        // providerClicks, both as Unit, so the view model is not told which provider was involved.
        summary.providers().forEach { providerInfo ->
            ProviderChipView(context).apply {
                // The chip shows the provider's logo (its name until the logo loads, or without one).
                bindChip(
                    title = providerInfo.name,
                    url = providerInfo.logo,
                    imageLoadingFinished = {
                        viewModel.providerSelections.onNext(Unit)
                    },
                    chipClickedListener = {
                        viewModel.providerClicks.onNext(Unit)
                    })
            }.let { chipView ->
                chipView.layoutParams = layoutParams
                binding.fleetsContainer.addView(chipView)
            }
        }

        // Extra "more" chip when not every provider is listed
        if (summary.hasMore()) {
            // The extra chip gets no title or url, only ellipsize, and its taps go to the same
            // providerClicks stream.
            ProviderChipView(context).apply {
                bindChip(
                    ellipsize = true,
                    chipClickedListener = {
                        viewModel.providerClicks.onNext(Unit)
                    }
                )
            }.let { chipView ->
                binding.fleetsContainer.addView(chipView)
            }
        }

        // Null names become empty strings; for example, names "A", null, "B" give "A, , B".
        val content = summary.providers().joinToString(
            separator = ", "
        ) { providerInfo ->
            providerInfo.name ?: ""
        }

        // After trimIndent this reads as three lines: the intro text, the provider names and the
        // double-tap hint.
        val viewAccessibility = """
                    ${context.getString(R.string.accessibility_subfleets_chosen_class_provided_by)}                                         
                    $content
                    ${context.getString(R.string.accessibility_subfleets_chosen_class_double_tap)}
                """.trimIndent()

        binding.fleetsContainer.setAccessibilityDescription(viewAccessibility)
    }

    fun animateDrawerHeight(open: Boolean) {
        // Cancelling first stops any run in flight, even when the early return below then skips
        // the new one.
        animator?.cancel()

        // There is nothing to do when collapsing a root that is already gone, or when opening at
        // exactly full height.
        if (!open && binding.root.visibility == GONE ||
            open && height == collapsedHeight
        ) {
            return
        }

        // The animation always covers the full range; for example, an open starting from a partial
        // height still begins at 0.
        val from = if (open) 0 else collapsedHeight
        val to = if (open) collapsedHeight else 0

        animator = ValueAnimator.ofInt(from, to)
        animator?.addUpdateListener(::applyAnimatedHeight)
        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // Fires after the start delay, so the root becomes visible only when the height
                // begins to change.
                binding.root.visible()
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })
        // For a collapse, the root is set gone whether the run ends or is cancelled; on cancel,
        // Android also calls onAnimationEnd.
        animator?.addListener(HideOnEndListener(open, this))
        animator?.addListener(HideOnCancelListener(open, this))
        // A 200 ms delay plus a 250 ms run means a change finishes about 450 ms after the call.
        animator?.startDelay = 200
        animator?.duration = 250
        animator?.start()
    }

    private fun applyAnimatedHeight(animation: ValueAnimator) {
        // The value is an Int because the animator was built with ofInt.
        val animatedValue = animation.animatedValue as Int
        // Writing this view's own params and assigning them back requests a new layout on each
        // frame.
        val layoutParams: ViewGroup.LayoutParams = layoutParams
        layoutParams.height = animatedValue
        setLayoutParams(layoutParams)
    }

    /**
     * Acts only on a collapse; when show is true it does nothing.
     */
    class HideOnEndListener(
        private val show: Boolean,
        private val view: ProvidersInfoDrawerView
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
            if (!show) {
                view.binding.root.gone()
            }
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    class HideOnCancelListener(
        private val show: Boolean,
        private val view: ProvidersInfoDrawerView
    ) : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
        }

        override fun onAnimationCancel(animation: Animator) {
            if (!show) {
                view.binding.root.gone()
            }
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
    }

    /**
     * Stops the shimmer and removes the chips before collapsing the drawer.
     */
    fun resetContent() {
        binding.apply {
            shimmerImgContainer.stopShimmer()
            shimmerImgContainer.gone()
            fleetsContainer.removeAllViews()
            fleetsContainer.gone()
        }
        animateDrawerHeight(false)
    }

    fun showLoading() {
        binding.apply {
            shimmerImgContainer.startShimmer()
            shimmerImgContainer.visible()
            // Invisible rather than gone, so the container keeps its space while the shimmer
            // shows.
            fleetsContainer.invisible()
        }
    }

    fun showFleets() {
        // The expansion is started before the chips are made visible, and its delay means they
        // appear before the height grows.
        animateDrawerHeight(true)
        binding.apply {
            fleetsContainer.visible()
            shimmerImgContainer.stopShimmer()
            shimmerImgContainer.gone()
        }
    }

    override val viewModelClass: KClass<ProvidersInfoDrawerViewModel>
        get() = ProvidersInfoDrawerViewModel::class

    override fun onAttachedToDrawer() {
        // The context is cast to LifecycleOwner, so this view must be created with a context that
        // implements it.
        viewModel.uiModeLiveData.observe(
            context as LifecycleOwner,
            ::applyState
        )
    }

    override fun onDetachedFromDrawer() {
        // Removes every observer this owner has on uiModeLiveData, matching the observe call made
        // on attach.
        viewModel.uiModeLiveData.removeObservers(
            context as LifecycleOwner
        )
    }
}
