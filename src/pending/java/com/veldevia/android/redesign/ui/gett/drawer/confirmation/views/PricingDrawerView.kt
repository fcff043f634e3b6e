package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.databinding.PricingDrawerLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

/**
 * Drawer section that shows pricing and collapses its peek height while the view model's
 * peek-height flag is true.
 */
class PricingDrawerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<PricingDrawerViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<PricingDrawerViewModel>
        get() = PricingDrawerViewModel::class


    private val binding: PricingDrawerLayoutBinding =
        PricingDrawerLayoutBinding.inflate(LayoutInflater.from(context), this, true)


    init {
        Logger.log("init")
        viewVisibleOnPeek = true
        // Dimension is truncated to whole pixels; this is the default peek height, which the
        // observer below replaces.
        heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_pricing_view_height).toInt()


        // Collapse the peek height while the flag is set, restore it otherwise
        viewModel.peekHeightState().observe(
            context as LifecycleOwner, Observer { isVisible ->

                if(isVisible){
                    heightOnPeekOverwrite = 0
                }else if(!isVisible){
                    heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_pricing_view_height).toInt()
                }

            }
        )
    }



    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")

        // Registered on each open and removed on close, so repeated open/close pairs don't stack
        // observers. The host context must be a LifecycleOwner, or the cast throws.
        viewModel.pricingViewState().observe(
            context as LifecycleOwner,
            Observer {
                binding.pricingView.bind(it)
            }
        )
    }

    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")

        // Removes every observer of this LiveData tied to the owner, not only the one added in
        // onOpenDrawer.
        viewModel.pricingViewState().removeObservers(context as LifecycleOwner)
    }

}
