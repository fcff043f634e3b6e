/*
 * Turns ride-order requests and payment results into create-order calls and UI effects. All of it
 * is wired once in the constructor as RxJava chains over the ride manager's userInputSubject. A
 * CreateRide input is throttled and sent to the create-order API with the latest user settings.
 * The answer is then split into a ride request (answers with code info), a Google Pay or 3DS web
 * view launch, a failure, or a success outcome. Results from the 3DS web view and from Google Pay
 * come back as inputs and rejoin the same pipeline, so a later payment step ends in the same
 * status and failure handling as a direct answer. Outcomes reach the UI only through
 * actionSubject, while settings, the current ride, the outstanding balance, analytics and the live
 * activity are updated as side effects.
 */
package unnamed

import android.annotation.SuppressLint
import com.appsflyer.AppsFlyerLib
import com.veldevia.android.R
import com.veldevia.android.legacy.api.ApiException
import com.veldevia.android.legacy.model.CreateOrderResponse
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.application.GettApplication
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.interactors.OrderStateInteractor.OrderStateResult
import com.veldevia.android.redesign.model.OrderData
import com.veldevia.android.redesign.model.streamdataholders.GettAddressData
import com.veldevia.android.redesign.model.RideOrderRequest
import com.veldevia.android.redesign.model.category.Card3DSCategoryMedia
import com.veldevia.android.redesign.model.category.Card3DSOrderConfirmationMedia
import com.veldevia.android.redesign.model.riderequest.RideRequest
import com.veldevia.android.redesign.model.stops.allRouteStops
import com.veldevia.android.redesign.services.liveactivity.manager.LiveActivityManager
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

/**
 * Every chain is subscribed inside init, so the coordinator reacts to input as soon as it is
 * constructed. The CheckResult lint is suppressed because the Disposables returned by subscribe
 * are not stored.
 */
@SuppressLint("CheckResult")
class OrderCreationCoordinator(
    private val rideManager: RideStateManager,
    private val rideActionsHandler: RideFlowCoordinator,
    private val orderRepository: OrderRepository,
    private val rideRepository: RideOrderRepository,
    private val userManagementRepository: UserSessionManager,
    private val liveActivityManager: LiveActivityManager
) {

    /**
     * Every UI effect produced by the coordinator is pushed here. A PublishSubject keeps no
     * history, so an observer receives only effects emitted after it subscribes, and an effect
     * emitted while nobody listens is lost.
     */
    val actionSubject: PublishSubject<RideStateManager.UiEffect> = PublishSubject.create()

    /**
     * Streams are declared first and subscribed at the end. Every withLatestFrom on
     * userSettingsStream or paymentStream drops, rather than queues, a source item that arrives
     * before each of those streams has emitted at least once.
     */
    init {
        // Create order requests coming from the ride manager
        val createOrderRequests = rideManager.userInputSubject
            .filter { it is RideStateManager.UserInput.CreateRide }
            .map { it as RideStateManager.UserInput.CreateRide }
            .map { MakeOrderParams(it.orderData, it.card3DSCategoryMedia) }
            .shareInScope()

        // Results returned by the 3DS web view
        val card3dsInputs = rideManager.userInputSubject
            .filter { it is RideStateManager.UserInput.Card3DsResult }
            .map { (it as RideStateManager.UserInput.Card3DsResult).card3DSecureActivityContractOutput }
            .shareInScope()

        // A canceled 3DS page ends here. It clears the ride through rideActionsHandler and sets
        // the status to OrderStatus.None.
        val card3dsResults = card3dsInputs
            .filter { it is Card3DSecureWebViewActivity.Card3DSecureResult.Canceled }
            .map { it as Card3DSecureWebViewActivity.Card3DSecureResult.Canceled }
            .shareInScope()

        // A completed 3DS page carries only its OrderStateResult, so response, ride and media are
        // left null. On Success, createOrderSuccessResponseProcess takes the response and ride
        // from the result's own CreateOrderFlow. A completed page that asks for 3DS again has no
        // response, so it becomes Fail with an empty CreateOrderResponse.
        val card3dsWebViewParams = card3dsInputs
            .filter { it is Card3DSecureWebViewActivity.Card3DSecureResult.Completed }
            .map { it as Card3DSecureWebViewActivity.Card3DSecureResult.Completed }
            .map { result ->
                val params = CreateOrderSuccessResponseProcessParams(
                    card3DSResult = result.result,
                    createOrderResponse = null,
                    ride = null,
                    card3DSCategoryMedia = null
                )
                // The Card3DSecure source is what the failure analytics report, through
                // analyticsName, for failures after a 3DS page.
                Pair<OrderProcessResult, OrderCreationSource>(
                    createOrderSuccessResponseProcess(params),
                    OrderCreationSource.Card3DSecure
                )
            }
            .shareInScope()

        // Orders reported as created by the ride manager
        val createRideSuccesses = rideManager.userInputSubject
            .filter { it is RideStateManager.UserInput.CreateRideSuccess }
            .map { it as RideStateManager.UserInput.CreateRideSuccess }
            .shareInScope()

        // Google Pay results
        val googlePayResults = rideManager.userInputSubject
            .filter { it is RideStateManager.UserInput.GooglePayResult }
            .map { (it as RideStateManager.UserInput.GooglePayResult).result }
            .shareInScope()

        // A canceled Google Pay result is handled like a canceled 3DS page: the ride is cleared
        // and the status becomes OrderStatus.None.
        val stateAResults = googlePayResults
            .filter { it is OrderStateInteractor.PaymentAction.Canceled }
            .shareInScope()

        val stateBResults = googlePayResults
            .filter { it is OrderStateInteractor.PaymentAction.Error }
            .map {
                // A Google Pay error goes straight to failure handling with the response and ride
                // taken from its params, without passing through
                // createOrderSuccessResponseProcess.
                val failed = it as OrderStateInteractor.PaymentAction.Error
                Pair<ResultHolder<CreateOrderResponse>, OrderCreationSource>(
                    ResultHolder(failed.params.createOrderResponse),
                    OrderCreationSource.CreateOrder(failed.params.ride)
                )
            }
            .shareInScope()

        // Validation in progress is only shown to the UI, as
        // OrderStatus.GooglePayValidatingPayment.
        val stateCResults = googlePayResults
            .filter { it is OrderStateInteractor.PaymentAction.ValidatingPayment }
            .shareInScope()

        // Rides loaded by id
        val startRideWithIdInputs = rideManager.userInputSubject
            .filter { it is RideStateManager.UserInput.StartRideWithId }
            .map { it as RideStateManager.UserInput.StartRideWithId }
            .shareInScope()

        // Each request that passes throttleOnClick(2000L) does two things: it triggers the API
        // call in orderSubmissions and it is shown at once as OrderStatus.CreateTrigger through
        // orderResultMapped.
        val throttledCreateRequests = createOrderRequests
            .throttleOnClick(2000L)
            .doOnNext { Logger.debug("makeOrder $it") }
            .shareInScope()

        // Calls the create order API with the latest user settings
        val orderSubmissions = throttledCreateRequests
            .withLatestFrom(userManagementRepository.userSettingsStream(), userManagementRepository.paymentStream())
            .switchMap { (params, settings) ->
                val orderRequest = RideOrderRequest(params.orderData, true)
                // The URL is picked in this order: the car class createOrderUrl, then the settings
                // defaultOrderingUrl, then a path built from the user's phone. Null and empty strings
                // both count as absent.
                val orderingUrl = params.getOrderingUrl(settings.defaultOrderingUrl)

                Logger.debug("callCreateOrder createOrderUrlParams $orderingUrl")

                // Because this runs inside switchMap, a newer request disposes the call still
                // running for an older one, so only the latest request's answer is processed. The
                // answer is bundled with its params, settings, request and URL so later steps can
                // destructure them.
                orderRepository.callCreateOrder(orderRequest, orderingUrl)
                    .map { result -> HiFive(result, params, settings, orderRequest, orderingUrl) }
            }
            .shareInScope()

        // Keeps only Data answers. The first map pairs the cast result with the bundle, and the
        // second rebuilds the bundle with its first slot typed as CreateOrderState.Data. Later
        // lambdas can therefore read createOrderResponse without casting.
        val successfulOrders = orderSubmissions
            .filter { (result) -> result is CreateOrderState.Data }
            .map { five -> five.component1() as CreateOrderState.Data to five }
            .shareInScope()
            .map { (result, five) ->
                val (_, params, settings, orderRequest, orderingUrl) = five
                HiFive(result, params, settings, orderRequest, orderingUrl)
            }
            .shareInScope()

        // Error answers become a ResultHolder carrying an ApiException (see toResultHolder). Each
        // is paired with a fresh Ride built from the order data and the settings of that
        // submission.
        val reconstructedErrors = orderSubmissions
            .filter { (result) -> result is CreateOrderState.Error }
            .map { (result, params, settings) ->
                Pair(toResultHolder(result as CreateOrderState.Error), params.orderData.toRide(settings))
            }
            .shareInScope()

        // Orders answered with a code become ride requests
        val rideRequests = successfulOrders
            .filter { (result) -> result.createOrderResponse.hasCodeInfo() }
            .map { (result, params, settings) ->
                Quadruple(result, params, settings, result.createOrderResponse.requestId ?: "")
            }
            .map { (result, params, settings, requestId) ->
                val ride = params.orderData.toRide(settings)
                // An answer with code info skips the payment checks entirely. It becomes a
                // RideRequest, which is saved in settings and then mapped to OrderStatus.None.
                buildRideRequest(requestId, result.createOrderResponse, ride)
            }
            .shareInScope()

        // Answers without code info go through the payment checks, and completed 3DS pages are
        // merged in here. Both are then sorted by the same four filters below. A None result
        // matches none of those filters and is dropped without any status.
        val orderResults = Observable.merge(
            successfulOrders
                .filter { (result) -> !result.createOrderResponse.hasCodeInfo() }
                .map { (result, params, settings) ->
                    val ride = params.orderData.toRide(settings).apply {
                        orderForSomeoneElseUrl = result.createOrderResponse.orderForSomeoneElseResponse?.url
                        ofseTrackingUrl = result.createOrderResponse.orderForSomeoneElseResponse?.url
                    }

                    val orderStateInteractor = OrderStateInteractor.Companion
                    // When isRideEligible returns true, the answer takes the Google Pay
                    // pre-authorization path and the 3DS order state is never evaluated for it.
                    val paymentReq = orderStateInteractor.isRideEligible(result.createOrderResponse, ride)

                    if (paymentReq) {
                        Logger.debug("makeOrder Data google pay preauthorization flow")
                        val googlePayFlowParams = GooglePayFlowParams(
                            createOrderResponse = result.createOrderResponse,
                            ride = ride,
                            card3DSOrderConfirmationMedia = params.card3DSCategoryMedia.orderConfirmation
                        )
                        Pair<OrderProcessResult, OrderCreationSource>(
                            OrderProcessResult.LaunchGooglePayFlow(googlePayFlowParams),
                            OrderCreationSource.CreateOrder(ride)
                        )
                    } else {
                        // Otherwise the interactor rates the answer as a CreateOrderFlow.
                        // createOrderSuccessResponseProcess then turns that rating into Success, a
                        // 3DS web view launch, Fail or None.
                        val card3dsResult = orderStateInteractor.toResult(
                            OrderStateInteractor.OrderStateFlow.CreateOrderFlow(
                                result.createOrderResponse,
                                ride,
                                params.card3DSCategoryMedia.orderConfirmation
                            )
                        )

                        val createOrderSuccessResponseSetsParams = CreateOrderSuccessResponseProcessParams(
                            card3DSResult = card3dsResult,
                            createOrderResponse = result.createOrderResponse,
                            ride = ride,
                            card3DSCategoryMedia = params.card3DSCategoryMedia
                        )

                        Logger.debug("makeOrder Data 3dsFlow card3dResult $card3dsResult")
                        Pair<OrderProcessResult, OrderCreationSource>(
                            createOrderSuccessResponseProcess(createOrderSuccessResponseSetsParams),
                            OrderCreationSource.CreateOrder(ride)
                        )
                    }
                },
            card3dsWebViewParams
        ).shareInScope()

        // Success results are merged with orders reported directly through CreateRideSuccess in
        // rideRequestOutcomes.
        val successParams = orderResults
            .filter { it.first is OrderProcessResult.Success }
            .map { it.first as OrderProcessResult.Success }
            .shareInScope()

        // Fail results keep their source, so the failure analytics can tell a direct create-order
        // failure from one that follows a 3DS page.
        val failureParams = orderResults
            .filter { it.first is OrderProcessResult.Fail }
            .map { (result, source) ->
                Pair<ResultHolder<CreateOrderResponse>, OrderCreationSource>(
                    ResultHolder((result as OrderProcessResult.Fail).createOrderResponse),
                    source
                )
            }
            .shareInScope()

        // Each launch is sent as UiEffect.Launch3dsWebView. The page's answer comes back later as
        // a Card3DsResult input.
        val lunch3dsParams = orderResults
            .filter { it.first is OrderProcessResult.Lunch3dsWebView }
            .map { (it.first as OrderProcessResult.Lunch3dsWebView).lunch3dsWebViewParams }
            .shareInScope()

        // Each launch is sent as an OrderCreationStatusEffect. The payment's result comes back
        // later as a GooglePayResult input.
        val googlePayParams = orderResults
            .filter { it.first is OrderProcessResult.LaunchGooglePayFlow }
            .map { (it.first as OrderProcessResult.LaunchGooglePayFlow).googlePayFlowParams }
            .shareInScope()

        // Turns a successful create order response into an outcome
        val rideRequestOutcomes = Observable.merge(
            createRideSuccesses.map { Pair(it.createOrderResponse, it.ride) },
            successParams.map { Pair(it.createOrderResponse, it.ride) }
        )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (pair, settings) -> Triple(pair.first, pair.second, settings) }
            .doOnNext { Logger.debug("onCreateOrderSuccess") }
            .map { (result, ride, settings) ->
                ride.id = result.orderId
                // The order id from the answer is written onto the ride before any branch is
                // tested, so even the error outcome leaves it set. Branches are tested in order.
                // Example: no code info, orderId 42, not a future order, not for someone else and
                // isUnreserved true gives status "Unreserved" and the FutureOrderCreated outcome.
                if (result.hasCodeInfo()) {
                    val requestId = result.requestId ?: ""
                    OrderCreationOutcome.RideRequestCreated(buildRideRequest(requestId, result, ride))
                } else if (result.orderId <= 0L) {
                    // Example: an answer without code info and with orderId 0, or any negative id,
                    // is treated as a creation error.
                    OrderCreationOutcome.CreateError
                } else if (ride.isOrderedAsFutureOrder) {
                    // A future order gets the B2cOrderForSomeoneElseCreated outcome even when it
                    // is also for someone else. Its status depends on isUnreserved.
                    ride.setStatus(if (ride.isUnreserved) "Unreserved" else "Unknown")
                    // Settings travel with the outcome so that the subscriber can store the ride
                    // in settings.
                    OrderCreationOutcome.B2cOrderForSomeoneElseCreated(ride, settings)
                } else if (ride.isOrderForSomeoneElseActive) {
                    // A ride ordered for someone else that is not a future order is shown only as
                    // a status. No settings update or session request is made for it.
                    ride.setStatus(if (ride.isUnreserved) "Unreserved" else "Unknown")
                    OrderCreationOutcome.OrderForSomeoneElseCreated(ride)
                } else if (ride.isUnreserved) {
                    ride.setStatus("Unreserved")
                    // An unreserved ride that is neither a future order nor for someone else is
                    // the only outcome that later registers the live activity, provided its id is
                    // above zero.
                    OrderCreationOutcome.FutureOrderCreated(ride, settings)
                } else {
                    // Only an ordinary created ride gets the status "Routing" and updates the
                    // AppProfile flags. The default ride type follows the ride's isBusiness, and
                    // the credit-card failure flag is cleared.
                    ride.setStatus("Routing")
                    AppProfile.instance.isDefaultRideType = ride.isBusiness
                    AppProfile.instance.isCreditCardFailed = false
                    OrderCreationOutcome.Created(ride)
                }
            }
            .shareInScope()

        // Code answers that arrive as created orders are merged with the direct code answers in
        // rideRequestsMerged.
        val rideRequestOutcomes_filtered = rideRequestOutcomes
            .filter { it is OrderCreationOutcome.RideRequestCreated }
            .map { (it as OrderCreationOutcome.RideRequestCreated).rideRequest }
            .shareInScope()

        // CreateError outcomes carry no ApiException. They are shown as OrderStatus.CreateError
        // with a null error and hasOutstandingBalance false.
        val cancelEvents = rideRequestOutcomes
            .filter { it is OrderCreationOutcome.CreateError }
            .map { it as OrderCreationOutcome.CreateError }
            .shareInScope()

        // For each FutureOrderCreated outcome, a new session is requested and the ride is stored
        // in settings before the ride is passed on. The same rides then feed both the live
        // activity registration and the FutureOrderCreated status.
        val rideCreatedRides = rideRequestOutcomes
            .filter { it is OrderCreationOutcome.FutureOrderCreated }
            .map { it as OrderCreationOutcome.FutureOrderCreated }
            .doOnNext { outcome ->
                userManagementRepository.onUserManagementInput(
                    UserSessionManager2.UserManagementInput.RequestCreateSession(
                        UserSessionManager2.RequestCreateSessionParams(false, false)
                    )
                )
                userManagementRepository.updateRideInSettings(true, outcome.ride, outcome.userSettings)
            }
            .map { it.ride }
            .shareInScope()

        val rideUpdatedRides = rideRequestOutcomes
            .filter { it is OrderCreationOutcome.OrderForSomeoneElseCreated }
            .map { (it as OrderCreationOutcome.OrderForSomeoneElseCreated).ride }
            .shareInScope()

        // These outcomes get the same session request and settings update as future orders, but no
        // live activity registration.
        val rideAssignedRides = rideRequestOutcomes
            .filter { it is OrderCreationOutcome.B2cOrderForSomeoneElseCreated }
            .map { it as OrderCreationOutcome.B2cOrderForSomeoneElseCreated }
            .doOnNext { outcome ->
                userManagementRepository.onUserManagementInput(
                    UserSessionManager2.UserManagementInput.RequestCreateSession(
                        UserSessionManager2.RequestCreateSessionParams(false, false)
                    )
                )
                userManagementRepository.updateRideInSettings(true, outcome.ride, outcome.userSettings)
            }
            .map { it.ride }
            .shareInScope()

        // Only Created outcomes become the current ride here and are reported to ride-created
        // analytics. The other outcomes change only the shown status.
        val rideStartedRides = rideRequestOutcomes
            .filter { it is OrderCreationOutcome.Created }
            .map { (it as OrderCreationOutcome.Created).ride }
            .shareInScope()

        // Failed orders together with the outstanding balance
        val statusWithBalance = Observable.merge(
            reconstructedErrors.map { (result, ride) ->
                Pair<ResultHolder<CreateOrderResponse>, OrderCreationSource>(result, OrderCreationSource.CreateOrder(ride))
            },
            failureParams,
            stateBResults
        )
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (pair, settings) -> Triple(pair.first, pair.second, settings) }
            .map { (result, source, settings) -> Quadruple(result, source, settings, settings.outstandingBalance) }
            .doOnNext { (failedResults, source) ->
                try {
                    // Failures arrive here from three places: API errors, Fail results and Google
                    // Pay errors. The try also wraps errorCode and errorMessage, so any exception
                    // while reading the error skips only this event's tracking, and the status and
                    // balance steps still run.
                    AnalyticsEventTracker.instance.trackCreateOrderFailed(
                        errorCode(failedResults),
                        errorMessage(failedResults),
                        source.analyticsName
                    )
                } catch (e: Exception) {
                    // analytics failures are ignored
                }
            }
            .shareInScope()

        // CreateTrigger is one of the statuses that isActive counts as active.
        val orderResultMapped = throttledCreateRequests
            .map { OrderStatus.CreateTrigger(it.orderData) }
            .shareInScope()

        // Ride requests from both sources are saved in settings and then end as OrderStatus.None.
        val rideRequestsMerged = Observable.merge(
            rideRequests,
            rideRequestOutcomes_filtered
        ).shareInScope()

        // Ride requests, canceled 3DS pages and canceled Google Pay all set the UI status to
        // OrderStatus.None, whatever their content.
        val activeRideEvents = Observable.merge<Any>(
            rideRequestsMerged,
            card3dsResults,
            stateAResults
        )
            .map { OrderStatus.None }
            .shareInScope()

        // Because this runs inside switchMap, a second StartRideWithId that arrives before the
        // details load drops the first request's answer.
        val startRideResults = startRideWithIdInputs
            .switchMap { (rideId, isStreetHail) ->
                rideRepository.requestRideDetails(rideId)
                    .map { Pair<OrderCreationSource, Boolean>(OrderCreationSource.RideDetails(it), isStreetHail) }
            }
            .shareInScope()

        // Only details that hold a ride pass this filter, which is what makes the !! on the next
        // line hold.
        val startRideFlags = startRideResults
            .filter { (source) -> (source as? OrderCreationSource.RideDetails)?.ride != null }
            .map { (source, isStreetHail) -> Pair((source as OrderCreationSource.RideDetails).ride!!, isStreetHail) }
            .shareInScope()

        // Saves ride requests created for code orders
        rideRequestsMerged
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .subscribe { (rideRequest, settings) ->
                Logger.debug("createOrderFinishedSuccessCodeOrder")
                // The list set here holds only this one request. The changed settings are then
                // pushed back through onUserSettings.
                settings.setRideRequests(arrayListOf(rideRequest))
                userManagementRepository.onUserSettings(settings)
            }

        Observable.merge(
            card3dsResults.map { Unit },
            stateAResults.map { Unit }
        ).subscribe {
            Logger.debug("onClearRide")
            // Canceled 3DS and canceled Google Pay both emit Unit on the handler's subject, logged
            // as onClearRide.
            rideActionsHandler.actionSubject.onNext(Unit)
        }

        lunch3dsParams.subscribe { params ->
            Logger.debug("Launch3dsWebView")
            // The parameters carry the response, the ride and the order-confirmation media the web
            // view needs.
            actionSubject.onNext(
                RideStateManager.UiEffect.Launch3dsWebView(params)
            )
        }

        googlePayParams.subscribe { params ->
            Logger.debug("LaunchGooglePayFlow")
            actionSubject.onNext(
                RideStateManager.UiEffect.OrderCreationStatusEffect(
                    OrderStatus.LaunchGooglePayFlow(params)
                )
            )
        }

        stateCResults.subscribe {
            Logger.debug("GooglePayValidatingPayment")
            actionSubject.onNext(
                RideStateManager.UiEffect.OrderCreationStatusEffect(
                    OrderStatus.GooglePayValidatingPayment
                )
            )
        }

        // Emitted for every details answer: true when the details hold a ride, false when they do
        // not.
        startRideResults
            .map { (source) -> (source as? OrderCreationSource.RideDetails)?.ride != null }
            .subscribe { isPayWithGettCreated ->
                Logger.debug("PayWithGettCreated $isPayWithGettCreated")
                actionSubject.onNext(
                    RideStateManager.UiEffect.PayWithAppCreated(isPayWithGettCreated)
                )
            }

        // Registers the live activity for future orders
        rideCreatedRides
            .filter { it.id > 0L }
            .subscribe { ride ->
                try {
                    // A failing server registration is logged and does not end the subscription.
                    // Later rides are still registered.
                    Logger.error("RideCreationHandler", "register live activity on server")
                    liveActivityManager.registerWithServer(ride.id)
                } catch (e: Exception) {
                    Logger.error("RideCreationHandler", "Failed to register live activity: ${e.message}")
                }
            }

        // Collects every order status for the UI. Example: a failure whose settings have a
        // non-null outstandingBalance gives CreateError with hasOutstandingBalance true. A
        // CreateError outcome instead gives a null error and false.
        Observable.merge(
            Observable.merge<OrderStatus>(
                cancelEvents
                    .withLatestFrom(userManagementRepository.userSettingsStream())
                    .map { (_, settings) -> settings }
                    .map { OrderStatus.CreateError(null, false, it) },
                rideCreatedRides.map { OrderStatus.FutureOrderCreated(it) },
                rideUpdatedRides.map { OrderStatus.OrderForSomeoneElseCreated(it) },
                rideAssignedRides.map { OrderStatus.B2cOrderForSomeoneElseCreated(it) }
            ),
            Observable.merge<OrderStatus>(
                statusWithBalance.map { (failedResults, _, settings, balance) ->
                    OrderStatus.CreateError(failedResults.error, balance != null, settings)
                },
                orderResultMapped,
                activeRideEvents
            ),
            rideStartedRides.map { OrderStatus.Created(it) }
        )
            .subscribe { status ->
                Logger.debug("onOrderCreationStatus $status")
                actionSubject.onNext(RideStateManager.UiEffect.OrderCreationStatusEffect(status))
            }

        statusWithBalance.subscribe { (_, _, settings, balance) ->
            Logger.debug("onOutstandingBalance")
            // Runs for every failure, so the balance from the latest settings is passed even when
            // it is null.
            userManagementRepository.setOutstandingBalance(settings, balance)
        }

        // A ride becomes current in two cases: when an order is created the ordinary way, or when
        // details loaded by id hold a ride.
        val rideChanges = Observable.merge(
            rideStartedRides,
            startRideFlags.map { it.first }
        )

        rideChanges
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .doOnNext { (ride, settings) -> reportRideCreated(ride, settings) }
            .map { it.first }
            .subscribe { validRide ->
                Logger.debug("onOrderCreated setCurrentRide $validRide")
                // Analytics run in doOnNext before setCurrentRide, and nothing runs until the
                // settings stream has emitted once.
                rideManager.setCurrentRide(validRide, "Ride Created")
            }

        // Street-hail rides show a success toast one second after their details load. RxJava's
        // delay emits on the computation scheduler, so observeOn moves the effect to the main
        // thread.
        startRideFlags
            .map { it.second }
            .filter { it }
            .delay(1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                actionSubject.onNext(
                    RideStateManager.UiEffect.ShowToast(
                        ActivityEffect(
                            NativeText.Resource(R.string.street_hail_verification_success),
                            1
                        )
                    )
                )
            }
    }

    /** Build ride request from ride and server response */
    private fun buildRideRequest(requestId: String, createOrderResponse: CreateOrderResponse, ride: Ride): RideRequest {
        // Example: a ride with no car class yields a Private request whose category is parsed from
        // an empty string and whose sub category, uuid and media are null. Null route stops are
        // left out.
        val carClass = ride.rideCarClass
        return RideRequest(
            requestId = requestId,
            source = RideRequest.Source.Mobile,
            type = if (carClass?.isBusiness == true) RideRequest.Type.Business else RideRequest.Type.Private,
            codeInfo = createOrderResponse.codeInfo,
            carClass = RideRequest.CarClass(
                category = RideRequest.CarClass.Category.parse(carClass?.category ?: ""),
                subCategory = carClass?.subCategory,
                uuid = carClass?.uuid,
                media = carClass?.rideRequestClassSettingsAndMedia
            ),
            // The ride carries its payment type id and its payment method type; both are sent.
            payment = RideRequest.Payment(
                paymentType = RideRequest.Payment.getPaymentTypeName(ride.paymentType),
                paymentMethodType = ride.paymentMethodType
            ),
            stops = ride.allRouteStops.filterNotNull()
        )
    }

    /**
     * The failed create-order call as the error handling reads it: the response as data, and as
     * error the exception the repository set on it (no connection, timeout), else one made of the
     * server's error code and message that carries the response.
     */
    private fun toResultHolder(error: CreateOrderState.Error): ResultHolder<CreateOrderResponse> {
        val response = error.createOrderResponse
        return ResultHolder<CreateOrderResponse>(response).apply {
            // An overrideApiException on the response takes precedence. Otherwise the error code
            // defaults to 0, and the message falls back from errorMessage to serverMessage.
            // Example: a null response gives ApiException(0, null, null) and statusCode 0.
            this.error = response?.overrideApiException
                ?: ApiException(
                    response?.errorCode ?: 0,
                    response?.errorMessage ?: response?.serverMessage,
                    response
                )
            statusCode = response?.httpCode ?: 0
        }
    }

    /**
     * Extracts a user-facing error message from the server response or the error state.
     */
    private fun errorMessage(orderCreationResponse: ResultHolder<CreateOrderResponse>): String {
        // Reads only the holder's error, never its data. The order of fallbacks is: the dialog
        // body from the error's data, then the exception's non-empty message, then its cause's
        // message, then an empty string.
        val data = orderCreationResponse.error?.data

        if (data is CreateOrderResponse && data.errorDialogContent != null)
            return data.errorDialogContent.body

        // fallback to the exception's own message when the response has no error dialog content.
        if (orderCreationResponse.error != null) {
            (orderCreationResponse.error as ApiException).message?.takeIf { it.isNotEmpty() }?.let { return it }
            (orderCreationResponse.error as ApiException).cause?.message?.let { return it }
        }
        return ""
    }

    /**
     * Returns the specific system error code from the ApiException.
     */
    private fun errorCode(orderCreationResponse: ResultHolder<CreateOrderResponse>): Int =
        orderCreationResponse.error?.errorCode ?: 0

    /**
     * Success needs a CreateOrderFlow inside the result, otherwise it gives None. Required3DSecure
     * needs a response and a non-empty redirect URL, otherwise it gives Fail; it also needs a ride
     * and media, otherwise None. Error gives Fail in both branches, building a response that
     * carries the error message when none is given. InProgress gives None. Callers drop None
     * without any status.
     */
    private fun createOrderSuccessResponseProcess(params: CreateOrderSuccessResponseProcessParams): OrderProcessResult {
        Logger.info("createOrderSuccessResponseProcess params.card3DSResult - ${params.card3DSResult}")

        return when (params.card3DSResult) {
            is OrderStateResult.Success -> {
                Logger.info("createOrderSuccessResponseProcess Success")
                (params.card3DSResult.orderStateFlow as? OrderStateInteractor.OrderStateFlow.CreateOrderFlow)?.let {
                    OrderProcessResult.Success(
                        createOrderResponse = it.createOrderResponse,
                        ride = it.ride
                    )
                } ?: OrderProcessResult.None
            }
            is OrderStateResult.Required3DSecure -> {
                Logger.info("createOrderSuccessResponseProcess Required3DSecure Url: ${params.card3DSResult.redirectUrl} payDebtResponseData: ${params.createOrderResponse}")
                // Example: after a completed 3DS page the response is null, so a second 3DS
                // request ends as Fail with an empty CreateOrderResponse.
                if (params.createOrderResponse == null || params.card3DSResult.redirectUrl.isEmpty()) {
                    OrderProcessResult.Fail(
                        params.createOrderResponse ?: CreateOrderResponse()
                    )
                } else {
                    Logger.info("lunch3dsWebView response: ${params.createOrderResponse} ")

                    params.run {
                        val lunch3dsWebViewParams = ride?.let { ride ->
                            card3DSCategoryMedia?.let { media ->
                                Lunch3dsWebViewParams(
                                    createOrderResponse = params.createOrderResponse,
                                    ride = ride,
                                    card3DSOrderConfirmationMedia = media.orderConfirmation
                                )
                            }
                        }

                        // A missing ride or media gives None even when the URL is valid, so no web
                        // view opens and no failure is shown.
                        lunch3dsWebViewParams?.let {
                            OrderProcessResult.Lunch3dsWebView(it)
                        } ?: OrderProcessResult.None
                    }
                }
            }
            is OrderStateResult.Error -> {
                Logger.info("createOrderSuccessResponseProcess Error")
                if (params.createOrderResponse == null) {
                    OrderProcessResult.Fail(
                        CreateOrderResponse().also { it.errorMsg = params.card3DSResult.errorMessage }
                    )
                } else {
                    OrderProcessResult.Fail(
                        params.createOrderResponse
                    )
                }
            }
            OrderStateResult.InProgress -> {
                OrderProcessResult.None
            }
        }
    }

    /**
     * Business rides send nothing. B2C rides send the ride id as text, the payment type, the
     * AppsFlyer id for the app context, and the registration origin and region from
     * ApplicationSettings.
     */
    private fun reportRideCreated(ride: Ride, settings: UserSettings) {
        // Only private (B2C) rides are reported to analytics; the default ride type is business.
        if (!ride.isBusiness) {
            val paymentType = ride.paymentType
            AnalyticsEventTracker.instance.trackB2cOrderCreated(
                ride.id.toString(),
                paymentType.toString(),
                AppsFlyerLib.getInstance()
                    .getAppsFlyerUID(GettApplication.appContext),
                AppProfile.pendingText,
                ApplicationSettings.getInstance().registrationOrigin,
                ApplicationSettings.getInstance().regionCode
            )
        }
    }

    /**
     * One create request: the order together with the 3DS media whose orderConfirmation later
     * fills the Google Pay and web view parameters.
     */
    data class MakeOrderParams(val orderData: OrderData, val card3DSCategoryMedia: Card3DSCategoryMedia) {
        fun getOrderingUrl(defaultOrderingUrl: String?): String = orderData.resolveOrderingUrl(defaultOrderingUrl)

        private fun OrderData.resolveOrderingUrl(defaultOrderingUrl: String?): String {
            val ccUrl = carClass.createOrderUrl
            if (!ccUrl.isNullOrEmpty())
                return ccUrl
            if (!defaultOrderingUrl.isNullOrEmpty())
                return defaultOrderingUrl
            // Example: an empty createOrderUrl and a null default fall through to this path. The
            // phone is read from ApplicationSettings at the time of the call.
            return "server/3_3/phone/${ApplicationSettings.getInstance().userPhone}/create_order"
        }
    }

    // Other Data Classes
    data class CreateOrderSuccessResponseProcessParams(
        val card3DSResult: OrderStateResult,
        val createOrderResponse: CreateOrderResponse?,
        val ride: Ride?,
        val card3DSCategoryMedia: Card3DSCategoryMedia?
    )

    /**
     * Carried to the UI inside OrderStatus.LaunchGooglePayFlow.
     */
    data class GooglePayFlowParams(val createOrderResponse: CreateOrderResponse, val ride: Ride, val card3DSOrderConfirmationMedia: Card3DSOrderConfirmationMedia)
    /**
     * Carried to the UI inside UiEffect.Launch3dsWebView.
     */
    data class Lunch3dsWebViewParams(val createOrderResponse: CreateOrderResponse, val ride: Ride, val card3DSOrderConfirmationMedia: Card3DSOrderConfirmationMedia)

    /**
     * In init, None is dropped, Success joins rideRequestOutcomes, Fail goes to failure handling,
     * and the two launch variants become UI effects.
     */
    sealed class OrderProcessResult {
        data object None : OrderProcessResult()
        data class Success(val createOrderResponse: CreateOrderResponse, val ride: Ride) : OrderProcessResult()
        data class Lunch3dsWebView(val lunch3dsWebViewParams: Lunch3dsWebViewParams) : OrderProcessResult()
        data class Fail(val createOrderResponse: CreateOrderResponse) : OrderProcessResult()
        data class LaunchGooglePayFlow(val googlePayFlowParams: GooglePayFlowParams) : OrderProcessResult()
    }

    /**
     * Each outcome is filtered into its own stream in init. The two outcomes that carry settings
     * pass them to updateRideInSettings.
     */
    sealed class OrderCreationOutcome {
        data class Created(val ride: Ride) : OrderCreationOutcome()
        data class RideRequestCreated(val rideRequest: RideRequest) : OrderCreationOutcome()
        data class OrderForSomeoneElseCreated(val ride: Ride) : OrderCreationOutcome()
        data class FutureOrderCreated(val ride: Ride, val userSettings: UserSettings) : OrderCreationOutcome()
        data class B2cOrderForSomeoneElseCreated(val ride: Ride, val userSettings: UserSettings) : OrderCreationOutcome()
        data object CreateError : OrderCreationOutcome()
    }

    sealed class OrderStatus {
        data object None : OrderStatus()
        data class B2cOrderForSomeoneElseCreated(val ride: Ride) : OrderStatus()
        data class OrderForSomeoneElseCreated(val ride: Ride) : OrderStatus()
        data class Created(private val ride: Ride) : OrderStatus()
        data class FutureOrderCreated(val ride: Ride) : OrderStatus()
        data class CreateError(val error: ApiException?, val hasOutstandingBalance: Boolean, val userSettings: UserSettings) : OrderStatus()
        data class CancelError(val message: String) : OrderStatus()
        data object Canceled : OrderStatus()
        data class CreateTrigger(val orderData: OrderData?) : OrderStatus()
        data class LaunchGooglePayFlow(val params: GooglePayFlowParams) : OrderStatus()
        data object GooglePayValidatingPayment : OrderStatus()
        /**
         * True only for CreateTrigger, LaunchGooglePayFlow and GooglePayValidatingPayment, the
         * statuses emitted before an order has a final result. None and every result status give
         * false.
         */
        fun isActive(): Boolean {
            return this is OrderStatus.CreateTrigger
                    || this is OrderStatus.LaunchGooglePayFlow
                    || this is OrderStatus.GooglePayValidatingPayment
        }
    }
}

/**
 * The ride an order creates, as far as the order tells it: the class, the addresses, the time, the
 * payment and the extra fields. The server's answer (id, status) is set on it afterwards. A pickup
 * contact other than the user makes it an order for someone else.
 */
internal fun OrderData.toRide(settings: UserSettings): Ride = Ride().also { ride ->
    ride.rideCarClass = carClass
    // The destination is set only when destinationData is GettAddressData.Data. Otherwise
    // destinationLocation stays as Ride() left it.
    ride.pickupLocation = pickupData.geocode
    (destinationData as? GettAddressData.Data)?.let { ride.destinationLocation = it.address.geocode }
    ride.isBusiness = isOfflineMode
    ride.comment = noteToDriver
    // The time zone comes from the settings passed in, which in init are the latest from
    // userSettingsStream.
    ride.orderTimeZone = settings.timeZone
    // A null schedule time, or one of zero or below, leaves scheduleAtDate unset. A positive value
    // is read by java.util.Date as epoch milliseconds.
    scheduleAtDate?.takeIf { it > 0 }?.let { ride.scheduleAtDate = java.util.Date(it) }
    ride.isOrderedAsFutureOrder = isScheduled
    ride.paymentType = paymentType
    // A null paymentMethodType leaves the ride's paymentMethodType null. Otherwise its name is
    // stored.
    ride.paymentMethodType = paymentMethodType?.name
    ride.setSelectedPriceCommunicationOrderOption(priceCommunicationOption)
    ride.flightInformation = flightInformation
    // Null generic or reference fields leave the ride's fields untouched.
    genericFields?.let { ride.setGenericFields(it) }
    referenceFields?.let { ride.setReferenceFieldsHashMap(it) }
    // No contact, or a contact marked as the current user, leaves the passenger unset and the
    // order-for-someone-else flag untouched.
    pickupData.contact?.takeIf { !it.isCurrentUser }?.let { contact ->
        ride.ridePassenger = contact
        ride.setOrderForSomeoneElse(true)
    }
}
