/*
 * A drawer view that shows one of three error panels (no GPS, missing categories or network error,
 * invalid pickup), chosen by the UI mode its view model emits, and passes button taps back to that
 * view model. onOpenDrawer sets the click listeners and observes six view-model streams with the
 * hosting Context as LifecycleOwner. onCloseDrawer removes the observers from those same six
 * streams, so the two lists must be kept in step. The view starts gone with a fixed content
 * height. After that, the peek-size stream resizes the content, and the slide stream hides it and
 * sets its alpha.
 */
package com.veldevia.android.redesign.ui.gett.drawer.homesearch.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.HomeScreenErrorDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.getStringRes
import com.veldevia.android.redesign.extentions.setVisibleOrGone
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class HomeScreenErrorDrawerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseDrawerView<HomeScreenErrorDrawerViewModel>(context, attrs, defStyleAttr) {
    /**
     * Inflated with attachToParent set to true, so the layout becomes a child of this view and the
     * binding is ready before init runs.
     */
    private val binding = HomeScreenErrorDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    override val viewModelClass: KClass<HomeScreenErrorDrawerViewModel>
        get() = HomeScreenErrorDrawerViewModel::class

    init {
        Logger.debug("init")
        // Zero here, whereas the search drawer sets this to a computed height.
        heightOnPeekOverwrite = 0
        // Cast to a nullable type, so null layout params skip the resize rather than fail. Each
        // dimension is truncated to whole pixels before the subtraction: 300.6 and 80.4 give 300 -
        // 80 = 220.
        val topParams: FrameLayout.LayoutParams? = binding.contentContainer.layoutParams as FrameLayout.LayoutParams?
        if (topParams != null) {
            topParams.height = resources.getDimension(R.dimen.home_error_view_size)
                .toInt() - resources.getDimension(R.dimen.destination_header_view_height).toInt()
            binding.contentContainer.layoutParams = topParams
        }
        // Hidden until the view model emits a visible UI mode.
        this.setVisibleOrGone(false)
    }

    override fun onOpenDrawer() {
        Logger.debug("onAttachedToDrawer")
        // setOnClickListener replaces any earlier listener, so opening the drawer again does not
        // stack handlers.
        binding.enableLocationLayout.button.setOnClickListener { view ->
            Logger.debug("enableLocationClicked")
            viewModel.enableLocationClicks().onNext(Unit)
        }
        binding.noGpsEnterDestination.setOnClickListener { view ->
            Logger.debug("enterDestination")
            // The flag is true from the no-GPS panel and false from the invalid-pickup panel,
            // which lets the view model tell the two sources apart.
            viewModel.enterDestinationClicks().onNext(true)
        }
        binding.pickupInvalidEnterDestination.setOnClickListener { view ->
            Logger.debug("enterDestination")
            viewModel.enterDestinationClicks().onNext(false)
        }
        binding.retryButton.setOnClickListener { view ->
            Logger.debug("retryClicked")
            // The button enters its loading state before the tap is forwarded.
            binding.retryButton.startLoading()
            viewModel.retryClicks().onNext(Unit)
        }
        // The Context must be a LifecycleOwner, or this cast throws a ClassCastException. The same
        // rule applies to every observe and removeObservers call below.
        viewModel.uiModeChanges().observe(context as LifecycleOwner) { uiMode ->
            Logger.debug("homeScreenErrorUiMode $uiMode")
            val binding = binding
            when (uiMode) {
                is HomeScreenErrorDrawerViewModel.UiMode.Hidden -> {
                    this@HomeScreenErrorDrawerView.setVisibleOrGone(false)
                }
                is HomeScreenErrorDrawerViewModel.UiMode.NoCategories -> {
                    this@HomeScreenErrorDrawerView.setVisibleOrGone(true)
                    binding.noGpsLayout.setVisibleOrGone(false)
                    binding.noCategoriesLayout.setVisibleOrGone(true)
                    binding.pickupInvalidLayout.setVisibleOrGone(false)
                    binding.noCategoriesTitle.text =
                        getStringRes(this@HomeScreenErrorDrawerView, R.string.general_pop_up_dialog_general_error_title)
                    binding.noCategoriesDescription.text =
                        getStringRes(this@HomeScreenErrorDrawerView, R.string.general_pop_up_dialog_general_error_body)
                    binding.retryButton.setText(
                        getStringRes(this@HomeScreenErrorDrawerView, R.string.general_pop_up_dialog_general_error_cta)
                    )
                }
                is HomeScreenErrorDrawerViewModel.UiMode.NetworkError -> {
                    this@HomeScreenErrorDrawerView.setVisibleOrGone(true)
                    binding.noGpsLayout.setVisibleOrGone(false)
                    binding.noCategoriesLayout.setVisibleOrGone(true)
                    binding.pickupInvalidLayout.setVisibleOrGone(false)
                    binding.noCategoriesTitle.text =
                        getStringRes(this@HomeScreenErrorDrawerView, R.string.general_pop_up_dialog_network_error_title)
                    binding.noCategoriesDescription.text =
                        getStringRes(this@HomeScreenErrorDrawerView, R.string.general_pop_up_dialog_network_error_body)
                    binding.retryButton.setText(
                        getStringRes(this@HomeScreenErrorDrawerView, R.string.general_pop_up_dialog_network_error_cta)
                    )
                }
                is HomeScreenErrorDrawerViewModel.UiMode.NoGps -> {
                    this@HomeScreenErrorDrawerView.setVisibleOrGone(true)
                    // Only this mode takes its texts from the mode object; the others read string
                    // resources.
                    binding.noGpsTitle.text = uiMode.title
                    binding.noGpsDescription.text = uiMode.description
                    binding.enableLocationLayout.button.text = uiMode.buttonText
                    binding.noGpsLayout.setVisibleOrGone(true)
                    binding.noCategoriesLayout.setVisibleOrGone(false)
                    binding.pickupInvalidLayout.setVisibleOrGone(false)
                }
                is HomeScreenErrorDrawerViewModel.UiMode.PickupInvalid -> {
                    this@HomeScreenErrorDrawerView.setVisibleOrGone(true)
                    binding.noGpsLayout.setVisibleOrGone(false)
                    binding.noCategoriesLayout.setVisibleOrGone(false)
                    binding.pickupInvalidLayout.setVisibleOrGone(true)
                    binding.pickupInvalidTitle.text = resources.getString(R.string.no_pickup_error)
                    binding.pickupInvalidDescription.text = resources.getString(R.string.enter_pickup_manualy)
                }
            }
        }
        // The cast inside this block throws if the Context is not a BaseActivity.
        viewModel.locationPermissionRequests().observe(context as LifecycleOwner) {
            Logger.debug("requestLocationPermission")
            (context as BaseActivity<*>?)?.requestLocationPermission(true)
        }
        viewModel.locationSettingsRequests().observe(context as LifecycleOwner) { locationRequest ->
            Logger.debug("requestLocationPermission")
            (context as BaseActivity<*>?)?.checkLocationSettings(
                locationRequest.settingsRequest, 60000, locationRequest.resultListener
            )
        }
        // The peek state maps to a fixed slide value (peek gives 0, otherwise 1), and that value
        // then goes through the same alpha path as real slides.
        viewModel.drawerOnPeekChanges().observe(context as LifecycleOwner) { isOnPeek ->
            Logger.debug("drawerOnPeek isPeek $isOnPeek")
            applySlideAlpha(if (isOnPeek) 0f else 1f)
        }
        viewModel.drawerPeekSizeChanges().observe(context as LifecycleOwner) { peekSize ->
            Logger.debug("drawerPeekSize $peekSize")
            setViewHeight(peekSize)
        }
        viewModel.drawerSlideChanges().observe(context as LifecycleOwner) { slide ->
            Logger.debug("viewAnimating")
            // The threshold is strict: a slide of 0.6 hides the view, while 0.5 keeps it visible.
            // Alpha is updated in both cases.
            if (slide > 0.5f) {
                this.setVisibleOrGone(false)
            } else {
                this.setVisibleOrGone(true)
            }
            applySlideAlpha(slide)
        }
    }

    override fun onCloseDrawer() {
        Logger.debug("onDetachedFromDrawer")
        // removeObservers(owner) removes every observer tied to this owner on that stream, not
        // only the ones added in onOpenDrawer.
        viewModel.uiModeChanges().removeObservers(context as LifecycleOwner)
        viewModel.locationPermissionRequests().removeObservers(context as LifecycleOwner)
        viewModel.locationSettingsRequests().removeObservers(context as LifecycleOwner)
        viewModel.drawerOnPeekChanges().removeObservers(context as LifecycleOwner)
        viewModel.drawerPeekSizeChanges().removeObservers(context as LifecycleOwner)
        viewModel.drawerSlideChanges().removeObservers(context as LifecycleOwner)
    }

    private fun applySlideAlpha(slide: Float) {
        // The slide is inverted with getInverseOffset, and the result is mapped by getOpenProgress
        // before it is used as alpha.
        this.alpha = getOpenProgress(getInverseOffset(slide))
    }

    private fun setViewHeight(size: Int) {
        // Unlike init, this assumes the layout params are non-null.
        val errorViewLayoutParams: ViewGroup.LayoutParams = binding.contentContainer.layoutParams
        Logger.debug("setViewHeight $size")
        errorViewLayoutParams.height = size
        binding.contentContainer.layoutParams = errorViewLayoutParams
    }
}
