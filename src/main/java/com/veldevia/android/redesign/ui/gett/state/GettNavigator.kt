/*
 * Central relay for UI signals. Each emit method logs and then pushes one value into an RxJava
 * subject, and consumers subscribe to that stream. The PublishSubject streams deliver only to
 * observers already subscribed, so a listener must subscribe before the emit or it misses the
 * value. The BehaviorSubject streams start with a default and replay their latest value to each
 * new subscriber. Private subjects are handed out through getters typed as Observable, so outside
 * code can only listen to them, while the public subjects can also be fed directly with onNext.
 */
package com.veldevia.android.redesign.ui.gett.state

import android.annotation.SuppressLint
import android.content.Intent
import com.veldevia.android.redesign.model.address.AddressType
import com.veldevia.android.redesign.model.response.CreditCardConsentResponse
import com.veldevia.android.redesign.ui.composeables.FtuParams
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.CategoryMedia
import unnamed.DeepLinkManager.OrderDeepLinkState as OrderDeepLink
import unnamed.LoadingState
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.BehaviorSubject
/**
 * Tells Android lint not to flag Rx return values that are not consumed anywhere in this class.
 */
@SuppressLint("CheckResult")
class GettNavigator {

    /**
     * As with the other private subjects, only the emit method pushes into this one, and its
     * getter hands it out as a read-only Observable.
     */
    private val uiTriggersSubject: PublishSubject<UiTrigger> = PublishSubject.create()
    
    private val pricingTriggerSubject: PublishSubject<Any> = PublishSubject.create()
    
    /**
     * Public, so callers can call onNext themselves without going through emitRoamingFinished and
     * its log line.
     */
    val roamingFinished: PublishSubject<Unit> = PublishSubject.create()
    
    val polygonRoamingStarted: PublishSubject<Unit> = PublishSubject.create()
    
    val addressTypeUpdates: PublishSubject<AddressType> = PublishSubject.create()
    
    private val activityResultsSubject: PublishSubject<ActivityResultParams> =
        PublishSubject.create()
    
    private val cardConsentResultsSubject: PublishSubject<CardConsentResult> =
        PublishSubject.create()
    
    /**
     * Starts as Empty. Only emitOrderDeepLink sets Data, and only emitDefaultOrderDeepLink sets
     * it back to Empty.
     */
    val orderDeepLink: BehaviorSubject<OrderDeepLink> = BehaviorSubject.createDefault(OrderDeepLink.Empty)
    
    private val ftuRaisesSubject: PublishSubject<FtuParams> = PublishSubject.create()
    
    private val ftuRemovalsSubject: PublishSubject<() -> Unit> = PublishSubject.create()
    
    /**
     * Starts false, so a subscriber that arrives before any emit still reads the switcher as
     * closed.
     */
    val accountSwitcherOpen: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    
    val homeAccountSwitcherExpanded: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)
    
    /**
     * Starts at LoadingState.Inactive, and each emitIntent replaces the value that later
     * subscribers see first.
     */
    val intents: BehaviorSubject<LoadingState> = BehaviorSubject.createDefault(LoadingState.Inactive)
    
    /**
     * A late subscriber gets the last value sent through emitAfterFirstAccountSwitcherOpen, or
     * false if none was sent yet.
     */
    val afterFirstAccountSwitcherOpen: BehaviorSubject<Boolean> = BehaviorSubject.createDefault(false)

    /** Requests to the home locations drawer (open its favourites tab, close the drawer). */
    private val eventsSubject: PublishSubject<Event> = PublishSubject.create()

    fun events(): Observable<Event> = eventsSubject

    fun emitEvent(event: Event) {
        Logger.log("emitEvent $event")
        eventsSubject.onNext(event)
    }
    
    fun getUiTriggers(): Observable<UiTrigger> = uiTriggersSubject
    
    fun getPricingTrigger(): Observable<Any> = pricingTriggerSubject
    
    fun getActivityResults(): Observable<ActivityResultParams> = activityResultsSubject
    
    fun getCardConsentResults(): Observable<CardConsentResult> = cardConsentResultsSubject
    
    fun getFtuRaises(): Observable<FtuParams> = ftuRaisesSubject
    
    fun getFtuRemovals(): Observable<() -> Unit> = ftuRemovalsSubject
    
    fun emitRoamingFinished() {
        Logger.d("onRoamingFinished")
        roamingFinished.onNext(Unit)
    }
    
    fun emitAccountSwitcherOpen(show: Boolean) {
        Logger.w("onOpenHomeAccountSwitcher")
        accountSwitcherOpen.onNext(show)
    }
    
    fun emitUiTrigger(trigger: UiTrigger) {
        Logger.d("onUiTriggers $trigger")
        uiTriggersSubject.onNext(trigger)
    }
    
    fun emitAfterFirstAccountSwitcherOpen(isAfter: Boolean) {
        Logger.d("isAfterFirstAccountSwitcherOpen isAfter: $isAfter")
        afterFirstAccountSwitcherOpen.onNext(isAfter)
    }
    
    fun emitActivityResult(activityResultParams: ActivityResultParams) {
        // Logs only the two codes and leaves out the Intent payload.
        Logger.w("onActivityResult requestCode - ${activityResultParams.requestCode} resultCode - ${activityResultParams.resultCode}")
        activityResultsSubject.onNext(activityResultParams)
    }
    
    fun emitAddressTypeUpdate(type: AddressType) {
        Logger.w("onAddressTypeUpdated $type")
        addressTypeUpdates.onNext(type)
    }
    
    fun emitCardConsentResult(cardConsentResult: CardConsentResult) {
        Logger.w("onCreditCardConsented: $cardConsentResult")
        cardConsentResultsSubject.onNext(cardConsentResult)
    }
    
    fun emitHomeAccountSwitcherExpanded(isExpanded: Boolean) {
        Logger.w("onHomeAccountSwitcherDisplayStateChanged $isExpanded")
        homeAccountSwitcherExpanded.onNext(isExpanded)
    }
    
    fun emitIntent(intent: LoadingState) {
        Logger.w("onNewIntent")
        intents.onNext(intent)
    }
    
    /**
     * Takes only the Data variant, so this method cannot close the link.
     */
    fun emitOrderDeepLink(orderDeepLink: OrderDeepLink.Data) {
        Logger.w("onOrderDeepLinkPopulated: $orderDeepLink")
        this.orderDeepLink.onNext(orderDeepLink)
    }
    
    fun emitPolygonRoamingStarted() {
        Logger.d("onPolygonRoamingStarted")
        polygonRoamingStarted.onNext(Unit)
    }
    
    fun emitPricingTrigger() {
        Logger.d("onPricingTrigger")
        // A fresh Any() is made for each call, so the value carries no data and only marks that a
        // pricing trigger happened.
        pricingTriggerSubject.onNext(Any())
    }
    
    fun emitFtuRaise(ftuParams: FtuParams) {
        Logger.d("onRaiseFtu $ftuParams")
        ftuRaisesSubject.onNext(ftuParams)
    }
    
    /**
     * The default is an empty lambda, so subscribers can always invoke the received callback with
     * no null check.
     */
    fun emitFtuRemoval(callbackNoArgs: () -> Unit = {}) {
        Logger.d("onRemoveFtu")
        ftuRemovalsSubject.onNext(callbackNoArgs)
    }
    
    /**
     * Resets the order deep link to its default closed state
     */
    fun emitDefaultOrderDeepLink() = orderDeepLink.onNext(OrderDeepLink.Empty)
    
    sealed class Event {
        data object ShowFavouritesTab : Event()
        data object CloseDrawer : Event()
    }

    sealed class UiTrigger {
        data object MenuPress : UiTrigger()
        data object BackPress : UiTrigger()
        data object HomeAccountSwitcher : UiTrigger()
        /**
         * The only UiTrigger variant that carries data: the consent response, the card id and the
         * category media.
         */
        data class Open3DSConsentFlow(
            val consentResponse: CreditCardConsentResponse,
            val cardId: String,
            val categoryMedia: CategoryMedia
        ) : UiTrigger()
    }

    /**
     * Bundles the three values of an Activity result. data stays nullable because a result may
     * come back without an Intent.
     */
    data class ActivityResultParams(
        val requestCode: Int, val resultCode: Int, val data: Intent?
    )

    /**
     * Three outcomes. Only Consented names the card, and only Error carries a message.
     */
    sealed class CardConsentResult {
        data class Consented(val cardId: String) : CardConsentResult()

        data object Canceled : CardConsentResult()

        data class Error(val errorMessage: String) : CardConsentResult()
    }
}
