/*
 * Drives a 3D Secure web view screen: it takes an order-state flow, turns it into a result, and
 * either loads the bank's redirect URL or closes the screen with the outcome. Every result,
 * whether computed once from the first flow or streamed by the interactor after 3DS, goes through
 * resultSubject. From there it is split into success, error and 3DS-required branches that update
 * ride state, finish the activity or set the web view URL. Back clicks are paired with the latest
 * flow and routed by the flow's origin. Depending on the origin, the screen closes at once or a
 * confirmation bottom sheet opens, and its stop button may cancel the pending 3DS request through
 * urlSubject before finishing.
 */
package com.veldevia.android.redesign.ui.webview

import android.view.View
import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.webkit.CookieManager
import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.interactors.OrderStateInteractor.Card3dsParams.AddCard
import com.veldevia.android.redesign.interactors.OrderStateInteractor.Card3dsParams.ConsentCard
import com.veldevia.android.redesign.interactors.OrderStateInteractor.Card3dsParams.CreateOrder
import com.veldevia.android.redesign.interactors.OrderStateInteractor.Card3dsParams.PayDebtsCard
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateFlow
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateFlow.CreateOrderFlow
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateResult.Error
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateResult.Required3DSecure
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateResult.Success
import com.veldevia.android.redesign.ui.base.BaseViewModelActivities
import com.veldevia.android.redesign.ui.composeables.AppBarAction
import com.veldevia.android.redesign.ui.composeables.AppBarState
import com.veldevia.android.redesign.ui.composeables.StatusVisibility
import com.veldevia.android.redesign.ui.composeables.UiStateManager
import gett.drawer_sheet.PopUpData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsEventTracker
import unnamed.AuthTokenProvider
import unnamed.ActivityDialogRequest
import unnamed.FinishActivityParams
import unnamed.LocationRepository
import unnamed.Logger
import io.reactivex.rxjava3.subjects.BehaviorSubject
import unnamed.OrderRepository
import unnamed.PushRepository
import unnamed.RaiseBottomSheetParams
import unnamed.RideStateManager
import unnamed.UserManagementRepository
import unnamed.UserRepository
import unnamed.WebViewState

class Card3DSecureWebViewActivityViewModel(
    private val application: Application,
    private val orderStateInteractor: OrderStateInteractor,
    private val userManagementRepository: UserManagementRepository,
    private val orderRepository: OrderRepository,
    userRepository: UserRepository,
    locationRepository: LocationRepository,
    pushRepository: PushRepository
) : BaseViewModelActivities<Card3DSecureWebViewActivityViewModel.ComposeState>(
    application,
    userManagementRepository,
    userRepository,
    locationRepository,
    pushRepository
) {

    /**
     * The back callback reads backClickSubject only when it is invoked, not when this state is
     * built. Each press goes into the back-click pipeline wired in onCreate.
     */
    override fun createState(): ComposeState = ComposeState(
        WebViewState(
            isLoading = mutableStateOf(false),
            onBackClicked = {
                Logger.log("on back clicked")
                backClickSubject.onNext(Unit)
            }
        )
    ).apply {
        this.appBarState.value = AppBarState(
            uiState = mutableStateOf(StatusVisibility.Shown)
        )
        this.hardwareBackPress.value = AppBarAction.AppBarClone
    }

    /**
     * Being a BehaviorSubject, it replays the latest flow to late subscribers, so a flow pushed
     * before onCreate still reaches the take(1) chain. Back clicks pair with this value via
     * withLatestFrom, so a click before any flow has been pushed is dropped.
     */
    val orderStateFlows = BehaviorSubject.create<OrderStateInteractor.OrderStateFlow>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The title is the 3DS web view title of the settings' 3DS texts. distinctUntilChanged
        // keeps settings updates with an unchanged title from resetting it.
        userManagementRepository.userSettingsStream()
            .map { it.outstandingBalance3DSMedia?.webViewTitle.orEmpty() }
            .distinctUntilChanged()
            .subscribe { title ->
                Logger.log("title $title")
                // Writes into the title state of the AppBarState installed in createState, so the
                // screen's title follows the settings stream.
                state.appBarState.value.title.value = NativeText.Simple(title)
            }.apply(::addDisposable)

        // Only the first flow is evaluated; a pending 3DS result is resolved with the latest settings
        orderStateFlows.take(1)
            .doOnNext {
                // The analytics event and the cookie are set before the result is computed. This
                // puts the cookie in place before required3dsResult hands the redirect URL to the
                // web view.
                AnalyticsEventTracker.getInstance().track3dSecureWebviewScreen(
                    it.redirectionUrl
                )
                setAuthCookie(ApplicationSettings.getInstance().getServerUrl())
            }
            .map { it to OrderStateInteractor.toResult(it) }
            .doOnNext {
                // Each first result is published, whatever its type. A Success or Error closes the
                // screen through the merged branch below, and only a Required3DSecure goes on to
                // the interactor.
                resultSubject.onNext(it.second)
            }
            .filter { (_, result) -> result is Required3DSecure }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (pair, settings) -> Triple(pair.first, pair.second, settings) }
            .switchMap { (flow, _, settings) ->
                orderStateInteractor.observeFlow(flow, settings)
            }
            .subscribe { result ->
                Logger.log("saveCardStatus - $result")
                resultSubject.onNext(result)
            }.apply(::addDisposable)

        val errorResult = resultSubject
            .filter { it is Error }
            .map { it as Error }
            .shareInScope()

        val successResult = resultSubject
            .filter { it is Success }
            .map { it as Success }
            .shareInScope()

        val successCreateOrderResult = successResult
            .filter { it.orderStateFlow is CreateOrderFlow }
            .map { it to it.orderStateFlow as CreateOrderFlow }
            .shareInScope()


        val required3dsResult = resultSubject
            .filter { it is Required3DSecure }
            .map { it as Required3DSecure }
            .shareInScope()

        successCreateOrderResult.subscribe { (_, flow) ->
            val response = flow.createOrderResponse
            val order = flow.ride
            // The response's code-info flag is copied onto the ride before the ride is handed to
            // the ride service, so CreateRideSuccess carries the updated ride.
            val queryStripe = response.hasCodeInfo()
            order.setHasCodeInfo(queryStripe)
            userManagementRepository.onRideServiceInput(
                RideStateManager.UserInput.CreateRideSuccess(
                    flow.createOrderResponse,
                    order
                )
            )
        }.apply(::addDisposable)

        // Success and Error both finish with RESULT_OK, and the result itself travels in the
        // "extra_card_3ds_result" extra. The caller tells the outcomes apart by the extra's type,
        // not by the result code.
        Observable.merge<OrderStateInteractor.OrderStateResult>(successResult, errorResult)
            .map {
                val data = Intent()
                data.putExtra("extra_card_3ds_result", it)
                FinishActivityParams(
                    resultCode = Activity.RESULT_OK,
                    data = data
                )
            }
            .subscribe {
                state.finishActivity(it)
            }.apply {
                addDisposable(this)
            }

        required3dsResult
            .subscribe {
                Logger.log("3DS - Open Web View: Url: ${it.redirectUrl}")
                // Setting this state is what points the web view at the bank's redirect URL. A
                // later Required3DSecure from the interactor replaces the URL.
                state.composeWebViewState.urlState.value = it.redirectUrl
            }.apply(::addDisposable)

        // Despite its name, this subject carries a request id emitted by the stop buttons. The
        // backend cancel runs first, then the ride service is told that 3DS was canceled.
        urlSubject.doOnNext {
            orderRepository.cancelRequest3ds(it)
        }.subscribe {
            userManagementRepository.onRideServiceInput(
                RideStateManager.UserInput.Card3DsResult(Card3DSecureWebViewActivity.Card3DSecureResult.Canceled)
            )
        }.apply(::addDisposable)

        // Each click is tracked, then paired with the current flow. The four branches below filter
        // that shared pair by the flow's origin, so exactly one branch reacts to a given origin.
        val backSelected = backClickSubject
            .doOnNext {
                AnalyticsEventTracker.getInstance().track3dSecureBackClicked()
            }
            .withLatestFrom(orderStateFlows)
            .shareInScope()

        val addCardSelected = backSelected
            .map { it.second }
            .filter { it.origin is AddCard }
            .map { it to it.origin as AddCard }
            .shareInScope()

        val createOrderCardSelected = backSelected
            .map { it.second }
            .filter { it.origin is CreateOrder }
            .map { it to it.origin as CreateOrder }
            .shareInScope()

        val consentCardSelected = backSelected
            .map { it.second }
            .filter { it.origin is ConsentCard }
            .map { it to it.origin as ConsentCard }
            .shareInScope()


        val payDebtCardSelected = backSelected
            .map { it.second }
            .filter { it.origin is PayDebtsCard }
            .map { it to it.origin as PayDebtsCard }
            .shareInScope()


        // For an AddCard origin, back closes the screen directly with default finish params and no
        // confirmation.
        addCardSelected
            .subscribe {
                state.finishActivity(FinishActivityParams())
            }.apply(::addDisposable)


        // For a debt-payment origin, the sheet texts come from user settings, not from the origin.
        // If settings have not emitted yet, withLatestFrom drops the click.
        payDebtCardSelected
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (_, settings) ->
                val text = PopUpData().apply {
                    this.title = settings.popUpTexts.title
                    this.bodyText = settings.popUpTexts.body
                    this.negativeBtnText = settings.popUpTexts.negative
                    this.positiveBtnText = settings.popUpTexts.positive
                    this.negativeButtonClickListener = View.OnClickListener {
                        AnalyticsEventTracker.getInstance().track3dSecureVerifyClose("stop")
                        // Stop only finishes the screen; unlike the consent and create-order
                        // sheets, nothing is sent to urlSubject here.
                        state.finishActivity(FinishActivityParams())
                    }
                    // Continue only records analytics. It neither finishes nor cancels, so the 3DS
                    // page stays open.
                    this.positiveButtonClickListener = View.OnClickListener {
                        AnalyticsEventTracker.getInstance().track3dSecureVerifyClose("continue")

                    }
                    this.onOpenAction = {
                        AnalyticsEventTracker.getInstance().track3dSecureVerifyCloseAppears()
                    }
                }
                ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(text, 0))
            }.subscribe {
                state.openXmlBottomSheet(it)
            }.apply(::addDisposable)

        // The sheet texts come from the ConsentCard origin's media. For example, if the flow is a
        // CreateOrderFlow with request id R, pressing stop sends R to urlSubject, which calls
        // cancelRequest3ds(R) and reports Canceled, and then the screen finishes. For any other
        // flow type, stop only finishes.
        consentCardSelected
            .map { (flow, card) ->
                val text = PopUpData().apply {
                    this.title = card.media.closeWebViewBottomSheetTitle
                    this.bodyText = card.media.closeWebViewBottomSheetBody
                    this.negativeBtnText = card.media.closeWebViewBottomSheetStopButton
                    this.positiveBtnText = card.media.closeWebViewBottomSheetContinueButton
                    this.negativeButtonClickListener = View.OnClickListener {
                        AnalyticsEventTracker.getInstance().track3dSecureVerifyClose("stop")
                        (flow as? OrderStateFlow.CreateOrderFlow)?.createOrderResponse?.requestIdOrEmpty?.let {
                            urlSubject.onNext(it)
                        }
                        state.finishActivity(FinishActivityParams())
                    }
                    this.positiveButtonClickListener = View.OnClickListener {
                        AnalyticsEventTracker.getInstance().track3dSecureVerifyClose("continue")

                    }
                    this.onOpenAction = {
                        AnalyticsEventTracker.getInstance().track3dSecureVerifyCloseAppears()
                    }
                }
                ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(text, 0))
            }.subscribe {
                state.openXmlBottomSheet(it)
            }.apply(::addDisposable)

        // The create-order branch builds the same sheet as the consent branch, reading its texts
        // from the CreateOrder origin's media. The stop action is identical: cancel via urlSubject
        // only when the flow is a CreateOrderFlow, then finish.
        createOrderCardSelected
            .map { (flow, card) ->
                val text = PopUpData().apply {
                    this.title = card.media.closeWebViewBottomSheetTitle
                    this.bodyText = card.media.closeWebViewBottomSheetBody
                    this.negativeBtnText = card.media.closeWebViewBottomSheetStopButton
                    this.positiveBtnText = card.media.closeWebViewBottomSheetContinueButton
                    this.negativeButtonClickListener = View.OnClickListener {
                        AnalyticsEventTracker.getInstance().track3dSecureVerifyClose("stop")
                        (flow as? OrderStateFlow.CreateOrderFlow)?.createOrderResponse?.requestIdOrEmpty?.let {
                            urlSubject.onNext(it)
                        }
                        state.finishActivity(FinishActivityParams())
                    }
                    this.positiveButtonClickListener = View.OnClickListener {
                        AnalyticsEventTracker.getInstance().track3dSecureVerifyClose("continue")

                    }
                    this.onOpenAction = {
                        AnalyticsEventTracker.getInstance().track3dSecureVerifyCloseAppears()
                    }
                }
                ActivityDialogRequest.ShowPopupAction(RaiseBottomSheetParams(text, 0))
            }.subscribe {
                state.openXmlBottomSheet(it)
            }.apply(::addDisposable)
    }

    /**
     * Puts the auth token into the web view's cookie store for the server URL. Per the cookie
     * standard, Secure sends it only over HTTPS and HttpOnly hides it from page scripts.
     * SameSite=None lets it ride on cross-site requests, such as the return from the bank's page,
     * and browsers accept that attribute only together with Secure.
     */
    private fun setAuthCookie(url: String) {
        val instance = CookieManager.getInstance()
        instance.setAcceptCookie(true)
        instance.setCookie(
            url,
            "token=${AuthTokenProvider.getToken(application)}; path=/; Secure; HttpOnly; SameSite=None"
        )
    }

    override fun onCleared() {
        super.onCleared()
        // The interactor's 3DS channel is closed together with this ViewModel.
        orderStateInteractor.onConnectionLost()
    }

    class ComposeState(
        val composeWebViewState: WebViewState
    ) : UiStateManager() {

        /**
         * Equality and hash use only composeWebViewState. Fields inherited from UiStateManager,
         * such as the app bar state, do not count, so two states that differ only there compare
         * equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is ComposeState) return false

            if (composeWebViewState != other.composeWebViewState) return false

            return true
        }

        override fun hashCode(): Int {
            var result = composeWebViewState.hashCode()
            return result
        }

        override fun toString(): String {
            return "Card3DSecureComposeState(composeWebViewState=$composeWebViewState)"
        }

    }

    /**
     * A PublishSubject has no replay, so a back press before onCreate subscribes is lost.
     */
    private val backClickSubject = PublishSubject.create<Unit>()
    /**
     * Fed only by the stop buttons of the consent and create-order sheets.
     */
    private val urlSubject = PublishSubject.create<String>()
    /**
     * This is the central hub for every result. Because it does not replay, only subscribers
     * already attached when a result is pushed receive it.
     */
    private val resultSubject = PublishSubject.create<OrderStateInteractor.OrderStateResult>()
}
