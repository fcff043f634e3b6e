/*
 * A custom view with an empty layout that carries roaming events between its view model and the
 * hosting activity. observeViewModel subscribes to the view model's LiveData, with the host
 * context as lifecycle owner. Each event calls the matching BaseActivity method, and does nothing
 * if the context is not a BaseActivity. sendIntent and onBottomSheetRequested push values into the
 * view model's subjects.
 */
package com.veldevia.android.redesign.ui.orderflow.dataviews

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.databinding.EmptyDataViewLayoutBinding
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.BaseCustomView
import unnamed.Logger
import kotlin.reflect.KClass

class OrderFlowRoamingDataView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BaseCustomView<OrderFlowRoamingDataViewModel>(context, attrs, defStyleAttr) {

    override val viewModelClass: KClass<OrderFlowRoamingDataViewModel>
        get() = OrderFlowRoamingDataViewModel::class

    private val binding = EmptyDataViewLayoutBinding.inflate(LayoutInflater.from(context), this, true)

    private fun onPolygonRoamingStarted(state: OrderFlowRoamingDataViewModel.RoamingState.PolygonRoaming) {
        Logger.log("requestCreateSession Request polygonRoamingStarted")
        (context as? BaseActivity<*>)?.requestCreateSession()
    }

    /**
     * A null value is ignored, so only a real event ends roaming in the activity.
     */
    private fun onRoamingFinished(any: Any?) {
        any ?: return
        Logger.log("onRoamingFinished")
        (context as? BaseActivity<*>)?.onRoamingFinished()
    }

    private fun onRoamingStarted(any: String?) {
        // A null country code is ignored. Otherwise the code is passed to startRoaming with a null
        // second argument.
        any ?: return
        Logger.log("roamingStarted $any")
        (context as? BaseActivity<*>)?.startRoaming(any, null)
    }

    fun observeViewModel() {
        // Casting the context throws if the host is not a LifecycleOwner. The observers stop with
        // the host's lifecycle, and calling this again adds another set of observers.
        viewModel.roamingFinishedLiveData.observe(context as LifecycleOwner) {
            onRoamingFinished(it)
        }
        viewModel.countryCodeLiveData.observe(context as LifecycleOwner) {
            onRoamingStarted(it)
        }
        viewModel.polygonRoamingLiveData.observe(context as LifecycleOwner) {
            onPolygonRoamingStarted(it)
        }
    }

    fun sendIntent(intent: Intent) {
        viewModel.onIntent.onNext(intent)
    }

    fun onBottomSheetRequested() {
        viewModel.roamingFinished.onNext(Any())
    }

}
