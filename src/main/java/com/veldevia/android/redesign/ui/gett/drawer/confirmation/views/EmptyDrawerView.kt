package com.veldevia.android.redesign.ui.gett.drawer.confirmation.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import unnamed.Logger

/**
 * Drawer view whose height follows the drawer's slide offset and grows when the user settings call
 * for a payment section. Its view model publishes offsets and visibility through two LiveData.
 * onAttachedToDrawer starts observing them with the hosting context as lifecycle owner, and
 * onDetachedFromDrawer removes those observers. When isStub is set, visibility changes only set a
 * fixed peek height and never resize the view.
 */
class EmptyDrawerView constructor(
    context: Context, private val isStub: Boolean = false, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    BaseDrawerView<EmptyDrawerViewModel>(context, attrs, defStyleAttr) {
    private val defaultHeight: Int
    /**
     * Not final because the visibility observer swaps it between the plain and payment heights.
     */
    private var expandedHeight: Int

    init {
        defaultHeight = resources.getDimension(R.dimen.drawer_confirm_view_height).toInt()
        expandedHeight = resources.getDimension(R.dimen.drawer_confirm_view_height_with_payment).toInt()
        Logger.log("init")
        LayoutInflater.from(context).inflate(R.layout.empty_drawer_layout, this)
        viewVisibleOnPeek = true
    }

    override val viewModelClass
        get() = EmptyDrawerViewModel::class

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        // The context must be a LifecycleOwner or this cast throws; each offset is passed with
        // both heights to applySlideOffsetHeight.
        viewModel.marginLiveData.observe((context as LifecycleOwner), Observer { offset ->
            applySlideOffsetHeight(
                offset, defaultHeight, expandedHeight
            )
        })
        // Switches between the plain and the payment-sized drawer height
        viewModel.visibleLiveData.observe((context as LifecycleOwner), Observer { isVisible ->
            expandedHeight =
                (if (isVisible) resources.getDimension(R.dimen.drawer_confirm_view_height_with_payment) else resources.getDimension(
                    R.dimen.drawer_confirm_view_height
                )).toInt()
            // Non-stub case: the peek height matches the new expanded height, for example the
            // payment height when isVisible is true.
            if (!isStub) {
                if (isVisible) {
                    heightOnPeekOverwrite =
                        resources.getDimension(R.dimen.drawer_confirm_view_height_with_payment).toInt()
                } else {
                    heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_confirm_view_height).toInt()
                }
                // Re-applies heights at offset 0.0 so a changed expandedHeight takes effect
                // without waiting for the next slide offset.
                applySlideOffsetHeight(0.0f, defaultHeight, expandedHeight)
            } else {
                // A stub ignores isVisible for its peek height and uses drawer_stab_height either
                // way.
                heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_stab_height).toInt()
            }
        })
    }

    override fun onDetachedFromDrawer() {
        Logger.log("onDetachedFromDrawer")
        // removeObservers drops every observer this owner has on the LiveData, not only those
        // added in onAttachedToDrawer.
        viewModel.marginLiveData.removeObservers(context as LifecycleOwner)
        viewModel.visibleLiveData.removeObservers(context as LifecycleOwner)
    }
}
