/*
 * Shows the price section of a drawer and animates its height as the pricing view model's state
 * changes. Once the view is attached to the drawer, it observes the view model's LiveData. For
 * each state, setViewState first picks a height animation, and then the content is updated: a
 * shimmer for Loading, the price fields with a fade-in for Visible, and nothing more for Gone. The
 * height animation moves layoutParams.height between 0 and the full height taken from resources,
 * and the two listener classes hide the view when a collapse ends or is cancelled.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AlphaAnimation

import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.R
import com.veldevia.android.databinding.PricingDivisionDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setVisibleOrGone as toggleVisibility
import com.veldevia.android.redesign.extentions.setTextOrGone as setResourceText
import com.veldevia.android.redesign.extentions.setTextOrGone as setSpannedText
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.setAccessibilityDescription as setAccessibilityDetails
import com.veldevia.android.redesign.extentions.setAccessibilityDescription
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel.PricingViewState
import com.squareup.picasso.Picasso

import kotlin.Pair
import kotlin.Triple

import unnamed.Logger
import unnamed.SpanUtil
import unnamed.TextOrResource as StyledText

class PricingDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<PricingDrawerViewModel>(
    context,
    attrs,
    defStyleAttr
) {

    /**
     * Full expanded height in pixels; getDimension returns a float, and toInt truncates it. It is
     * the upper endpoint of every scale animation and the value animateScale compares against to
     * skip work.
     */
    private val pricingViewHeight =
        resources.getDimension(R.dimen.drawer_pricing_view_height).toInt()
    /**
     * Inflated with attachToParent set to true, so the layout becomes a child of this view as the
     * view is constructed.
     */
    private val binding = PricingDivisionDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    private val fadeAnimation = AlphaAnimation(0.0f, 1.0f)

    /**
     * The context must be a BaseActivity here, or the cast throws a ClassCastException during
     * construction.
     */
    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = pricingViewHeight
        fadeAnimation.duration = 150
        // The view model opens the price breakdown through its UiStateManager: share the activity's.
        viewModel.attachHost((context as BaseActivity<*>).composeHost)
    }

    private var scaleAnimator: ValueAnimator? = null
    private var currentState: PricingViewState? = null

    override val viewModelClass
        get() = PricingDrawerViewModel::class

    private fun onViewStateChanged(pricingViewState: PricingViewState?) {
        if (pricingViewState == null) {
            return
        }
        Logger.log("viewState $pricingViewState")

        // Stops any fade still running from an earlier Visible state before the new state is
        // shown.
        fadeAnimation.cancel()
        setViewState(pricingViewState)

        when (pricingViewState) {
            is PricingViewState.Gone -> {
                // do nothing
            }

            is PricingViewState.Loading -> {
                // The price layout is made invisible rather than gone, so it keeps its space while
                // the shimmer is shown over it.
                with(binding) {
                    txtShimmer.startShimmer()
                    txtShimmer.isVisible = true
                    layoutPrice.isInvisible = true
                }
            }

            is PricingViewState.Visible -> {
                // Only non-null fields are applied; a null field leaves whatever an earlier
                // Visible state set on that view.
                with(pricingViewState.priceUIParams) {
                    userPrice?.let { setUserPrice(it) }
                    fullPrice?.let { setFullPrice(it) }
                    priceIcon?.let { setPriceIcon(it) }
                    additionalInfo?.let { setAdditionalInfo(it, shouldHighlightsSurgePrice) }
                    priceInfoButton?.let { setPriceInfoButton(it) }
                }
                with(binding) {
                    entirePricingElement.setAccessibilityDetails(
                        "",
                        16,
                        this@PricingDrawerView.getString(R.string.confirmation_pricing_info_hint)
                    )
                    txtShimmer.stopShimmer()
                    txtShimmer.isVisible = false
                    layoutPrice.startAnimation(fadeAnimation)
                    layoutPrice.isVisible = true
                }
            }
        }
    }

    /**
     * The height is set to the full value before observing, and the context must be a
     * LifecycleOwner for the cast to succeed.
     */
    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        val params = layoutParams
        params.height = pricingViewHeight
        layoutParams = params
        viewModel.viewStateLiveData.observe(context as LifecycleOwner, ::onViewStateChanged)
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // This removes every observer this owner has on the LiveData, not only the one added in
        // onAttachedToDrawer.
        viewModel.viewStateLiveData.removeObservers(context as LifecycleOwner)
    }

    /**
     * The branches are checked in order, and the first match picks the animation. currentState is
     * updated only afterwards, so the second branch compares against the previous state. With
     * every Loading forced, Loading and Visible expand the view and Gone collapses it.
     */
    private fun setViewState(newState: PricingViewState) {
        Logger.log("setViewState newState - $newState , currentState - $currentState")

        if (newState is PricingViewState.Loading && newState.forceShow) {
            Logger.log("setViewState animation up 1")
            animateScale(scaleUp = true)
        } else if (newState is PricingViewState.Loading && currentState is PricingViewState.Loading && (currentState as PricingViewState.Loading).forceShow) {
            Logger.log("setViewState animation up 2")
            animateScale(scaleUp = true)
        } else if (newState is PricingViewState.Visible) {
            Logger.log("setViewState animation up 3")
            animateScale(scaleUp = true)
        } else if (newState is PricingViewState.Gone) {
            Logger.log("setViewState animation down 4")
            animateScale(scaleUp = false)
        } else {
            Logger.log("setViewState no animation else")
        }

        currentState = newState
    }

    private fun setUserPrice(pair: StyledText<String, Int>) {
        Logger.log("userPrice ${pair.resId}")
        binding.txtActualPrice.setResourceText(pair)
        // The prefix string and the resolved price are joined directly, with no separator added
        // here.
        binding.txtActualPrice.setAccessibilityDescription(
            getString(R.string.confirmation_pricing_price_is) + pair.resolve(context)
        )
    }

    /**
     * pair.first sets visibility and pair.second is the text. The display text goes through
     * SpanUtil.format, while accessibility gets the raw string. The text is set even when the view
     * is hidden.
     */
    private fun setFullPrice(pair: Pair<Boolean, String>) {
        Logger.log("fullPrice ${pair.second}")
        with(binding.txtFullPrice) {
            toggleVisibility(pair.first)
            text = SpanUtil.format(pair.second)
            setAccessibilityDescription(pair.second)
        }
    }

    /**
     * first selects the icon: 2 gives the drilldown chevron, 1 gives the info icon, and any other
     * value hides the icon while keeping its space. third, when present, makes the whole element
     * clickable with a pressed background. When absent, the listener is cleared and the background
     * becomes plain white.
     */
    private fun setPriceInfoButton(triple: Triple<Int, String, (() -> Unit)?>) {
        Logger.log("priceInfoButton $triple")
        with(binding) {
            if (triple.first == 2) {
                imgInfoButton.isVisible = true
                imgInfoButton.setImageResource(com.veldevia.gettdesign.R.drawable.ic_operation_chevron_drilldown)
            } else if (triple.first == 1) {
                imgInfoButton.isVisible = true
                imgInfoButton.setImageResource(com.veldevia.gettdesign.R.drawable.ic_information_info_boxed)
            } else {
                imgInfoButton.isInvisible = true
            }
            if (triple.third != null) {
                entirePricingElement.isClickable = true
                entirePricingElement.setOnClickListener(triple.third?.let { click -> View.OnClickListener { click() } })
                entirePricingElement.background =
                    context.resources.getDrawable(R.drawable.redesign_background_clicked)
            } else {
                entirePricingElement.isClickable = false
                entirePricingElement.setOnClickListener(null)
                entirePricingElement.background = null
                entirePricingElement.setBackgroundColor(context.resources.getColor(R.color.white100))
            }
        }
    }

    /**
     * The image is loaded only when pair.first is true; when the view is hidden, no new load is
     * started.
     */
    private fun setPriceIcon(pair: Pair<Boolean, String>) {
        Logger.log("priceIcon $pair")
        with(binding.imageSurge) {
            toggleVisibility(pair.first)
            if (pair.first) {
                Picasso.get().load(pair.second).into(this)
            }
        }
    }

    fun setAdditionalInfo(
        pair: StyledText<String, Int>,
        shouldHighlightsSurgePrice: Boolean
    ) {
        Logger.log("additionalInfo ${pair.resId}")
        with(binding) {
            // A null or empty text falls back to the resource form, for both display and
            // accessibility.
            if (pair.text?.isEmpty() != false) {
                with(txtAdditionalInfo) {
                    setResourceText(pair)
                    setAccessibilityDescription(pair.resolve(context).orEmpty())
                }
            } else {
                // The settings carry no highlight format (as the gett PricingElement), so the text shows as it is.
                val displayText: CharSequence? = pair.text
                with(txtAdditionalInfo) {
                    setSpannedText(displayText, pair.resId)
                    setAccessibilityDescription(
                        if (displayText.isNullOrEmpty()) {
                            pair.resolve(context).orEmpty()
                        } else {
                            displayText.toString()
                        }
                    )
                }
            }
            // The surge background is applied only when highlighting is requested; otherwise the
            // background becomes a fully transparent color.
            if (shouldHighlightsSurgePrice) {
                txtAdditionalInfo.setBackgroundResource(R.drawable.surge_line_bg)
            } else {
                txtAdditionalInfo.setBackgroundColor(
                    ContextCompat.getColor(
                        context,
                        R.color.transparent_full_black
                    )
                )
            }
        }
    }

    /**
     * Each animation frame writes its value into the height. Reassigning layoutParams requests a
     * new layout, so a value of 120 resizes the view to 120 pixels.
     */
    private fun applyAnimatedHeight(it: ValueAnimator) {
        val animatedHeight = it.animatedValue as Int
        with(layoutParams) {
            height = animatedHeight
            layoutParams = this
        }
    }

    fun animateScale(scaleUp: Boolean) {
        Logger.log("viewScaleAnimation $scaleUp currentHeight ${layoutParams.height}")
        // Cancelling the old animator runs its listeners, which may hide the view during a
        // collapse. The later call to toggleVisibility(true) shows the view again for the new
        // animation.
        scaleAnimator?.cancel()
        scaleAnimator = null

        // At the target height already, no animator is created; only visibility is adjusted. For
        // example, a collapse request at height 0 just hides the view.
        if (layoutParams.height == 0 && !scaleUp) {
            Logger.log("viewScaleAnimation do nothing already scaled down")
            toggleVisibility(false)
            return
        } else if (layoutParams.height == pricingViewHeight && scaleUp) {
            Logger.log("viewScaleAnimation do nothing already scaled up")
            toggleVisibility(true)
            return
        }

        // The animation always runs over the full range from its fixed start (0 or the full
        // height), not from the current height.
        scaleAnimator = if (scaleUp) {
            ValueAnimator.ofInt(0, pricingViewHeight)
        } else {
            ValueAnimator.ofInt(pricingViewHeight, 0)
        }

        toggleVisibility(true)
        scaleAnimator?.addUpdateListener {
            applyAnimatedHeight(it)
        }
        scaleAnimator?.addListener(ScaleEndListener(scaleUp, this))
        scaleAnimator?.addListener(ScaleCancelListener(scaleUp, this))
        scaleAnimator?.duration = 200
        scaleAnimator?.start()
    }
}

/** The gett view model's Loading always shows the shimmer (as its PricingElement does): every Loading is forced. */
private val PricingViewState.Loading.forceShow: Boolean get() = true
