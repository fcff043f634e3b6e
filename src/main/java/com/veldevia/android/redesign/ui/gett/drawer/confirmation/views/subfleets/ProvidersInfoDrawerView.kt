/*
 * Shows a row of provider chips in a drawer at its peek height, driven by the view model's compose
 * state. When the drawer opens, a coroutine on the host's lifecycle collects visibility, loading
 * flag and chip data together, and sends each change to hiding, a shimmer, or a chip rebuild.
 * Height changes go through one ValueAnimator that resizes this view's layout params, and each new
 * run cancels the last. The context must be both a LifecycleOwner and a BaseActivity, or the casts
 * throw.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.snapshotFlow
import androidx.core.animation.addListener
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.veldevia.android.R
import com.veldevia.android.databinding.ProvidersInfoDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.hide
import com.veldevia.android.redesign.extentions.setInvisible
import com.veldevia.android.redesign.extentions.setAccessibilityText
import com.veldevia.android.redesign.extentions.show
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.customviews.ProviderChipView
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import unnamed.ClassProvidersUiDataState
import kotlin.reflect.KClass

class ProvidersInfoDrawerView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDrawerView<ProvidersInfoDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * Target height for the show animation, and the value given to heightOnPeekOverwrite while the
     * state is visible; getDimension is truncated to Int.
     */
    private val peekHeight = resources.getDimension(R.dimen.fleets_info_drawer_view_height).toInt()
    private val chipMargin = resources.getDimensionPixelSize(R.dimen.fleet_chip_margin)
    private val binding: ProvidersInfoDrawerLayoutBinding =
        ProvidersInfoDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Holds at most one running animation, because animateDrawer cancels it before replacing it.
     */
    private var animator: ValueAnimator? = null
    private var stateJob: Job? = null

    override fun onOpenDrawer() {
        // Listen to the changes of the view model's compose state (shown, loading, the providers)
        stateJob?.cancel()
        // The job runs in the host's lifecycleScope, so it also ends when that lifecycle is
        // destroyed, even without onCloseDrawer.
        stateJob = (context as LifecycleOwner).lifecycleScope.launch {
            // snapshotFlow re-reads all three states whenever any of them changes, and emits only
            // when the new Triple differs from the last one.
            snapshotFlow { Triple(viewModel.uiState.isVisible.value, viewModel.uiState.isLoading.value, viewModel.uiState.uiDataState.value) }
                .collect { (isVisible, isLoading, uiData) ->
                    heightOnPeekOverwrite = if (isVisible) peekHeight else 0
                    // The order matters: hiding wins over loading. When the state is visible and
                    // not loading but uiData is null, nothing changes on screen.
                    when {
                        !isVisible -> hideContent()
                        isLoading -> showLoading()
                        uiData != null -> {
                            // The chips are rebuilt under the shimmer, then shown.
                            showLoading()
                            prepareUi(uiData)
                            showContent()
                        }
                    }
                }
        }
    }

    override fun onCloseDrawer() {
        // Cancels what onOpenDrawer started, so attaching again does not add a second collector.
        stateJob?.cancel()
        stateJob = null
    }

    /**
     * Property initializers run before this block, so binding and peekHeight are already set here.
     */
    init {
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = peekHeight
        // The view model opens the price breakdown through its UiStateManager: share the activity's.
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
    }

    private fun prepareUi(uiData: ClassProvidersUiDataState) {

        // This single LayoutParams object is shared by every provider chip. The ellipsis chip is
        // added without it.
        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(0, 0, chipMargin, 0)
        layoutParams.gravity = Gravity.CENTER

        // Clears old chips so a repeated state does not add them twice.
        binding.fleetsContainer.removeAllViews()

        uiData.fleets.forEach { chip ->
            val chipView = ProviderChipView(context)
            chipView.bindChip(title = chip.text, url = chip.imageUrl, chipClickedListener = chip.onClick)
            chipView.layoutParams = layoutParams
            binding.fleetsContainer.addView(chipView)
        }

        // With an empty fleets list, firstOrNull gives a null listener for the ellipsis chip.
        if (uiData.isEllipsize) {

            val chipView = ProviderChipView(context)
            // Every provider chip sends the same click, so the "more" chip reuses it.
            chipView.bindChip(ellipsize = true, chipClickedListener = uiData.fleets.firstOrNull()?.onClick)
            binding.fleetsContainer.addView(chipView)
        }

        // "provided by", the provider names joined by ", ", then the double-tap hint.
        binding.fleetsContainer.setAccessibilityText(uiData.accessibilityText.toCharSequence(context))
    }

    private fun animateDrawer(show: Boolean) {
        animator?.cancel()
        // The cancel runs before these early returns, so a running animation stops even when no
        // new one starts; cancelling a hide run still hides root through its onCancel.
        if(!show && binding.root.visibility == View.GONE) return
        // A show always animates from 0 up to peekHeight, whatever the current height. With this
        // check, a second show call after the drawer is fully open leaves it alone.
        if(show && height == peekHeight) return

        animator = if(show) ValueAnimator.ofInt(0, peekHeight) else ValueAnimator.ofInt(peekHeight, 0)
        animator?.addUpdateListener {
            val value = it.animatedValue as Int
            // Reassigning layoutParams, rather than only changing its height field, makes the view
            // lay itself out again at each animated value.
            layoutParams = layoutParams.apply {
                this.height = value
            }
        }
        animator?.addListener(object : Animator.AnimatorListener {
            // Root becomes visible only when the run begins, which is after the 200 ms start
            // delay.
            override fun onAnimationStart(animation: Animator) = binding.root.show()
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })

        // Hide runs hide root whether they finish or are cancelled, so a collapse interrupted by a
        // new show still leaves root hidden until that show starts.
        animator?.addListener(onEnd = {
            if(!show) binding.root.hide()
        })

        animator?.addListener(onCancel = {
            if(!show) binding.root.hide()
        })
        // A full run takes up to 450 ms: a 200 ms delay, then 250 ms of resizing.
        animator?.startDelay = 200
        animator?.duration = 250
        animator?.start()
    }

    private fun hideContent(){
        // Hide the shimmer layout
        binding.shimmerImgContainer.hide()
        binding.shimmerImgContainer.stopShimmer()
        // The chips are removed before the collapse starts, so the drawer shrinks with an empty
        // container.
        binding.fleetsContainer.removeAllViews()
        binding.fleetsContainer.hide()
        animateDrawer(false)
    }

    private fun showLoading(){
        // Show the shimmer layout while loading
        binding.shimmerImgContainer.show()
        binding.shimmerImgContainer.startShimmer()
        binding.fleetsContainer.setInvisible()
        animateDrawer(true)
    }

    private fun showContent() {
        // If the loading call just before this one already reached peekHeight, this returns
        // without animating.
        animateDrawer(true)
        binding.fleetsContainer.show()
        // Hide the shimmer layout
        binding.shimmerImgContainer.hide()
        binding.shimmerImgContainer.stopShimmer()
    }

    override val viewModelClass: KClass<ProvidersInfoDrawerViewModel>
        get() = ProvidersInfoDrawerViewModel::class
}
