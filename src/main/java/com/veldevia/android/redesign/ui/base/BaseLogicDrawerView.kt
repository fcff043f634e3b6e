/*
 * Base for logic-only drawer views: each inflates an empty data layout into itself and is hidden
 * on peek, with its peek height overwritten to 0.
 */
package com.veldevia.android.redesign.ui.base

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import com.veldevia.android.databinding.EmptyDataViewLayoutBinding
import unnamed.Logger

abstract class BaseLogicDrawerView<T : BaseDrawerViewModel> constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : BaseDrawerView<T>(context, attrs, defStyleAttr) {

    val binding: EmptyDataViewLayoutBinding = EmptyDataViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        Logger.log("init")
        viewVisibleOnPeek = false
        heightOnPeekOverwrite = 0
    }


    /**
     * These no-op hooks skip onAttachedToDrawer and onDetachedFromDrawer, while open and close
     * still drive the view model.
     */
    override fun onOpenDrawer() = Unit

    override fun onCloseDrawer() = Unit

}
