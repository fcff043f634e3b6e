/*
 * Republishes each drawer offset from the confirmation drawer navigator into a single-trigger
 * LiveData once this model is attached to a drawer, and hands the subscription to the base class's
 * disposable tracking.
 */
package com.veldevia.android.redesign.ui.orderflow.drawer.views.confirmation

import com.veldevia.android.legacy.livedata.SingleTriggerLiveData
import com.veldevia.android.redesign.ui.base.BaseDrawerViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import unnamed.ConfirmationDrawerNavigator
import unnamed.Logger

class EmptyDrawerViewModel(
    private val confirmationDrawerNavigator: ConfirmationDrawerNavigator
) : BaseDrawerViewModel() {

    val offset = SingleTriggerLiveData<Float>()

    override fun onAttachedToDrawer() {
        super.onAttachedToDrawer()
        Logger.log("onAttachedToDrawer")

        val disposable = confirmationDrawerNavigator.offsets()
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { updateOffset(this, it) }
        // Passed to addDisposable so the base class holds the subscription instead of it being
        // dropped here.
        addDisposable(disposable)
    }

    companion object {
        /**
         * Runs on the main thread because of the observeOn above.
         */
        private fun updateOffset(viewModel: EmptyDrawerViewModel, offset: Float) {
            viewModel.offset.value = offset
        }
    }
}
