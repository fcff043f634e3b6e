/*
 * Wraps an ApiClient to load payment methods, balance and top-up eligibility and credit cards, set
 * the default payment and delete cards, all as RxJava Observables. Most public calls turn errors
 * into result values (TopUpState.Failure, PaymentResult.Failure, ApiError,
 * DeleteCardResult.Failed) with onErrorReturn, so subscribers get a value instead of onError.
 * sendDeleteCreditCard and sendPaymentRequest do not catch errors. observeCreditCards and
 * refreshCards start from the UserPaymentMethodData snapshot and combine it with server responses
 * and the UserSessionManager settings stream. They split the results into success and failure
 * branches and merge them again. Card deletions and refreshes push updated card lists back through
 * onUserPaymentManagementInput as side effects.
 */
package unnamed

import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.generateGenericResponseException
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.PaymentMethodType
import com.veldevia.android.redesign.network.exceptions.DeleteCreditCardException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.kotlin.withLatestFrom

/**
 * The api client is the only state held here; values from ApplicationSettings and AppProfile are
 * read or written when each stream runs, not when the repository is built.
 */
class PaymentMethodRepository(protocol: ApiClient) {

    private val api = protocol

    /**
     * Fetches balance & top-up eligibility from the server.
     */
    fun getBalanceTopUp(settings: UserSettings): Observable<TopUpState> =
        callBalanceTopUp(settings)
            .onErrorReturn { throwable ->
                val exception = throwable.generateGenericResponseException()
                Logger.warn(exception, "callBalanceTopUp api failed")
                // The failure is emitted as a normal value and the stream then completes;
                // observeCreditCards depends on this to send the emission to its fallback branch
                // instead of ending with an error.
                TopUpState.Failure(exception)
            }

    /**
     * Sets Google Pay as the user's default payment method.
     */
    fun setGooglePayDefault(): Observable<ApiError> =
        sendPaymentRequest(
            body = SetPaymentDefaultReqBody.createGooglePay()
        )
            .onErrorReturn {
                // Any error is logged and replaced by a newly built ApiError(), so the throwable
                // itself only reaches the log.
                Logger.info("set google pay default payment error: $it")
                ApiError()
            }

    /**
     * Sets a specific payment method as the user's default payment method.
     */
    fun setDefaultPayment(
        isBusiness: Boolean,
        id: String,
        paymentId: String
    ): Observable<ApiError> =
        sendPaymentRequest(
            body = SetPaymentDefaultReqBody.create(isBusiness, id, paymentId)
        )
            .onErrorReturn {
                // Same conversion as the Google Pay variant: any error from sendPaymentRequest
                // becomes a new ApiError value.
                Logger.info("set default payment error: $it")
                ApiError()
            }

    /**
     * Fetches available payment methods from the API.
     */
    fun getPaymentMethodsResult(): Observable<PaymentResult> =
        fetchPaymentMethods()
            .onErrorReturn { throwable ->
                val exception = throwable.generateGenericResponseException()
                Logger.warn(exception, "callPaymentMethod api failed")
                // The cast widens Failure to PaymentResult so the lambda's type matches the
                // upstream Observable<PaymentResult>.
                PaymentResult.Failure(exception) as PaymentResult
            }

    /**
     * Deletes a credit card by the id of its [CreditCard].
     *
     * On success, the card is removed from the known card list and the
     * updated list is pushed to [userManagementRepository].
     */
    fun deleteCreditCard(
        cardId: String,
        userPaymentMethodData: UserPaymentMethodData,
        userManagementRepository: UserSessionManager,
    ): Observable<DeleteCardResult> {
        Logger.info("deleteCreditCard")

        // Errors from the request, and from the doOnNext side effect, all reach onErrorReturn. A
        // DeleteCreditCardException keeps its message and outstandingBalance in Failed; any other
        // error gives a default Failed().
        return sendDeleteCreditCard(cardId)
            .doOnNext { result ->
                if (result is DeleteCardResult.Deleted) {
                    val cards = userPaymentMethodData.creditCards
                    // Example: cards [A, B] and cardId B push [A]. If the id is not in the
                    // snapshot, nothing is pushed, but Deleted is still emitted. The filter
                    // removes every card sharing that id.
                    val deletedCard = cards.firstOrNull { it.cardId == cardId }
                    if (deletedCard != null) {
                        val updatedCards = cards
                            .filter { it.cardId != deletedCard.cardId }

                        // This runs inside doOnNext, so the session manager is updated before
                        // subscribers receive Deleted.
                        userManagementRepository.onUserPaymentManagementInput(
                            PaymentAction.UpdateCreditCards(
                                updatedCards
                            )
                        )
                    }
                }
            }
            .onErrorReturn { throwable ->
                when (throwable) {
                    is DeleteCreditCardException -> DeleteCardResult.Failed(
                        throwable.message,
                        throwable.outstandingBalance,
                    )

                    else -> DeleteCardResult.Failed()
                }
            }
    }

    /**
     * Requests removal of a credit card of the current user's phone number.
     */
    fun sendDeleteCreditCard(
        cardId: String,
    ): Observable<DeleteCardResult> {
        Logger.info("deleteCreditCard")
        // The phone number is read at call time. Each item the API emits becomes Deleted, and
        // errors pass through unchanged.
        return api.deleteCreditCard(ApplicationSettings.getInstance().userPhone, cardId)
            .map { DeleteCardResult.Deleted as DeleteCardResult }
    }

    /**
     * Fetches the credit cards allowed for the user; when the allowed methods
     * can't be loaded, falls back to filtering by business/private card type.
     */
    fun observeCreditCards(
        isBusiness: Boolean,
        userPaymentMethodData: UserPaymentMethodData,
        userManagementRepository: UserSessionManager,
    ): Observable<List<CreditCard>> =
        Observable.just(userPaymentMethodData)
            .take(1)
            .shareInScope()
            .map { creditCardPaymentState -> creditCardPaymentState.paymentListResponse }
            .switchMap { paymentData ->
                userManagementRepository.userSettingsStream()
                    .take(1)
                    .switchMap { settings -> getBalanceTopUp(settings) }
                    .map { balanceState -> balanceState to paymentData }
            }
            .shareInScope()
            .run {
                // Only TopUpState.Success passes here and only Failure passes the branch below, so
                // any other TopUpState would produce no list. On success, the server's allowed
                // methods filter the cached payment list, then credit-card entries become
                // CreditCard objects.
                val success = filter { (balanceState, _) -> balanceState is TopUpState.Success }
                    .map { (balanceState, paymentData) ->
                        (balanceState as TopUpState.Success).methods to paymentData
                    }
                    .shareInScope()
                    .map { (methods, paymentData) ->
                        paymentData.filterPaymentMethods(methods)
                    }
                    .doOnNext(Consumer { pm -> Logger.debug("allowed cards: $pm") })
                    .map { paymentMethods ->
                        paymentMethods.filterIsInstance<PaymentMethod2.CreditCardPayment>()
                    }
                    .map { creditCardMethods ->
                        creditCardMethods.map { method -> method.toCreditCard() }
                    }
                    .shareInScope()

                // When the balance call fails, the allowed types are chosen locally. If isBusiness
                // is true, only CREDIT_CARD_EMPLOYEE is kept; otherwise only CREDIT_CARD_PRIVATE.
                val failure = filter { (balanceState, _) -> balanceState is TopUpState.Failure }
                    .map { (_, paymentData) -> paymentData }
                    .map { paymentResult ->
                        paymentResult.filterPaymentMethods(
                            listOf(
                                if (isBusiness) {
                                    PaymentMethodType.CREDIT_CARD_EMPLOYEE
                                } else {
                                    PaymentMethodType.CREDIT_CARD_PRIVATE
                                }
                            )
                        )
                    }
                    .map { paymentMethods ->
                        paymentMethods.filterIsInstance<PaymentMethod2.CreditCardPayment>()
                    }
                    .map { creditCardMethods ->
                        creditCardMethods.map { method -> method.toCreditCard() }
                    }
                    .shareInScope()

                // Subscribers receive card lists from either branch on one stream. The snapshot is
                // emitted once and settings are taken once per snapshot.
                Observable.merge(success, failure)
            }

    /**
     * Fetches payment methods from the global config API.
     */
    private fun fetchPaymentMethods(): Observable<PaymentResult> =
        api.fetchGlobalConfig()
            .doOnError { Logger.info("get payment method error: $it") }
            .map { response -> PaymentResult.Success(response) as PaymentResult }

    /**
     * Fetches balance & payment method eligibility for a given user.
     */
    private fun callBalanceTopUp(settings: UserSettings): Observable<TopUpState> {
        // The environment id is read when the call is built, not when the repository is created. It is
        // the country code, as the flight check sends it for its own "env".
        val environmentId = ApplicationSettings.getInstance().countryCode ?: ""
        // Only response.data.methods is kept. Errors are logged and passed on here;
        // getBalanceTopUp converts them into Failure.
        return api.fetchGlobalUserData(
            environmentId,
            settings.user.globalId.toString()
        )
            .doOnError { Logger.info("get balance top up error: $it") }
            .map { response -> TopUpState.Success(response.data.methods) as TopUpState }
    }

    /**
     * Gets payment methods, optionally seeding the stream with cached data.
     */
    private fun getPaymentMethods(
        useCache: Boolean,
        userPaymentMethodData: UserPaymentMethodData,
    ): Observable<PaymentResult> {
        // getPaymentMethodsResult already turns errors into Failure, so apiStream does not end
        // with onError. The config-failure analytics event fires once per Failure emitted.
        val apiStream = getPaymentMethodsResult()
            .doOnNext { state ->
                if (state is PaymentResult.Failure) {
                    AnalyticsEventTracker.getInstance().trackPaymentMethodsConfigFail()
                }
            }

        return if (useCache) {
            // The cached value is wrapped as a Success built from the snapshot's
            // paymentListResponse.
            val cached: Observable<PaymentResult> = Observable.just(userPaymentMethodData)
                .take(1)
                .map { creditCardPaymentState ->
                    PaymentResult.Success(creditCardPaymentState.paymentListResponse) as PaymentResult
                }
            // concat subscribes to the API only after the cached item completes. With useCache
            // true, subscribers see the cached result first and then the server result; with
            // useCache false, they see only the server result.
            Observable.concat(cached, apiStream)
        } else {
            apiStream
        }
    }

    /**
     * Refreshes the user's cards from the server and, in the add-card flow,
     * selects the newly added card.
     */
    fun refreshCards(
        shouldIncludeCachedData: Boolean,
        fallback: List<CreditCard>,
        isAddCardFlow: Boolean,
        isAddCardBusiness: Boolean,
        userPaymentMethodData: UserPaymentMethodData,
        userManagementRepository: UserSessionManager,
    ): Observable<CardSaveResult> {
        Logger.info("refreshCards")

        // The snapshot is emitted once. switchMap then starts getPaymentMethods for it, and the
        // mapped paymentListResponse is not passed on.
        val paymentResultStream = Observable.just(userPaymentMethodData)
            .take(1)
            .shareInScope()
            .map { creditCardPaymentState -> creditCardPaymentState.paymentListResponse }
            .switchMap {
                getPaymentMethods(
                    useCache = shouldIncludeCachedData,
                    userPaymentMethodData = userPaymentMethodData,
                )
            }
            .shareInScope()

        // withLatestFrom drops any Success that arrives before userSettingsStream has emitted at
        // least once, so no CardSaveResult is produced for it.
        val successStream = paymentResultStream
            .filter { state -> state is PaymentResult.Success }
            .map { state -> (state as PaymentResult.Success).data }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (data, settings) ->
                val allCards = data.paymentMethods
                    .filterIsInstance<PaymentMethod2.CreditCardPayment>()
                    .map { it.toCreditCard() }

                // A card is selected only in the add-card flow and only when findNewCard returns a
                // card from the freshly loaded list; otherwise None is used.
                val selectedCardParams: AddCardParams = if (isAddCardFlow) {
                    val newCard: CreditCard? = userPaymentMethodData.findNewCard(allCards)
                    if (newCard != null) {
                        // Employees adding a business card switch to that card's company
                        if (settings.userInfo.isEmployee && isAddCardBusiness) {
                            // If the new card has no company, the selected company id stays
                            // unchanged.
                            val company = newCard.company
                            if (company != null) {
                                // This writes to the global AppProfile from inside map, so it
                                // happens each time a Success passes through.
                                AppProfile.getInstance().selectedCompanyId = company.id
                            }
                        }

                        AnalyticsEventTracker.getInstance().trackCardSelected(isAddCardBusiness)
                        AddCardParams.Selected(newCard, isAddCardBusiness)
                    } else {
                        AddCardParams.None
                    }
                } else {
                    AddCardParams.None
                }

                // The true flag marks server data that the merged stream below pushes into the
                // session manager.
                true to CardSaveResult(
                    allCards,
                    data,
                    selectedCardParams,
                )
            }
            .shareInScope()

        // The failure branch logs the error and also waits for settings via withLatestFrom, but it
        // ignores the settings value.
        val failureStream = paymentResultStream
            .filter { state -> state is PaymentResult.Failure }
            .map { state -> state as PaymentResult.Failure }
            .doOnNext { failure ->
                Logger.error("Failed to load payment methods from server: ${failure.exception.message}")
            }
            .withLatestFrom(userManagementRepository.userSettingsStream())
            .map { (_, settings) -> settings }
            .map {
                // The result carries the caller's fallback cards and an empty
                // PaymentMethodsListResponse(). The false flag keeps it from being pushed into the
                // session manager.
                false to CardSaveResult(
                    fallback,
                    PaymentMethodsListResponse()
                )
            }
            .shareInScope()

        // Example: with cached data enabled and a failing server, the cached Success is pushed and
        // emitted first. The Failure then emits the fallback list without pushing it. The flag is
        // dropped before the result reaches the caller.
        return Observable.merge(successStream, failureStream)
            .doOnNext { (shouldUpdateCards, result) ->
                if (shouldUpdateCards) {
                    userManagementRepository.onUserPaymentManagementInput(
                        PaymentAction.UpdateCreditCardsResult(result)
                    )
                }
            }
            .map { (_, result) -> result }
    }

    /**
     * Submits a default-payment request to the API.
     */
    fun sendPaymentRequest(body: SetPaymentDefaultReqBody): Observable<ApiError> =
        api.submitBody(body)
            .doOnError { Logger.info("set default payment error: $it") }
}
