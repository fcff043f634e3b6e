/*
 * Runs the card 3-D Secure step of an order. The initial flow is mapped to a result and posted at
 * once, and only a Required3DSecure result starts streaming further results from the interactor.
 * That stream is collected until a result arrives that is neither Required3DSecure nor InProgress.
 * Every result reaches the UI through card3DSResult. Ride-service input and 3DS cancel requests
 * are passed straight on to repositories.
 */
package com.veldevia.android.redesign.ui.orderflow.activity.webview

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.rx3.asFlow
import kotlinx.coroutines.rx3.awaitFirst
import unnamed.Logger
import unnamed.OrderRepository
import unnamed.RideStateManager
import unnamed.UserManagementRepository

@StabilityInferred(parameters = 0)
class Card3DSecureWebViewActivityViewModel(
    private val card3DSecureInteractor: OrderStateInteractor,
    private val userManagementRepository: UserManagementRepository,
    private val orderRepository: OrderRepository
) : ViewModel() {
    /**
     * Exposed as read-only LiveData, and only postResult writes to it, by casting it back to
     * MutableLiveData.
     */
    val card3DSResult: LiveData<OrderStateInteractor.OrderStateResult> =
        MutableLiveData<OrderStateInteractor.OrderStateResult>()

    val userSettings: MutableLiveData<UserSettings> = MutableLiveData()

    fun processFlow(card3DSFlow: OrderStateInteractor.OrderStateFlow) {
        val initResult = OrderStateInteractor.toResult(card3DSFlow)
        // The initial result is posted before any streaming starts, so observers see the first
        // state even when no 3DS stream follows.
        postResult(initResult)
        if (initResult is OrderStateInteractor.OrderStateResult.Required3DSecure)
            start3DSecureFlow(card3DSFlow)
    }

    private fun start3DSecureFlow(flow: OrderStateInteractor.OrderStateFlow) {
        // Any failure in awaitFirst or in the stream is logged, then turned into Error(null), so
        // the UI is never left waiting on a dead stream.
        val handler = CoroutineExceptionHandler { coroutineContext: CoroutineContext, throwable: Throwable ->
            Logger.error("Save Card failed: ${throwable.message}")
            postResult(OrderStateInteractor.OrderStateResult.Error(null))
        }
        viewModelScope.launch(Dispatchers.Main + handler) {
            // The interactor's 3DS stream (polling and the order-state channel) for the user's settings now.
            val job = card3DSecureInteractor.observeFlow(flow, userManagementRepository.userSettingsStream().awaitFirst())
                .asFlow()
            job.collect {
                Logger.debug("View Model 3DS Result: $it")
                postResult(it)
                // InProgress (the interactor's digital tokenization still running) is not a finish either.
                if (it !is OrderStateInteractor.OrderStateResult.Required3DSecure
                    && it !is OrderStateInteractor.OrderStateResult.InProgress)
                    // Cancelling the launched coroutine ends collection after the first terminal
                    // result. The job then completes with a CancellationException, so
                    // invokeOnCompletion logs it in the error branch with "stop if 3ds finished".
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
        // Lets the interactor release its connection once this ViewModel is cleared.
        card3DSecureInteractor.onConnectionLost()
    }

    fun updateUserSettings(param: RideStateManager.UserInput) {
        userManagementRepository.onRideServiceInput(param)
    }

    fun cancelRequest(requestId: String) {
        orderRepository.cancelRequest3ds(requestId)
    }

    /**
     * postValue can be called from any thread, but several posts made before the main thread runs
     * may merge, so observers might see only the latest.
     */
    private fun postResult(result: OrderStateInteractor.OrderStateResult) {
        (card3DSResult as MutableLiveData<OrderStateInteractor.OrderStateResult>).postValue(result)
    }
}
