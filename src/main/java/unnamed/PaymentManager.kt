/*
 * PaymentManager keeps one current UserPaymentMethodData snapshot in a BehaviorSubject and
 * rebuilds it from several sources: actions pushed into the input PublishSubject, user settings
 * once the loading chain has passed, order-creation effects from the ride stream, and the Google
 * Pay ready state. setupStreams wires these sources, and it must run before actions are sent. Each
 * branch reads the latest snapshot with withLatestFrom and emits a complete new one. One merged
 * subscription writes every new snapshot back into the subject. Other subscriptions on that
 * subject save the chosen defaults to AppPreferences and send changed defaults to the server
 * through the payment repository, reporting failed calls to analytics.
 */
package unnamed

import android.annotation.SuppressLint
import com.veldevia.android.legacy.model.CreditCard
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.Quadruple
import com.veldevia.android.redesign.extentions.equalTo
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.model.OrderData
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.BehaviorSubject
import io.reactivex.rxjava3.subjects.PublishSubject

/** The order's card: the one its creditCardId names among the order's payment data. */
private val OrderData.creditCard: CreditCard?
    get() = paymentMethodData.findCardById(creditCardId)

/**
 * The constructor takes three collaborators: the user management repository, used for the
 * settings, loading and ride streams; the payment repository, used for the server default calls;
 * and the Google Pay helper, used for the ready state. Every subscribe call in setupStreams drops
 * its Disposable, which is what the CheckResult suppression covers.
 */
@SuppressLint("CheckResult")
class PaymentManager(
    private val userManagementRepository: UserManagementRepository,
    private val paymentRepository: PaymentMethodRepository,
    private val googlePayManager: GooglePayHelper,
) {

    // This subject is the entry point for every PaymentAction. Being a PublishSubject, it does not
    // replay, so an action sent before setupStreams has subscribed reaches no branch.
    private val userPaymentManagementInputSubject =
        PublishSubject.create<PaymentAction>()

    // This subject holds the single source of truth for cards, defaults and the payment list. It
    // starts with an isInitial placeholder, so withLatestFrom on it always has a value to pair
    // with.
    private val userPaymentMethodDataSubject =
        BehaviorSubject.createDefault(UserPaymentMethodData(isInitial = true))

    // This subject holds the last added-card result. It goes back to None only on
    // PaymentAction.ResetNewAddedCard.
    private val addCardStateSubject =
        BehaviorSubject.createDefault<AddCardParams>(AddCardParams.None)

    // The stream emits only Selected states. Because the source is a BehaviorSubject, a new
    // subscriber gets the last selected card at once until a reset sets the state to None; after
    // that it gets nothing until the next selection.
    fun getCreditCardsStream(): Observable<CreditCard> {
        return addCardStateSubject
            .filter { it is AddCardParams.Selected }
            .map { (it as AddCardParams.Selected).card }
    }

    fun getUserPaymentMethodDataStream(): Observable<UserPaymentMethodData> {
        return userPaymentMethodDataSubject
    }

    // The elvis fallback applies only if the subject holds no value. The subject is created with a
    // default, so in normal use this returns the latest snapshot.
    fun getCurrentUserPaymentMethodData(): UserPaymentMethodData {
        return userPaymentMethodDataSubject.value ?: UserPaymentMethodData(isInitial = true)
    }

    // Callers publish actions here. Each action type is handled by its own filtered branch inside
    // setupStreams.
    fun getUserPaymentManagementInputSubject(): PublishSubject<PaymentAction> {
        return userPaymentManagementInputSubject
    }

    // Each call subscribes a new full set of chains and keeps no Disposable. Several branches drop
    // their events until userSettingsStream has emitted at least once, because withLatestFrom
    // needs a value from every secondary source.
    fun setupStreams() {
        // //////////////////////////////////////////////////////////////////////////////////////
        //  UPDATE DATA: userPaymentMethodDataSubject (add integrated wallet payment methods)  //
        // //////////////////////////////////////////////////////////////////////////////////////
        val updateIntegratedWalletPaymentMethodsStream =
            userPaymentManagementInputSubject
                .filter { it is PaymentAction.UpdateUserPaymentMethods }
                .map { it as PaymentAction.UpdateUserPaymentMethods }
                .withLatestFrom(userPaymentMethodDataSubject)
                .map { (queryParams, state) ->
                    val paymentMethods =
                        updateUserPaymentMethodsOf(state.paymentListResponse, queryParams)
                    // The payment list in state has just been changed in place by
                    // updateUserPaymentMethodsOf. The card list is therefore rebuilt from the
                    // merged methods, keeping only the CreditCardPayment entries.
                    val newCreditCards =
                        paymentMethods.paymentMethods.filterIsInstance<PaymentMethod2.CreditCardPayment>()
                            .map { it.toCreditCard() }
                    // Settings, defaults and the isInitial flag carry over unchanged. Only the
                    // cards and the payment list are replaced.
                    UserPaymentMethodData(
                        creditCards = newCreditCards,
                        creditCardsSettings = state.creditCardsSettings,
                        creditCardsDefaults = state.creditCardsDefaults,
                        paymentListResponse = paymentMethods,
                        isInitial = state.isInitial
                    )
                }.doOnNext { model ->
                    Logger.log("onUpdateUserPaymentMethods - newData: $model")
                }.shareInScope()

        // ///////////////////////////////////////////////////////////////////////////////////////////
        //  UPDATE DATA: userPaymentMethodDataSubject (when globalUserConfig received from BE)      //
        // ///////////////////////////////////////////////////////////////////////////////////////////
        val newDataFromSettingsStream = userManagementRepository.loadingChainPassedStream()
            .filter { it }
            .take(1)
            .switchMap { userManagementRepository.userSettingsStream() }
            .map { settings ->
                val creditCards = settings.paymentMethodsListResponse?.paymentMethods
                    ?.filterIsInstance<PaymentMethod2.CreditCardPayment>()
                    ?.map { it.toCreditCard() }
                    ?: emptyList()
                // The pair check below compares the card list with equalTo and the raw response
                // with ==. A settings emission whose payment data is unchanged is dropped even if
                // other settings differ. A null response passes the distinct check and is then
                // removed by the filter.
                Triple(creditCards, settings.paymentMethodsListResponse, settings)
            }
            .distinctUntilChanged { old, new ->
                old.first.equalTo(new.first) && old.second == new.second
            }
            .filter { it.second != null }
            .map {
                // Settings that carry no paymentMethods are skipped by the filter above, so the
                // response is present here.
                UserPaymentMethodData(
                    creditCards = it.first,
                    creditCardsSettings = CreditCardsSettings.fromUserSettings(it.third),
                    creditCardsDefaults = CreditCardDefaults(),
                    paymentListResponse = it.second!!,
                    isInitial = false
                ) to it.third
            }
            .doOnNext { value ->
                Logger.log("newDataFromSettings - newData: ${value}")
            }.shareInScope()

        // ///////////////////////////////////////////////////////////////////////////////////////////
        //  UPDATE DATA: userPaymentMethodDataSubject (when AddCreditCardFlow is completed)         //
        // ///////////////////////////////////////////////////////////////////////////////////////////
        val newDataFromUpdateCreditCardsResultStream = userPaymentManagementInputSubject
            .filter { it is PaymentAction.UpdateCreditCardsResult }
            .map { (it as PaymentAction.UpdateCreditCardsResult).result }
            .doOnNext {
                // This side effect runs before withLatestFrom, so getCreditCardsStream sees the
                // new card even before the snapshot is rebuilt. A non-Selected result leaves the
                // previous added-card state in place.
                if (it.addCardParams is AddCardParams.Selected) addCardStateSubject.onNext(it.addCardParams)
            }
            .withLatestFrom(userPaymentMethodDataSubject)
            .map { (addedCreditParams, previousState) ->
                UserPaymentMethodData(
                    creditCards = addedCreditParams.cards,
                    creditCardsSettings = previousState.creditCardsSettings,
                    creditCardsDefaults = CreditCardDefaults(
                        defaultCard =
                        when (val newAddCardParams = addedCreditParams.addCardParams) {
                            is AddCardParams.Selected -> {
                                // The private default moves to the added card only if that card's
                                // id is in the returned list; otherwise the previous default
                                // stays. Example: the previous default is A, and a private card B
                                // is added and returned, so defaultCard becomes B while
                                // defaultBusinessCard keeps its previous value.
                                if (!newAddCardParams.isBusiness) {
                                    addedCreditParams.cards
                                        .find { it.cardId == newAddCardParams.card.cardId }
                                        ?.cardId
                                        ?: previousState.creditCardsDefaults.defaultCard
                                } else {
                                    // A business card never changes the private default.
                                    previousState.creditCardsDefaults.defaultCard
                                }
                            }

                            else -> previousState.creditCardsDefaults.defaultCard
                        },
                        defaultBusinessCard =
                        when (val newAddCardParams = addedCreditParams.addCardParams) {
                            is AddCardParams.Selected -> {
                                // This mirrors the private branch. Example: a business card E is
                                // added and is in the list, so defaultBusinessCard becomes E. The
                                // private default is kept, and isGooglePayDefault keeps its
                                // previous value because the change is business.
                                if (newAddCardParams.isBusiness) {
                                    addedCreditParams.cards
                                        .find { it.cardId == newAddCardParams.card.cardId }
                                        ?.cardId
                                        ?: previousState.creditCardsDefaults.defaultBusinessCard
                                } else {
                                    previousState.creditCardsDefaults.defaultBusinessCard
                                }
                            }

                            else -> previousState.creditCardsDefaults.defaultBusinessCard
                        },
                        // a newly added private card replaces google pay as default
                        isGooglePayDefault = previousState.creditCardsDefaults.isGooglePayDefault &&
                            when (val newAddCardParams = addedCreditParams.addCardParams) {
                                is AddCardParams.Selected ->
                                    newAddCardParams.isBusiness ||
                                        addedCreditParams.cards
                                            .find { it.cardId == newAddCardParams.card.cardId } == null

                                else -> true
                            },
                    ),
                    paymentListResponse = addedCreditParams.globalUserConfig,
                    isInitial = false
                )
            }
            .doOnNext { value ->
                Logger.log("newDataFromUpdateCreditCardsResult - newData: ${value}")
            }.shareInScope()

        // /////////////////////////////////////////////////////////////////////////////////////////////////
        //  UPDATE DATA: userPaymentMethodDataSubject (when creditCard list REMOVE operation happens)     //
        // /////////////////////////////////////////////////////////////////////////////////////////////////
        val newDataFromRemoveStream = userPaymentManagementInputSubject
            .filter { it is PaymentAction.UpdateCreditCards }
            .map { (it as PaymentAction.UpdateCreditCards).cards }
            .withLatestFrom(
                userPaymentMethodDataSubject,
                userManagementRepository.userSettingsStream(),
            )
            .map { (updatedListOfcreditCards, previousState, globalConfig) ->
                UserPaymentMethodData(
                    creditCards = updatedListOfcreditCards,
                    creditCardsSettings = previousState.creditCardsSettings,
                    creditCardsDefaults = previousState.creditCardsDefaults,
                    paymentListResponse = previousState.paymentListResponse,
                    isInitial = false
                ) to globalConfig
            }
            .doOnNext { value ->
                Logger.log("newDataFromRemove - newData: ${value}")
            }.shareInScope()

        // The settings and remove branches both carry UserSettings. Here their defaults are
        // recomputed by buildPaymentSelection, which replaces the fresh CreditCardDefaults() and
        // the previous defaults that those branches had set.
        val newUserPaymentMethodDataStream = Observable.merge(
                newDataFromSettingsStream,
                newDataFromRemoveStream
            )
            .map { (data, settings) ->
                UserPaymentMethodData(
                    creditCards = data.creditCards,
                    creditCardsSettings = data.creditCardsSettings,
                    creditCardsDefaults = buildPaymentSelection(data, settings),
                    paymentListResponse = data.paymentListResponse,
                    isInitial = false
                )
            }
            .doOnNext { value ->
                Logger.log("newDataFromSettingsOrRemove - newData: ${value}")
            }.shareInScope()


        // ///////////////////////////////////////////////////////////////////////////////////////////
        //  UPDATE DATA: default card
        // ///////////////////////////////////////////////////////////////////////////////////////////

        val defaultCardsFromOrderCreatedOrderDataUpdateStream =
            userManagementRepository.rideServiceStream()
                .filter { output ->
                    output is RideStateManager.UiEffect.OrderCreationStatusEffect &&
                        output.status is OrderCreationCoordinator.OrderStatus.CreateTrigger &&
                        output.status.orderData != null &&
                        output.status.orderData?.creditCard != null
                }
                .map { output ->
                    val orderCreation = output as RideStateManager.UiEffect.OrderCreationStatusEffect
                    // The filter above already checked the effect type, the CreateTrigger status
                    // and a non-null order card, so these casts hold for every element that
                    // reaches here.
                    val orderData =
                        (orderCreation.status as OrderCreationCoordinator.OrderStatus.CreateTrigger).orderData as OrderData
                    // The card is resolved through the creditCard extension, which looks up
                    // creditCardId among the order's payment data.
                    val card = orderData.creditCard as CreditCard
                    val cardId = card.getCardId()
                    // The business flag of the change is taken from the order's isOfflineMode.
                    val orderDataAgain =
                        orderCreation.status.orderData as OrderData
                    // The employee uuid is carried along with the change, but the default-update
                    // branch below reads only cardId and isBusiness.
                    DefaultCardChange(
                        cardId = cardId,
                        isBusiness = orderDataAgain.isOfflineMode,
                        employeeUuid = card.getEmployeeUuid(),
                    )
                }
                .doOnNext { value ->
                    Logger.log("orderCreatedOrderDataUpdateDefaultCard - newDefaultCard: ${value}")
                }.shareInScope()

        // A card that the user picks becomes a default change, with the business flag taken from
        // the card itself.
        val defaultCardsFromCreditCardSelectedStream =
            userPaymentManagementInputSubject
                .filter { it is PaymentAction.CreditCardSelected }
                .map { (it as PaymentAction.CreditCardSelected).card }
                .map {
                    DefaultCardChange(
                        cardId = it.getCardId(),
                        isBusiness = it.isBusiness(),
                        employeeUuid = it.getEmployeeUuid(),
                    )
                }
                .doOnNext { value ->
                    Logger.log("creditCardSelected - newDefaultCard: ${value}")
                }.shareInScope()


        // ///////////////////////////////////////////////////////////////////////////////////////////
        //  UPDATE DATA: google pay selected as default
        // ///////////////////////////////////////////////////////////////////////////////////////////

        val googlePaySelectedStream = userPaymentManagementInputSubject
            .filter { it is PaymentAction.GooglePaySelected }
            .withLatestFrom(userPaymentMethodDataSubject)
            .map {(_, previousState) ->
                UserPaymentMethodData(
                    creditCards = previousState.creditCards,
                    creditCardsSettings = previousState.creditCardsSettings,
                    creditCardsDefaults = CreditCardDefaults(
                        defaultCard = previousState.creditCardsDefaults.defaultCard,
                        defaultBusinessCard = previousState.creditCardsDefaults.defaultBusinessCard,
                        isGooglePayDefault = true,
                    ),
                    paymentListResponse = previousState.paymentListResponse,
                    isInitial = previousState.isInitial
                )
            }
            .doOnNext { value ->
                Logger.log("googlePaySelected - newData: ${value}")
            }.shareInScope()

        // Order-created and user-selected changes share this path. Each one is applied to the
        // snapshot current at the moment it arrives.
        val updateDefaultCreditCardsStream = Observable.merge(
                defaultCardsFromOrderCreatedOrderDataUpdateStream,
                defaultCardsFromCreditCardSelectedStream
            )
            .doOnNext { value ->
                Logger.log("updateDefaultCreditCard - newDefaultCard: ${value}")
            }.shareInScope()
            .withLatestFrom(userPaymentMethodDataSubject)
            .map { (defaultCardChange, previousState) ->
                val defaultCard = if (
                    defaultCardChange.isBusiness ||
                    !previousState.containsCardId(defaultCardChange.cardId, false)
                ) {
                    // The private default stays when the change is a business one or its id is not
                    // among the private cards.
                    previousState.creditCardsDefaults.defaultCard
                } else {
                    // Example: the change is C with isBusiness false, and the state holds a
                    // private card C, so defaultCard becomes C.
                    defaultCardChange.cardId
                }
                // The business default is updated only for a business change whose id is found
                // among the business cards.
                val defaultBusinessCard = if (
                    !defaultCardChange.isBusiness ||
                    !previousState.containsCardId(defaultCardChange.cardId, true)
                ) {
                    previousState.creditCardsDefaults.defaultBusinessCard
                } else {
                    defaultCardChange.cardId
                }
                // A private change sets isGooglePayDefault to false even when its id was not found
                // and defaultCard stayed the same. A business change keeps the previous flag.
                UserPaymentMethodData(
                    creditCards = previousState.creditCards,
                    creditCardsSettings = previousState.creditCardsSettings,
                    creditCardsDefaults = CreditCardDefaults(
                        defaultCard = defaultCard,
                        defaultBusinessCard = defaultBusinessCard,
                        isGooglePayDefault = if (defaultCardChange.isBusiness) previousState.creditCardsDefaults.isGooglePayDefault else false,
                    ),
                    paymentListResponse = previousState.paymentListResponse,
                    isInitial = previousState.isInitial
                )
            }
            .doOnNext { value ->
                Logger.log("updateDefaultCreditCardNewPaymentMethod - newData: ${value}")
            }.shareInScope()

        // ///////////////////////////////////////////////////////////////////////////////////////////
        //  UPDATE DATA: after google pay device support check is completed
        // ///////////////////////////////////////////////////////////////////////////////////////////

        val googlePayDeviceSupportResolvedStream = googlePayManager.getReadyToPayState()
            .distinctUntilChanged()
            .filter {it}
            .withLatestFrom(
                userPaymentMethodDataSubject,
                userManagementRepository.userSettingsStream(),
            )
            .map { (_, previousState, settings) ->
                UserPaymentMethodData(
                    creditCards = previousState.creditCards,
                    creditCardsSettings = previousState.creditCardsSettings,
                    creditCardsDefaults = buildPaymentSelection(previousState, settings),
                    paymentListResponse = previousState.paymentListResponse,
                    isInitial = previousState.isInitial
                )
            }
            .doOnNext {
                // distinctUntilChanged followed by filter lets through each change of the ready
                // state to true. Because the defaults are recomputed, Google Pay can become the
                // default once isGooglePayEnabled holds. The event is dropped if no settings have
                // been emitted yet.
                Logger.log("googlePayDeviceSupportResolved - re-emitting userPaymentMethodData")
            }.shareInScope()

        // ///////////////////////////////////////////////////////////////////////////////////////////
        Observable.merge(
            updateIntegratedWalletPaymentMethodsStream,
            Observable.merge(
                newDataFromUpdateCreditCardsResultStream,
                newUserPaymentMethodDataStream,
                googlePayDeviceSupportResolvedStream // <-- re-emits latest event when GooglePay
                                                     //     device check is completed
            ),
            updateDefaultCreditCardsStream,
            googlePaySelectedStream
        )
            .subscribe { newData ->
                Logger.log("update userPaymentMethodData newData $newData")
                // This is the only writer of the snapshot subject. Each branch sends a complete
                // snapshot, so the last emission wins and nothing is merged field by field.
                userPaymentMethodDataSubject.onNext(newData)
            }

        userPaymentManagementInputSubject.filter { it is PaymentAction.ResetNewAddedCard }
            .map {
                it as PaymentAction.ResetNewAddedCard
            }
            .subscribe { action: PaymentAction.ResetNewAddedCard ->
                Logger.log("ResetNewAddedCard")
                // Clearing to None stops getCreditCardsStream from replaying the last added card
                // to later subscribers.
                addCardStateSubject.onNext(AddCardParams.None)
            }

        // Placeholder snapshots and snapshots where Google Pay is not enabled are ignored. After
        // that, only changes of the flag reach the preference.
        userPaymentMethodDataSubject
            .filter { !it.isInitial && it.isGooglePayEnabled() }
            .map { it.creditCardsDefaults.isGooglePayDefault }
            .distinctUntilChanged()
            .subscribe {
                Logger.log("setGooglePayDefault $it")
                AppPreferences.getInstance().setDefaultGooglePay(it)
            }

        // This chain starts once, when the loading chain first reports true. From then on,
        // switchMap follows the snapshot.
        userManagementRepository.loadingChainPassedStream()
            .filter { it }
            .take(1)
            .switchMap {
                // distinctUntilChanged keys on the Google Pay default flag only. skip(1) drops the
                // first non-initial value, so only later flips of the flag are sent to the server.
                userPaymentMethodDataSubject
                    .filter { !it.isInitial }
                    .distinctUntilChanged { old, new ->
                        old.creditCardsDefaults.isGooglePayDefault == new.creditCardsDefaults.isGooglePayDefault
                    }
                    .skip(1)
                    .withLatestFrom(userManagementRepository.userSettingsStream())
                    .switchMap { (updatedData, settings) ->
                        val defaultCard = updatedData.creditCardsDefaults.defaultCard
                        // The branches are checked in order: a true flag sends the Google Pay
                        // default; otherwise a private default equal to the saved preference is
                        // sent again as the default payment; anything else sends nothing.
                        when {
                            updatedData.creditCardsDefaults.isGooglePayDefault -> {
                                Logger.log("paymentMethodData update google pay default to server")
                                paymentRepository.setGooglePayDefault()
                            }

                            // This compares against AppPreferences at the moment the flag flips.
                            // The value it reads is the one the later preference-sync chain keeps
                            // up to date.
                            defaultCard != null && defaultCard == AppPreferences.getInstance()
                                .getDefaultCard() -> {
                                Logger.log("paymentMethodData clear google pay default to server cardId - $defaultCard")
                                // The first argument false marks a private payment. The user's
                                // global id is passed as the owner.
                                paymentRepository.setDefaultPayment(
                                    false,
                                    settings.user.globalId.toString(),
                                    defaultCard,
                                )
                            }

                            else -> {
                                // An empty inner stream sends nothing and emits no result, so the
                                // failure filter sees nothing.
                                Observable.empty()
                            }
                        }
                    }
            }
            .filter { !it.isSuccess }
            .subscribe {
                // Only results whose isSuccess is false are counted as failed default updates.
                Analytics.getInstance().trackSetDefaultFail()
            }

        // This chain runs once after loading passes. It keeps AppPreferences and the server in
        // line with the default card ids in the snapshot.
        userManagementRepository.loadingChainPassedStream()
            .filter { it }
            .take(1)
            .switchMap {
                userPaymentMethodDataSubject
                    .map { data ->
                        val defaults = data.creditCardsDefaults
                        // A flag is true when the snapshot's default differs from the saved
                        // preference and the snapshot is not the placeholder. Example: saved
                        // private default A, snapshot default B, so the first flag is true.
                        Triple(
                            defaults.defaultCard != AppPreferences.getInstance().getDefaultCard() && !data.isInitial,
                            defaults.defaultBusinessCard != AppPreferences.getInstance().getDefaultBusinessCard() && !data.isInitial,
                            data
                        )
                    }
                    .filter { (isDefaultCardOld, isDefaultCardBusinessOld, _) ->
                        isDefaultCardOld || isDefaultCardBusinessOld
                    }
                    .doOnNext { (isDefaultCardOld, isDefaultCardBusinessOld, data) ->
                        val defaults = data.creditCardsDefaults
                        // The preferences are written before the server calls. A later snapshot
                        // with the same defaults then compares equal and triggers no repeat call.
                        if (isDefaultCardOld) {
                            Logger.log("setDefaultPrivateCreditCard ${defaults.defaultCard}")
                            AppPreferences.getInstance().setDefaultCard(defaults.defaultCard)
                        }
                        if (isDefaultCardBusinessOld) {
                            Logger.log("setDefaultBusinessCreditCard ${defaults.defaultBusinessCard}")
                            AppPreferences.getInstance().setDefaultBusinessCard(defaults.defaultBusinessCard)
                        }
                    }
                    .filter { (isDefaultCardOld, isDefaultCardBusinessOld, data) ->
                        if (isDefaultCardOld) {
                            // When the private default changed, the emission passes only if that
                            // default is non-null, even if the business default also changed.
                            // Otherwise it needs a changed, non-null business default.
                            data.creditCardsDefaults.defaultCard != null
                        } else {
                            isDefaultCardBusinessOld && data.creditCardsDefaults.defaultBusinessCard != null
                        }
                    }
                    .withLatestFrom(userManagementRepository.userSettingsStream())
                    .map { Quadruple(it.first.first, it.first.second, it.first.third, it.second) }
                    .switchMap { (isDefaultCardOld, isDefaultCardBusinessOld, data, settings) ->
                        when {
                            // When both defaults changed, the business call is chained after the
                            // private result. Only the business result then reaches the failure
                            // filter; the private result is not checked.
                            isDefaultCardOld -> {
                                // The id is looked up through findCardById on the snapshot. If no
                                // card matches, orEmpty supplies the id that is sent.
                                val defaultCard =
                                    data.findCardById(data.creditCardsDefaults.defaultCard)?.cardId.orEmpty()
                                Logger.log("paymentMethodData update cardsDefault to server cardId - $defaultCard isBusiness - false userId - ${settings.user.globalId}")
                                // The private default is sent under the user's global id.
                                paymentRepository.setDefaultPayment(
                                    false,
                                    settings.user.globalId.toString(),
                                    defaultCard,
                                )
                                    .switchMap {
                                        // The business call starts only after the private call
                                        // emits, and switchMap keeps only the newest one.
                                        if (isDefaultCardBusinessOld) {
                                            val defaultBusinessCard =
                                                data.findCardById(data.creditCardsDefaults.defaultBusinessCard)
                                            val cardId = defaultBusinessCard?.cardId.orEmpty()
                                            val employeeId =
                                                defaultBusinessCard?.employeeUuid.orEmpty()
                                            Logger.log("paymentMethodData update cardsDefault to server cardId - $cardId isBusiness - true userId - $employeeId")
                                            // The business default is sent under the card's
                                            // employee uuid rather than the user's global id.
                                            paymentRepository.setDefaultPayment(
                                                true,
                                                defaultBusinessCard?.employeeUuid.orEmpty(),
                                                defaultBusinessCard?.cardId.orEmpty(),
                                            )
                                        } else {
                                            // With no business change, the private result is
                                            // passed through unchanged for the failure check.
                                            Observable.just(it)
                                        }
                                    }
                            }

                            // This branch is reached only when the private default did not change
                            // but the business default did.
                            isDefaultCardBusinessOld -> {
                                val defaultBusinessCard =
                                    data.findCardById(data.creditCardsDefaults.defaultBusinessCard)
                                val cardId = defaultBusinessCard?.cardId.orEmpty()
                                val employeeId = defaultBusinessCard?.employeeUuid.orEmpty()
                                Logger.log("paymentMethodData update cardsDefault to server cardId - $cardId isBusiness - true userId - $employeeId")
                                paymentRepository.setDefaultPayment(
                                    true,
                                    defaultBusinessCard?.employeeUuid.orEmpty(),
                                    defaultBusinessCard?.cardId.orEmpty(),
                                )
                            }

                            else -> {
                                // The filter above guarantees that one flag is true, so this
                                // silent stream only closes the when expression.
                                Observable.never()
                            }
                        }
                    }
            }
            .filter { !it.isSuccess }
            .subscribe {
                Analytics.getInstance().trackSetDefaultFail()
            }
    }

    // Picks the default private/business cards and the google pay default from the
    // locally saved defaults, the server defaults and the cards that are available.
    private fun buildPaymentSelection(
        userPaymentMethodData: UserPaymentMethodData,
        userSettings: UserSettings,
    ): CreditCardDefaults {
        // The saved preference is read once and used both to choose the private default and to
        // decide the Google Pay default.
        val savedDefaultCard = AppPreferences.getInstance().getDefaultCard()
        val privateCards = userPaymentMethodData.filterCardsByBusiness(false)
        // With private cards present, a saved id that is null or known leads to a check of the
        // server default; an unknown saved id falls back to the first private card.
        var defaultCard: String? = if (privateCards.isNotEmpty()) {
            if (savedDefaultCard == null || userPaymentMethodData.containsCardId(savedDefaultCard, false)) {
                // Example: saved null with server default Y gives Y. Saved X, where X is in the
                // server card list, gives X because the server is not consulted.
                val serverDefaultCard = if (
                    shouldUseServerDefaultCard(false, userPaymentMethodData.paymentListResponse, savedDefaultCard)
                ) {
                    userPaymentMethodData.paymentListResponse.getDefaultCardId(false)
                } else {
                    null
                }
                serverDefaultCard ?: savedDefaultCard
            } else {
                userPaymentMethodData.filterCardsByBusiness(false).firstOrNull()?.cardId
            }
        } else {
            // With no private cards, the private default is null, and the step below keeps it
            // null.
            null
        }
        // This second pass makes sure the result is one of the private cards. A null id, or a
        // server id that is not in the private list, becomes the first private card. Example:
        // privateCards [X, Y] and server id Z give X.
        defaultCard = if (defaultCard == null) {
            privateCards.firstOrNull()?.cardId
        } else if (!userPaymentMethodData.containsCardId(defaultCard, false)) {
            userPaymentMethodData.filterCardsByBusiness(false).firstOrNull()?.cardId
        } else {
            defaultCard
        }

        // Google Pay must be enabled. It then becomes the default if the preference already says
        // so, or if there is no private default. With nothing saved, a Google Pay default on the
        // server also makes it the default.
        val isGooglePayDefault = userPaymentMethodData.isGooglePayEnabled() &&
            (AppPreferences.getInstance().isDefaultGooglePay() ||
                if (savedDefaultCard != null) {
                    defaultCard == null
                } else {
                    userPaymentMethodData.paymentListResponse.hasGooglePayDefault() || defaultCard == null
                })

        var savedBusinessCard: String? = AppPreferences.getInstance().getDefaultBusinessCard()
        // With no business cards, any saved business id is discarded, so the business default ends
        // up null.
        if (userPaymentMethodData.countBusinessCards() == 0) {
            savedBusinessCard = null
        } else if (
            shouldUseServerDefaultCard(true, userPaymentMethodData.paymentListResponse, savedBusinessCard)
        ) {
            // shouldUseServerDefaultCard returns true only when the server id is non-null, so this
            // check always passes here.
            val serverDefaultBusinessCard = userPaymentMethodData.paymentListResponse.getDefaultCardId(true)
            if (serverDefaultBusinessCard != null) {
                savedBusinessCard = serverDefaultBusinessCard
            }
        }
        // A saved or server id is kept only if it is one of the business cards; otherwise the
        // first business card is used. With nothing saved and no server default, the result stays
        // null even when business cards exist.
        val defaultBusinessCard = if (savedBusinessCard != null) {
            if (userPaymentMethodData.containsCardId(savedBusinessCard, true)) {
                savedBusinessCard
            } else {
                userPaymentMethodData.filterCardsByBusiness(true).firstOrNull()?.cardId
            }
        } else {
            null
        }

        return CreditCardDefaults(
            defaultCard = defaultCard,
            defaultBusinessCard = defaultBusinessCard,
            isGooglePayDefault = isGooglePayDefault,
        )
    }

    // The response is changed in place and the same object is returned. Every user whose id
    // matches gets a new method list.
    private fun updateUserPaymentMethodsOf(
        current: PaymentMethodsListResponse,
        newItem: PaymentAction.UpdateUserPaymentMethods,
    ) = current.apply {
        for (user in current.users) {
            if (user.user.id == newItem.userId) {
                // The Google Pay methods are saved before the list is replaced, so that they are
                // not lost.
                val cachedGooglePayPayments: List<PaymentMethod> =
                    user.paymentMethods.filter { it.methodType.isGooglePayPayment() }
                // The new payments come first. A cached Google Pay method is appended only if no
                // new payment has its methodType. Example: the new list is [card] and the cache is
                // [GP of type T], so the result is [card, GP].
                user.paymentMethods =
                    (newItem.userPayments + cachedGooglePayPayments.filter { googlePayPayment ->
                        newItem.userPayments.find { userPayment -> userPayment.methodType == googlePayPayment.methodType } == null
                    }).also {
                        Logger.log("update user id: ${user.user.id} with new payment methods: $it")
                    }
            }
        }
    }

    // The server default is used when it exists and the saved card is missing or unknown.
    private fun shouldUseServerDefaultCard(
        isBusiness: Boolean,
        paymentMethodsList: PaymentMethodsListResponse,
        currentSavedCardId: String?,
    ): Boolean {
        // The server default comes from the response's defaults for the given business flag.
        val serverDefaultCardId = paymentMethodsList.getDefaultCardId(isBusiness)
        // The saved id is searched among the response's credit card payments, not among the
        // snapshot's cards.
        val savedCard = paymentMethodsList.creditCardPayments
            .firstOrNull { it.payment.id == currentSavedCardId }
        // Example: server default S with saved id Q, where Q is not in the response, gives true.
        // Saved null with server default null gives false.
        return serverDefaultCardId != null && (currentSavedCardId == null || savedCard == null)
    }

}
