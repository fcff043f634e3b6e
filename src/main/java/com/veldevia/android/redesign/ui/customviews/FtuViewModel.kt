package com.veldevia.android.redesign.ui.customviews

import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.emptyFtuState
import unnamed.FtuState

/**
 * State of a first-time-use hint view (FtuView): whether the hint shows and its text. It starts
 * hidden and empty; subclasses fill it in [bindState], which runs when the view model is created.
 */
abstract class FtuViewModel : BaseCustomViewModel() {

    val ftuViewState: FtuState = emptyFtuState()

    open fun bindState() {}

    override fun onCreate() {
        super.onCreate()
        bindState()
    }
}
