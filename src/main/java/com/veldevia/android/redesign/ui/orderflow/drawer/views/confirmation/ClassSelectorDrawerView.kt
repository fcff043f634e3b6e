/*
 * Shows a drawer panel where a division is picked, switching between a loading shimmer, the
 * division picker and a hidden state as the view model's UI mode changes. Once the drawer attaches
 * the view, two LiveData observers feed the companion's functions: one maps each UI mode to
 * shimmer and picker visibility, the other turns the picker's future-ride text on or off. Picker
 * visibility changes go through onDivisionVisibility, which remembers the last requested value and
 * fades the picker in only when it goes from hidden to shown. Picker callbacks flow the other way,
 * as triggers on the view model's click events.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import com.veldevia.android.redesign.extentions.trigger
import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
// Its own layout (picker + shimmer): class_selector_drawer_layout is the gett class selector's.
import com.veldevia.android.databinding.ClassSelectorDivisionDrawerLayoutBinding
import com.veldevia.android.redesign.extentions.setVisible
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import com.veldevia.android.redesign.ui.customviews.divisionpicker.DivisionPicker
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ClassSelectorDrawerViewModel.ClassSelectorUiMode
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ClassSelectorDrawerViewModel.ClassSelectorUiMode.Error as ErrorMode
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ClassSelectorDrawerViewModel.ClassSelectorUiMode.Shimmer as ShimmerMode
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ClassSelectorDrawerViewModel.ClassSelectorUiMode.Show as ShowMode
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ClassSelectorDrawerViewModel.DivisionClickedParams
import com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation.ClassSelectorDrawerViewModel.IsFutureParams
import unnamed.Logger
import kotlin.reflect.KClass

class ClassSelectorDrawerView constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<ClassSelectorDrawerViewModel>(context, attrs, defStyleAttr),
    DivisionPicker.SelectionListener {

    /**
     * Inflated with this view as parent and attached at once, so the picker and shimmer exist
     * before init runs.
     */
    private val layoutBinding: ClassSelectorDivisionDrawerLayoutBinding =
        ClassSelectorDivisionDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    // Last visibility requested for the division picker
    private var divisionPickerVisible = View.GONE

    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        // getDimension returns pixels as a float, and toInt truncates any fraction.
        heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_class_selector_view_height).toInt()
        layoutBinding.divisionPicker.setCallback(this)
        // Seeds the remembered visibility from the inflated layout, so the first request is
        // compared with the picker's real state.
        divisionPickerVisible = layoutBinding.divisionPicker.visibility
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        val binding = layoutBinding
        // Requires the view's context to be a LifecycleOwner; any other context makes this cast
        // throw ClassCastException.
        viewModel.getClassSelectorUiMode().observe(context as LifecycleOwner) { uiMode ->
            renderUiMode(this, binding, uiMode)
        }

        viewModel.getIsFutureLiveData().observe(context as LifecycleOwner) { isFuture ->
            applyFutureRide(binding, isFuture)
        }
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // Removing the observers here keeps a later reattach from stacking a second pair on the
        // same owner.
        viewModel.getClassSelectorUiMode().removeObservers(context as LifecycleOwner)
        viewModel.getIsFutureLiveData().removeObservers(context as LifecycleOwner)
    }

    /**
     * Kept so a newer visibility request can cancel a fade still in progress.
     */
    private var fadeAnimator: ObjectAnimator? = null
    /**
     * The optional runnable runs once the change takes effect: at once when nothing changes or the
     * picker is not faded in, or from the animator listeners after a fade.
     */
    private fun onDivisionVisibility(divisionPicker: View, visibility: Int, runnable:Runnable? = null) {
        Logger.log("onDivisionVisibility divisionPickerVisible $divisionPickerVisible visibility $visibility")
        // A repeated request for the same visibility only runs the runnable; a second Show mode
        // while the picker is VISIBLE does not restart the fade.
        if(divisionPickerVisible == visibility) {
            runnable?.run()
            return
        }
        divisionPickerVisible = visibility
        // Fades only when showing from GONE or INVISIBLE; a picker already drawn takes the else
        // path and just gets full alpha.
        if(visibility == View.VISIBLE && (divisionPicker.visibility == View.GONE || divisionPicker.visibility == View.INVISIBLE)) {
            Logger.log("onDivisionVisibility SHOW visibility $visibility")
            fadeAnimator?.cancel()

            divisionPicker.visibility = visibility
            divisionPicker.alpha = 0f

            fadeAnimator = ObjectAnimator.ofFloat(
                divisionPicker,
                "alpha",
                0f,
                1f
            )
            // The fade takes 600 ms, from alpha 0 to 1.
            fadeAnimator?.duration = 600

            // Each fade gets new listener instances, so they carry the runnable of the request
            // that started that fade.
            fadeAnimator?.addListener(AnimationEndListener(runnable))
            fadeAnimator?.addListener(AnimationCancelListener(runnable))

            fadeAnimator?.start()
        } else {
            Logger.log("onDivisionVisibility ELSE $visibility")
            fadeAnimator?.cancel()
            // Resetting alpha to 1 means a picker hidden mid-fade comes back opaque on a later
            // show that does not fade.
            divisionPicker.alpha = 1f
            runnable?.run()
            divisionPicker.visibility = visibility
        }
    }

    /**
     * Forwards the picker's selection to the view model by triggering its division-clicked event.
     */
    override fun onDivisionSelected(divisionSelectedParams: DivisionClickedParams) {
        Logger.log("divisionClicked ${divisionSelectedParams.division.name}")
        viewModel.getDivisionClicked().trigger(divisionSelectedParams)
    }

    /**
     * Highlighted divisions go to the view model's disabled-division event, not the selection one.
     */
    override fun onDivisionHighlighted(divisionSelectedParams: DivisionClickedParams) {
        Logger.log("onDisabledDivisionSelected ${divisionSelectedParams.division.name}")
        viewModel.getDisabledDivisionClicked().trigger(divisionSelectedParams)
    }

    override val viewModelClass: KClass<ClassSelectorDrawerViewModel>
        get() = ClassSelectorDrawerViewModel::class

    /**
     * Runs the runnable only when the animation ends.
     */
    private class AnimationEndListener constructor(private val runnable:Runnable?) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            runnable?.run()
        }
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }

    /**
     * Runs the runnable only when the animation is cancelled.
     */
    private class AnimationCancelListener constructor(private val runnable:Runnable?) : Animator.AnimatorListener {
        override fun onAnimationCancel(animation: Animator) {
            runnable?.run()
        }
        override fun onAnimationEnd(animation: Animator) {
        }
        override fun onAnimationRepeat(animation: Animator) {}
        override fun onAnimationStart(animation: Animator) {}
    }

    companion object {
        /**
         * Takes the view and binding as parameters instead of using an instance receiver; a null
         * mode is ignored.
         */
        private fun renderUiMode(drawerView: ClassSelectorDrawerView, binding: ClassSelectorDivisionDrawerLayoutBinding, uiMode: ClassSelectorUiMode?) {
            if(uiMode == null) {
                return
            }
            when(uiMode) {
                is ShimmerMode -> {
                    Logger.log("class - classSelectorUiMode loading $uiMode")
                    drawerView.setVisible(true)
                    binding.shimmerLayout.startShimmer()
                    binding.shimmerLayout.visibility = View.VISIBLE
                    // INVISIBLE keeps the picker's layout space, and no fade runs, since fades
                    // only go toward VISIBLE.
                    drawerView.onDivisionVisibility(binding.divisionPicker, View.INVISIBLE)
                }
                is ShowMode -> {
                    Logger.log("class - classSelectorUiMode Show $uiMode")
                    drawerView.setVisible(true)
                    binding.shimmerLayout.stopShimmer()
                    // INVISIBLE rather than GONE keeps the shimmer's space in the layout while the
                    // picker is shown.
                    binding.shimmerLayout.visibility = View.INVISIBLE

                    binding.divisionPicker.apply {
                        // Divisions are set before the visibility call, so a fade shows the new
                        // list; after Shimmer left the picker INVISIBLE, this VISIBLE request
                        // fades it in over 600 ms.
                        setDivisions(uiMode.listCarDivisions, uiMode.selectedPosition,
                            /* restoring = */ false,
                            /* futureRideText = */ uiMode.meetAndGreetText)
                        drawerView.onDivisionVisibility(this, View.VISIBLE)
                    }
                }
                is ErrorMode -> {
                    Logger.log("class - classSelectorUiMode Gone")
                    // Error hides the whole drawer view and stops the shimmer but leaves the
                    // picker's remembered visibility unchanged.
                    drawerView.setVisible(false)
                    binding.shimmerLayout.stopShimmer()
                }

            }
        }

        private fun applyFutureRide(binding: ClassSelectorDivisionDrawerLayoutBinding, isFuture: IsFutureParams?) {
            if(isFuture == null) {
                return
            }
            Logger.log("isFuture $isFuture")
            // A future ride puts its meet-and-greet text on the picker; otherwise that text is
            // cleared.
            if(isFuture.isFuture) {
                binding.divisionPicker.setFutureRide(isFuture.meetAndGreetText)
            } else {
                binding.divisionPicker.clearFutureRide()
            }
        }
    }
}
