package com.veldevia.android.redesign.ui.orderflow.activity.webview

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.interactors.Card3DSecureInteractor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import unnamed.Logger
import unnamed.OrderRepository
import unnamed.UserManagementRepository

@StabilityInferred(parameters = 0)
class Card3DSecureWebViewActivityViewModel(
    private val card3DSecureInteractor: Card3DSecureInteractor,
    private val userManagementRepository: UserManagementRepository,
    private val orderRepository: OrderRepository
) : ViewModel() {
    /**
     * Exposed read-only; writes go through postResult.
     */
    val card3DSResult: LiveData<Card3DSecureInteractor.Card3DSResult> =
        MutableLiveData<Card3DSecureInteractor.Card3DSResult>()

    val userSettings: MutableLiveData<UserSettings> = MutableLiveData()

    fun processFlow(card3DSFlow: Card3DSecureInteractor.Card3DSFlow) {
        val initResult = Card3DSecureInteractor.fromFlow(card3DSFlow)
        // The initial result is always posted; the interactor flow starts only when it is
        // Required3DSecure.
        postResult(initResult)
        if (initResult is Card3DSecureInteractor.Card3DSResult.Required3DSecure)
            start3DSecureFlow(card3DSFlow)
    }

    private fun start3DSecureFlow(flow: Card3DSecureInteractor.Card3DSFlow) {
        val handler = CoroutineExceptionHandler { coroutineContext: CoroutineContext, throwable: Throwable ->
            Logger.error("Save Card failed: ${throwable.message}")
            // Runs for any uncaught failure in the flow except cancellation, and reports it as a
            // generic Error with no payload.
            postResult(Card3DSecureInteractor.Card3DSResult.Error(null))
        }
        viewModelScope.launch(Dispatchers.Main + handler) {
            val job = card3DSecureInteractor.runFlow(flow, this)
            job.collect {
                Logger.debug("View Model 3DS Result: $it")
                postResult(it)
                if (it !is Card3DSecureInteractor.Card3DSResult.Required3DSecure)
                    // Cancelling here ends collect, so the completion handler receives a
                    // CancellationException and logs the error branch even after a normal 3DS
                    // finish.
                    this@launch.cancel("stop if 3ds finished")
            }
        }.invokeOnCompletion { throwable ->
            if (throwable != null) {
                Logger.error("Job Completed with error: ${throwable.message}")
            } else {
                Logger.debug("Job Completed")
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        card3DSecureInteractor.clear()
    }

    fun updateUserSettings(param: UserManagementRepository.Param.UserSettingsUpdate) {
        userManagementRepository.updateSettings(param)
    }

    fun cancelRequest(requestId: String) {
        orderRepository.cancelOrderRequest(requestId)
    }

    /**
     * postValue coalesces: if several results arrive before the main thread runs, observers see
     * only the last one.
     */
    private fun postResult(result: Card3DSecureInteractor.Card3DSResult) {
        (card3DSResult as MutableLiveData<Card3DSecureInteractor.Card3DSResult>).postValue(result)
    }
}
