/*
 * Runs an empty drawer view whose height follows its view model. Each payment flag from
 * paymentLiveData picks the tall or base dimension, stores it in the shared companion override and
 * reapplies the height. While the drawer is open, every slide offset from heightLiveData is
 * applied between baseHeight and heightWithPayment. The offset observer is added in onOpenDrawer
 * and removed in onCloseDrawer, and every observer needs the context to be a LifecycleOwner.
 */
package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import kotlin.reflect.KClass
import unnamed.Logger

class ConfirmationEmptyDrawerView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<ConfirmationEmptyDrawerViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<ConfirmationEmptyDrawerViewModel>
        get() = ConfirmationEmptyDrawerViewModel::class
    private val baseHeight = resources.getDimension(R.dimen.drawer_confirm_view_height).toInt()
    /**
     * Starts at the tall dimension. The payment observer resets it to the base dimension when the
     * flag is false, so it is the upper bound handed to applySlideOffsetHeight.
     */
    private var heightWithPayment =
        resources.getDimension(R.dimen.drawer_confirm_view_height_with_payment).toInt()

    init {
        LayoutInflater.from(context).inflate(R.layout.empty_drawer_layout, this)
        viewVisibleOnPeek = true
        heightOnPeekOverwrite = getHeightPeekOverwriteLocale()

        viewModel.paymentLiveData.observe(context as LifecycleOwner) {
            heightWithPayment =
                if (it) resources.getDimension(R.dimen.drawer_confirm_view_height_with_payment)
                    .toInt()
                else resources.getDimension(R.dimen.drawer_confirm_view_height).toInt()
            // Written before getHeightPeekOverwriteLocale reads it back, so heightOnPeekOverwrite
            // gets this fresh value; the field is shared by every instance.
            peekHeightOverride =
                if (it) resources.getDimension(R.dimen.drawer_confirm_view_height_with_payment)
                    .toInt()
                else resources.getDimension(R.dimen.drawer_confirm_view_height).toInt()
            heightOnPeekOverwrite = getHeightPeekOverwriteLocale()
            applySlideOffsetHeight(0f, baseHeight, heightWithPayment)
        }
    }

    private fun getHeightPeekOverwriteLocale(): Int {
        return peekHeightOverride
            ?: resources.getDimension(R.dimen.drawer_confirm_view_height_with_payment).toInt()
    }

    override fun onOpenDrawer() {
        Logger.log("onAttachedToDrawer")
        viewModel.heightLiveData.observe(context as LifecycleOwner) {
            applySlideOffsetHeight(it, baseHeight, heightWithPayment)
        }

    }

    override fun onCloseDrawer() {
        Logger.log("onDetachedFromDrawer")
        viewModel.heightLiveData.removeObservers(context as LifecycleOwner)
    }

    companion object {
        // Last peek height picked by any instance; new views start with it.
        var peekHeightOverride: Int? = null
    }
}
