/*
 * A drawer view with an empty layout whose height follows the drawer's slide offset. During
 * construction it inflates the layout and sets the peek height override: a stub gets the stub
 * height, and any other view gets the confirm height, or its payment variant when the account
 * switcher flag is on. Non-stubs also apply offset 0 right away. While attached, it reapplies the
 * height on every offset from the view model, and detaching removes those observers. The context
 * must be a LifecycleOwner.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.veldevia.android.R
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlag
import com.veldevia.android.redesign.ui.base.BaseDrawerView
import unnamed.Logger

class EmptyDrawerView constructor(
    context: Context,
    isStub: Boolean = false,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseDrawerView<EmptyDrawerViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass
        get() = EmptyDrawerViewModel::class

    /**
     * These are the two heights handed to applySlideOffsetHeight; peekHeight switches to the
     * taller payment dimension when the account switcher flag is on.
     */
    private val baseHeight = resources.getDimension(R.dimen.drawer_confirm_view_height).toInt()
    private val peekHeight =
        if (FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
            resources.getDimension(R.dimen.drawer_confirm_view_height_with_payment).toInt()
        } else {
            resources.getDimension(R.dimen.drawer_confirm_view_height).toInt()
        }

    init {
        Logger.log("init")
        LayoutInflater.from(context).inflate(R.layout.empty_drawer_layout, this)
        viewVisibleOnPeek = true

        // A stub only sets its peek override and skips the initial height, which is applied once
        // offsets arrive after attach.
        if (isStub) {
            heightOnPeekOverwrite = resources.getDimension(R.dimen.drawer_stab_height).toInt()
        } else {
            if (FeatureFlag.isAccountSwitcherEnabledFromOrderFlow()) {
                heightOnPeekOverwrite =
                    resources.getDimension(R.dimen.drawer_confirm_view_height_with_payment).toInt()
            } else {
                heightOnPeekOverwrite =
                    resources.getDimension(R.dimen.drawer_confirm_view_height).toInt()
            }
            applySlideOffsetHeight(0.toFloat(), baseHeight, peekHeight)
        }
    }

    override fun onAttachedToDrawer() {
        Logger.log("onAttachedToDrawer")
        // Casting the context throws if it is not a LifecycleOwner; a null offset is skipped.
        viewModel.offset.observe(
            context as LifecycleOwner,
            Observer<Float> { offset ->
                offset?.run {
                    applySlideOffsetHeight(offset, baseHeight, peekHeight)
                }
            })
    }

    override fun onDetachedFromDrawer() {

        Logger.log("onDetachedFromDrawer")
        // This removes every observer of offset registered under this owner, not only the one
        // added on attach.
        viewModel.offset.removeObservers(context as LifecycleOwner)
    }
}
