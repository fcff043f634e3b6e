/*
 * Shows a bottom button that either starts choosing a location on the map or adds a favourite,
 * depending on the last state from the view model. On each global layout, the init block measures
 * how much of the content view lies below the visible display frame and pushes that into the view
 * model's heightSubject. The view model relays the value back through heightLiveData, which
 * becomes this view's bottom margin. Show and Gone states drive animateScale, which grows or
 * shrinks the layout height between 0 and fullHeight over 350 ms. A click goes to one of two
 * view-model subjects, and onPause resets the margin to 0.
 */
package com.veldevia.android.redesign.ui.base.customviews

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LifecycleOwner

import com.veldevia.android.R
import com.veldevia.android.databinding.LocationChooseOnMapItemBinding
import com.veldevia.android.legacy.utils.AccessibilityUtils
import com.veldevia.android.redesign.extentions.findActivity
import com.veldevia.android.redesign.extentions.getString as getStringRes
import com.veldevia.android.redesign.extentions.setAccessibilityText
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomView
import com.veldevia.android.legacy.model.FavoriteGeocode
import com.veldevia.android.redesign.ui.favourites.FavouritesActivity

import unnamed.Logger

@StabilityInferred(parameters = 0)
abstract class BaseSetLocationOnMapView<T : BaseSetLocationOnMapViewModel>(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : BaseCustomView<T>(context, attrs, defStyleAttr) {

    private val binding = LocationChooseOnMapItemBinding.inflate(LayoutInflater.from(context), this, true)

    private val fullHeight = resources.getDimension(R.dimen.set_location_on_map_view_height).toInt()
    /**
     * Holds the target of the last accepted animateScale call, or null when there is none, so the
     * first call always runs. Both animator listeners reset it to null, so a later call with the
     * same target is not skipped.
     */
    private var visible: Boolean? = null
    /**
     * Holds the running height animation, if any. It is cancelled before a new one is built, so
     * two animators never write the height at once.
     */
    private var animator: ValueAnimator? = null
    /**
     * Read once at construction, so a change in touch exploration is not seen until the view is
     * rebuilt.
     */
    private var isAccessibilityEnabled = false
    private var isFavouriteMode = false

    init {
        val activity = findActivity()
        val view = activity?.window?.decorView?.findViewById<ViewGroup>(android.R.id.content)

        // Reports how much of the content view lies below the visible display frame
        view?.viewTreeObserver?.addOnGlobalLayoutListener {
            val reactToolbarRect = Rect()
            findActivity()?.window?.decorView?.getWindowVisibleDisplayFrame(reactToolbarRect)

            // For example, a content view 2000 px tall with a frame bottom at 1700 gives 300.
            val usableViewHeight = view.height - reactToolbarRect.bottom
            viewModel.heightSubject.onNext(usableViewHeight)
        }

        isAccessibilityEnabled = AccessibilityUtils.isTouchExplorationEnabled(context)
        setVisibleOrGone(false)

        binding.buttonLayout.setOnClickListener { onButtonClicked() }
        binding.firstRowFav.setAccessibilityText(
            "${getStringRes(R.string.redesign_accessibility_favorite_add_favorite)} ${getStringRes(R.string.redesign_accessibility_button)}",
            16,
            getStringRes(R.string.redesign_accessibility_favorite_add_favorite_hint)
        )

        // The context must be a LifecycleOwner, or this cast throws.
        viewModel.uiModeLiveData.observe(context as LifecycleOwner) { uiState ->
            Logger.log("setLocationOnMapUiMode $uiState")
            when (uiState) {
                is BaseSetLocationOnMapViewModel.LocationUiState.Show -> {
                    // The condition reduces to isFav || !isAccessibilityEnabled. With touch
                    // exploration on, a non-favourite Show hides the view while still updating its
                    // text.
                    animateScale(uiState.isFav || !uiState.isFav && !isAccessibilityEnabled, uiState.animate)

                    // Set after animateScale and read by onButtonClicked to choose which subject a
                    // tap goes to.
                    isFavouriteMode = uiState.isFav

                    with(binding) {
                        if (isFavouriteMode) {
                            firstRowFav.setText(uiState.text)
                            firstRowFav.setVisibleOrGone(true)
                            firstRow.setVisibleOrGone(false)
                        } else {
                            firstRow.setText(uiState.text)
                            firstRowFav.setVisibleOrGone(false)
                            firstRow.setVisibleOrGone(true)
                        }
                    }
                }
                is BaseSetLocationOnMapViewModel.LocationUiState.Gone -> {
                    animateScale(false, uiState.animate)
                }
            }
        }
        viewModel.heightLiveData.observe(context) { height ->
            Logger.log("setLocationOnMapHeight $height")
            setBottomMargin(height)
        }
        viewModel.shadowLiveData.observe(context) { shadow ->
            Logger.log("setLocationOnMapShadow $shadow")
            if (shadow) {
                binding.topShadowFull.setVisibleOrGone(true)
            } else {
                binding.topShadowFull.setVisibleOrGone(false)
            }
        }
        // The context must be a BaseActivity here, or this cast throws.
        viewModel.refreshLiveData.observe(context) { (context as BaseActivity<*>?)?.showProgressDialog("refreshLiveData") }
        viewModel.favouriteLiveData.observe(context) { event ->
            Logger.log("fav origin ${event.favouriteScreenNavigationSource}")
            // As SearchAddressActivity opens it for the same params: a new favourite has no address,
            // an existing one is edited from its geocode.
            FavouritesActivity.launch(
                context,
                event.address?.geocode?.let { FavoriteGeocode(it) },
                event.noTabsScreenType,
                event.favouriteScreenNavigationSource,
                false
            )
        }
    }

    /**
     * The same button serves both modes, so the mode from the last Show state picks the subject.
     */
    private fun onButtonClicked() {
        if (isFavouriteMode) {
            Logger.log("onAddNewFavouriteSelected")
            viewModel.addFavouriteSubject.onNext(Any())
        } else {
            Logger.log("onChooseOnMapSelected")
            viewModel.chooseOnMapSubject.onNext(Any())
        }
    }

    fun animateScale(toVisibleFromViewModel: Boolean, animate: Boolean) {
        Logger.log("viewScaleAnimation $toVisibleFromViewModel currentHeight ${layoutParams.height} animate $animate")
        // Skips repeated requests for the target already set.
        if (toVisibleFromViewModel == visible) {
            return
        }
        // Cancelling runs the old animator's listeners, which set visible to null. visible is
        // assigned only after this cancel so the new target is not wiped.
        if (animator != null) {
            animator?.cancel()
            animator = null
        }
        visible = toVisibleFromViewModel

        // Without animation only visibility changes, except that a height left at 0 by an animated
        // hide is restored when showing.
        if (!animate) {
            if (toVisibleFromViewModel && layoutParams.height == 0) {
                layoutParams.height = fullHeight
                // Assigning layoutParams back requests a layout. Changing the height field alone
                // would not be applied.
                layoutParams = layoutParams
            }
            setVisibleOrGone(toVisibleFromViewModel)
            return
        } else if (layoutParams.height == 0 && !toVisibleFromViewModel) {
            Logger.log("viewScaleAnimation do nothing already scaled down")
            this.setVisibleOrGone(false)
            return
        } else if (layoutParams.height == fullHeight && toVisibleFromViewModel) {
            Logger.log("viewScaleAnimation do nothing already scaled up")
            this.setVisibleOrGone(true)
            return
        }

        // A hide always starts from fullHeight, not from the current height.
        animator = if (toVisibleFromViewModel) ValueAnimator.ofInt(0, fullHeight)
            else ValueAnimator.ofInt(fullHeight, 0)
        // The view is shown before it grows so that the growth is visible. A hide makes it gone
        // only when the animator stops.
        if (toVisibleFromViewModel) setVisibleOrGone(true)

        animator?.addUpdateListener { valueAnimator ->
            val `val` = valueAnimator.animatedValue as Int
            layoutParams.height = `val`
            layoutParams = layoutParams
        }

        animator?.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (toVisibleFromViewModel.not()) setVisibleOrGone(false)
                visible = null
            }

            // After cancel, the animator also calls onAnimationEnd, so both of these run in that
            // case.
            override fun onAnimationCancel(animation: Animator) {
                if (toVisibleFromViewModel.not()) setVisibleOrGone(false)
                visible = null
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator?.setDuration(350)
        animator?.start()
    }

    private fun setBottomMargin(bottomMargin: Int) {
        Logger.log("setBottomMargin $bottomMargin")
        // The parent must give this view FrameLayout.LayoutParams, or this cast throws.
        val lp = layoutParams as FrameLayout.LayoutParams
        lp.bottomMargin = bottomMargin
        requestLayout()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        // Drops the keyboard-driven margin while paused. The next layout pass emits a fresh
        // height.
        setBottomMargin(0)
    }
}
