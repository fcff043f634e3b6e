/*
 * Shows one of three error panels (location off, invalid pickup, failed category load) inside a
 * drawer, driven by LiveData from HomeScreenErrorDrawerViewModel. Construction inflates the
 * layout, gives the content container a starting height and hides the view. onAttachedToDrawer
 * wires the buttons to view model subjects and observes seven streams; onDetachedFromDrawer
 * removes those observers, so each attach should be matched by a detach or duplicate observers
 * accumulate. Clicks flow out as onNext events, and state flows back through applyUiMode,
 * applyTexts and the peek handlers, which set visibility, height and alpha. Location permission
 * and settings requests are handed to the hosting BaseActivity.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.search

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.databinding.HomeScreenErrorDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.getStringRes
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.ErrorTexts
import unnamed.Logger.debug as logDebug

class HomeScreenErrorDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    BaseDrawerView<HomeScreenErrorDrawerViewModel>(context, attrs, defStyleAttr) {

    /**
     * Assigned once in init; every handler below reaches the child views through it.
     */
    private val binding: HomeScreenErrorDrawerLayoutBinding

    init {
        // Passing this with attachToParent true adds the inflated layout as a child of this view,
        // so no separate addView call is needed.
        binding = HomeScreenErrorDrawerLayoutBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )

        logDebug("init")

        // Sets the base class's peek height override to zero.
        heightOnPeekOverwrite = 0

        // The nullable cast lets null params skip the block, but non-null params of another
        // LayoutParams type would throw ClassCastException.
        val layoutParams = binding.contentContainer.layoutParams as FrameLayout.LayoutParams?
        layoutParams?.let {
            // Starting height is the error view size minus the destination header height, each
            // truncated separately: 300.6px and 56.4px give 300 - 56 = 244.
            layoutParams.height =
                resources.getDimension(R.dimen.home_error_view_size).toInt() - resources.getDimension(
                    R.dimen.destination_header_view_height
                ).toInt()
            binding.contentContainer.layoutParams = layoutParams
        }

        // Stays hidden until applyUiMode or handleViewAnimating makes it visible.
        setVisible(false)
    }

    /**
     * Replaces the starting height from init with the drawer's peek size; reassigning layoutParams
     * makes the view lay out again.
     */
    private fun setViewHeight(peekSize: Int) {
        val params = binding.contentContainer.layoutParams
        logDebug("setViewHeight $peekSize")
        params.height = peekSize
        binding.contentContainer.layoutParams = params
    }

    override val viewModelClass: KClass<HomeScreenErrorDrawerViewModel>
        get() = HomeScreenErrorDrawerViewModel::class

    /**
     * context must be a LifecycleOwner or each cast throws; observers follow the host's lifecycle,
     * not this view's attachment.
     */
    override fun onAttachedToDrawer() {
        logDebug("onAttachedToDrawer")

        binding.enableLocationLayout.enableLocationButton.setOnClickListener { onEnableLocationClicked(this) }
        binding.enterDestinationButton.setOnClickListener { onEnterDestinationClicked(this) }
        binding.pickupInvalidEnterDestination.setOnClickListener { onSkipDestinationClicked(this) }
        binding.retryButton.setOnClickListener { onRetryClicked(binding, this) }

        viewModel.uiMode().observe(context as LifecycleOwner, Observer {
            applyUiMode(this, it)
        })
        viewModel.locationPermissionRequest().observe(context as LifecycleOwner, Observer {
            onLocationPermissionRequested(this, it)
        })
        viewModel.locationRequest().observe(context as LifecycleOwner, Observer {
            onLocationRequestEvent(this, it)
        })
        viewModel.drawerOnPeek().observe(context as LifecycleOwner, Observer {
            handlePeekChanged(this, it)
        })
        viewModel.drawerPeekSize().observe(context as LifecycleOwner, Observer {
            handlePeekSize(this, it)
        })
        viewModel.viewAnimating().observe(context as LifecycleOwner, Observer {
            handleViewAnimating(this, it)
        })
        viewModel.texts().observe(context as LifecycleOwner, Observer {
            applyTexts(this, it)
        })
    }

    /**
     * removeObservers drops every observer tied to this owner on each stream, including any
     * registered elsewhere with the same owner.
     */
    override fun onDetachedFromDrawer() {
        logDebug("onDetachedFromDrawer")

        viewModel.uiMode().removeObservers(context as LifecycleOwner)
        viewModel.locationPermissionRequest().removeObservers(context as LifecycleOwner)
        viewModel.locationRequest().removeObservers(context as LifecycleOwner)
        viewModel.drawerOnPeek().removeObservers(context as LifecycleOwner)
        viewModel.drawerPeekSize().removeObservers(context as LifecycleOwner)
        viewModel.viewAnimating().removeObservers(context as LifecycleOwner)
        viewModel.texts().removeObservers(context as LifecycleOwner)
    }

    /**
     * Any non-null value triggers the request; its content is ignored.
     */
    private fun onLocationPermissionRequested(
        view: HomeScreenErrorDrawerView,
        request: Any?
    ) {
        request?.let {
            logDebug("requestLocationPermission")
            // view.context is non-null, so the nullable cast throws if it is not a BaseActivity
            // rather than producing null.
            val activity: BaseActivity<*>? = view.context as BaseActivity<*>?
            activity?.requestLocationPermission(true)
        }
    }

    private fun onLocationRequestEvent(
        view: HomeScreenErrorDrawerView,
        request: HomeScreenErrorDrawerViewModel.LocationRequest?
    ) {
        // Hands the request's settings and listener to the activity's location settings check.
        request?.let {
            logDebug("requestLocationPermission")
            val activity: BaseActivity<*>? = view.context as BaseActivity<*>?
            activity?.checkLocationSettings(
                request.settings(),
                60000,
                request.listener()
            )
        }
    }

    private fun handlePeekChanged(
        view: HomeScreenErrorDrawerView,
        isPeek: Boolean?
    ) {
        isPeek?.let {
            logDebug("drawerOnPeek isPeek $isPeek")
            // Peek true maps to 0 and false to 1 before applyPeekAlpha transforms the value.
            view.applyPeekAlpha(if (it) 0f else 1f)
        }
    }

    private fun handlePeekSize(
        view: HomeScreenErrorDrawerView,
        peekSize: Int?
    ) {
        peekSize?.let {
            logDebug("drawerPeekSize $peekSize")
            // Null sizes are ignored, so the last height stays in place.
            view.setViewHeight(it)
        }

    }

    private fun handleViewAnimating(
        view: HomeScreenErrorDrawerView,
        alpha: Float?
    ) {
        alpha?.let {
            logDebug("viewAnimating")

            // Values above 0.5 hide the view and 0.5 or below show it: 0.7 hides, 0.5 shows. The
            // alpha is applied in both cases.
            if (it > 0.5f) {
                view.setVisible(false)
            } else {
                view.setVisible(true)
            }

            view.applyPeekAlpha(it)
        }


    }

    /**
     * Runs the value through the base class's getInverseOffset and then getOpenProgress and uses
     * the result as this view's alpha.
     */
    fun applyPeekAlpha(peekAlpha: Float) {
        alpha = getOpenProgress(getInverseOffset(peekAlpha))
    }

    private fun applyTexts(
        view: HomeScreenErrorDrawerView,
        texts: ErrorTexts?
    ) {
        // A null value leaves the current title, message and button label in place.
        texts?.let {
            logDebug("texts")

            with(view.binding) {
                noGpsTitle.text = it.title()
                noGpsDescription.text = it.message()
                enableLocationLayout.enableLocationButton.text = it.buttonText()
            }
        }


    }

    private fun onEnableLocationClicked(view: HomeScreenErrorDrawerView) {
        logDebug("enableLocationClicked")
        // Any() is a payload-free event marker.
        view.viewModel.enableLocationClicked().onNext(Any())
    }

    private fun onEnterDestinationClicked(view: HomeScreenErrorDrawerView) {
        logDebug("enterDestination")
        // Enter and skip share this subject: true means enter destination, false means skip.
        view.viewModel.enterDestinationClicked().onNext(true)
    }

    private fun onSkipDestinationClicked(view: HomeScreenErrorDrawerView) {
        logDebug("enterDestination")
        view.viewModel.enterDestinationClicked().onNext(false)
    }

    private fun onRetryClicked(binding: HomeScreenErrorDrawerLayoutBinding, view: HomeScreenErrorDrawerView) {
        logDebug("retryClicked")
        // Shows a progress indicator on the retry button before the retry event is emitted.
        binding.retryButton.showProgress()
        view.viewModel.retryClicked().onNext(Any())
    }

    private fun applyUiMode(
        view: HomeScreenErrorDrawerView,
        state: HomeScreenErrorDrawerViewModel.ScreenState?
    ) {
        state?.let {

            logDebug("homeScreenErrorUiMode $state")

            with(view.binding) {
                // Each state other than DefaultState shows exactly one of the three panels.
                // DefaultState hides only the whole view and leaves panel visibility as it was.
                when (it) {
                    is HomeScreenErrorDrawerViewModel.ScreenState.DefaultState -> {
                        view.setVisible(false)

                    }
                    is HomeScreenErrorDrawerViewModel.ScreenState.PermissionDeniedState -> {
                        view.setVisible(true)
                        noGpsLayout.setVisible(true)
                        noCategoriesLayout.setVisible(false)
                        pickupInvalidLayout.setVisible(false)

                    }
                    is HomeScreenErrorDrawerViewModel.ScreenState.PickupInvalidState -> {
                        view.setVisible(true)
                        noGpsLayout.setVisible(false)
                        noCategoriesLayout.setVisible(false)
                        pickupInvalidLayout.setVisible(true)

                        // The pickup panel's texts come from local string resources, not from the
                        // texts stream.
                        pickupInvalidTitle.text = view.resources.getString(R.string.no_pickup_error)
                        pickupInvalidDescription.text = view.resources.getString(R.string.enter_pickup_manualy)

                    }
                    is HomeScreenErrorDrawerViewModel.ScreenState.CategoriesVisibleState -> {
                        view.setVisible(true)
                        noGpsLayout.setVisible(false)
                        noCategoriesLayout.setVisible(true)
                        pickupInvalidLayout.setVisible(false)

                        // This state and CategoriesHiddenState share noCategoriesLayout and differ
                        // only in texts: general error wording here.
                        noCategoriesTitle.text = getStringRes(view, R.string.general_pop_up_dialog_general_error_title)
                        noCategoriesDescription.text = getStringRes(view, R.string.general_pop_up_dialog_general_error_body)
                        retryButton.setText(getStringRes(view, R.string.general_pop_up_dialog_general_error_cta))

                    }
                    is HomeScreenErrorDrawerViewModel.ScreenState.CategoriesHiddenState -> {
                        view.setVisible(true)
                        noGpsLayout.setVisible(false)
                        noCategoriesLayout.setVisible(true)
                        pickupInvalidLayout.setVisible(false)

                        // Network error wording for the same panel; retryButton's label changes
                        // with the state.
                        noCategoriesTitle.text = getStringRes(view, R.string.general_pop_up_dialog_network_error_title)
                        noCategoriesDescription.text = getStringRes(view, R.string.general_pop_up_dialog_network_error_body)
                        retryButton.setText(getStringRes(view, R.string.general_pop_up_dialog_network_error_cta))

                    }
                }
            }

        }

    }


}
