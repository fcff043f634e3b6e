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
import androidx.core.animation.addListener
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.ProvidersInfoDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.hide
import com.veldevia.android.redesign.extentions.setInvisible
import com.veldevia.android.redesign.extentions.setAccessibilityText
import com.veldevia.android.redesign.extentions.show
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.customviews.ProviderChipView
import unnamed.ProvidersUiData
import kotlin.reflect.KClass

class ProvidersInfoDrawerView(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BaseDrawerView<ProvidersInfoDrawerViewModel>(context, attrs, defStyleAttr) {

    private val peekHeight = resources.getDimension(R.dimen.fleets_info_drawer_view_height).toInt()
    private var state: ProvidersInfoState = ProvidersInfoState.Hidden
    private val chipMargin = resources.getDimensionPixelSize(R.dimen.fleet_chip_margin)
    private val binding: ProvidersInfoDrawerLayoutBinding =
        ProvidersInfoDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private var animator: ValueAnimator? = null

    override fun onOpenDrawer() {
        // Listen to the changes coming from view model
        viewModel.uiState.observe(context as LifecycleOwner) { uiState ->
            if(uiState == null) return@observe
            state = uiState
            when (uiState) {
                is ProvidersInfoState.Loading -> showLoading()
                is ProvidersInfoState.Loaded -> {
                    // The shimmer stays on and the chips stay invisible while they are rebuilt.
                    // They appear only when an Expanded state calls showContent.
                    showLoading()
                    prepareUi(uiState.providersUiData)
                }
                is ProvidersInfoState.Expanded -> showContent()
                is ProvidersInfoState.Hidden -> hideContent()
            }
        }
    }

    override fun onCloseDrawer() {
        // Removes what onAttachedToDrawer registered, so attaching again does not add a second
        // observer.
        viewModel.uiState.removeObservers(context as LifecycleOwner)
    }

    init {
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = peekHeight

        viewModel.shouldHideDrawer.observe(context as LifecycleOwner) {
            // A peek height of 0 keeps the drawer from taking space when peeked.
            if(it) heightOnPeekOverwrite = 0 else {
                heightOnPeekOverwrite = peekHeight
            }
        }
    }

    private fun prepareUi(uiData: ProvidersUiData) {

        val layoutParams = FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        layoutParams.setMargins(0, 0, chipMargin, 0)
        layoutParams.gravity = Gravity.CENTER

        // Clears old chips so a repeated Loaded state does not add them twice.
        binding.fleetsContainer.removeAllViews()

        uiData.fleets.forEach { fleetDto ->
            val chipView = ProviderChipView(context)
            chipView.setChip(fleetDto.fleetName, fleetDto.fleetUrl,
                onClickAllFleets = { viewModel.eventHomeOnSubFleetInfoClose.callFireAndForget(Unit) },
                onClickInfo = { viewModel.eventAboutOpen.callFireAndForget(Unit) }
            )
            chipView.layoutParams = layoutParams
            binding.fleetsContainer.addView(chipView)
        }

        if (uiData.hasMoreFleets) {

            val chipView = ProviderChipView(context)
            chipView.setChip(isEllipsize = true,
                onClickInfo = { viewModel.eventAboutOpen.callFireAndForget(Unit) })
            binding.fleetsContainer.addView(chipView)
        }

        // For names "A" and "B" this gives "A, B". With no fleets it is empty.
        val providerNames = uiData.fleets.joinToString(
            separator = ", ",
            postfix = "",
            transform = { it.fleetName.toString() })
        binding.fleetsContainer.setAccessibilityText(
            """
                    ${context.getString(R.string.accessibility_subfleets_chosen_class_provided_by)}                                         
                    $providerNames
                    ${context.getString(R.string.accessibility_subfleets_chosen_class_double_tap)}
                """.trimIndent()
        )
    }

    /**
     * Cancels any running animation before the early returns, so a new call never races an old
     * one. Cancelling a hide also fires that animator's onCancel, which hides the root at once.
     */
    private fun animateDrawer(show: Boolean) {
        animator?.cancel()
        if(!show && binding.root.visibility == View.GONE) return
        // Skips showing when the view already has full peek height, so a repeated Expanded state
        // does not restart the grow from 0.
        if(show && height == peekHeight) return

        // The view's own layout height is animated between 0 and peekHeight, so the drawer grows
        // or shrinks rather than popping.
        animator = if(show) ValueAnimator.ofInt(0, peekHeight) else ValueAnimator.ofInt(peekHeight, 0)
        animator?.addUpdateListener {
            val value = it.animatedValue as Int
            layoutParams = layoutParams.apply {
                this.height = value
            }
        }
        animator?.addListener(object : Animator.AnimatorListener {
            // The root must be visible before the grow starts, or the growing height would show
            // nothing.
            override fun onAnimationStart(animation: Animator) = binding.root.show()
            override fun onAnimationCancel(animation: Animator) = Unit
            override fun onAnimationEnd(animation: Animator) = Unit
            override fun onAnimationRepeat(animation: Animator) = Unit
        })

        // The root is hidden only when a hide ends or is cancelled. A show leaves it visible at
        // whatever height it reached.
        animator?.addListener(onEnd = {
            if(!show) binding.root.hide()
        })

        animator?.addListener(onCancel = {
            if(!show) binding.root.hide()
        })
        // The 200 ms start delay plus 250 ms duration means about 450 ms from the call to full
        // size.
        animator?.startDelay = 200
        animator?.duration = 250
        animator?.start()
    }

    private fun hideContent(){
        // Hide the shimmer layout
        binding.shimmerImgContainer.hide()
        binding.shimmerImgContainer.stopShimmer()
        binding.fleetsContainer.removeAllViews()
        binding.fleetsContainer.hide()
        animateDrawer(false)
    }

    private fun showLoading(){
        // Show the shimmer layout while loading
        binding.shimmerImgContainer.show()
        binding.shimmerImgContainer.startShimmer()
        binding.fleetsContainer.setInvisible()
    }

    private fun showContent() {
        animateDrawer(true)
        binding.fleetsContainer.show()
        // Hide the shimmer layout
        binding.shimmerImgContainer.hide()
        binding.shimmerImgContainer.stopShimmer()
    }

    override val viewModelClass: KClass<ProvidersInfoDrawerViewModel>
        get() = ProvidersInfoDrawerViewModel::class
}
