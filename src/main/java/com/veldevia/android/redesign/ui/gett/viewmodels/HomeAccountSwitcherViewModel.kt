/*
 * Feeds the home account switcher with a private option plus one option per company that can
 * order, and decides when the switcher is visible, expanded or auto-selected. On the first
 * onResume only, it wires Rx streams built from user settings, ride data, the flow state, map
 * movement and the drawer offset. The switcher is visible when business is enabled, no ride is in
 * progress, the user is not restricted, the map is not moving in confirmation, and the screen is
 * in a search phase. Picks from the switcher callbacks or from the order state store are filtered,
 * throttled and turned by selectAccount into a SelectedClassUpdated trigger for the ride-state
 * interactor. The companion flag isExpanded decides whether the first allowed display expands the
 * switcher or only re-applies the current account.
 */
package com.veldevia.android.redesign.ui.gett.viewmodels

import androidx.compose.runtime.mutableStateOf
import com.veldevia.android.legacy.model.Company
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.composeables.DisplayState
import com.veldevia.android.redesign.ui.gett.composeables.OptionType
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.OrderFlowFacade
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.AccountOption
import unnamed.AccountSwitcherState
import unnamed.AnalyticsEventTracker
import unnamed.AppProfile
import unnamed.AppState
import unnamed.BusinessAccount
import unnamed.ClassState
import unnamed.CombineHelper
import unnamed.DeepLinkManager
import unnamed.GettFlow
import unnamed.HomeAccountSwitcherMedia
import unnamed.Logger
import unnamed.MapEvents
import io.reactivex.rxjava3.core.Observable
import unnamed.OptionSelectionCallbacks
import unnamed.Payment2
import unnamed.PaymentOption
import unnamed.PaymentOptionFactory
import unnamed.PaymentSelectionState
import unnamed.SelectionEvent
import unnamed.UserPaymentMethodData
import unnamed.UserSessionManager


/**
 * Option id of the private entry built in createPrivateOption. Because it is positive, it passes
 * the id filter in selectedAccountRequest.
 */
const val PRIVATE_ACCOUNT_ID = 11111

class HomeAccountSwitcherViewModel(
    private val gettFlow: GettFlow,
    private val mapNotifier: MapEvents,
    private val userManagementRepository: UserSessionManager
) : BaseCustomViewModel() {

    /**
     * Supplies the home search sub-state and drawer offset used to decide whether the switcher
     * counts as on top.
     */
    private val homeSearch = gettFlow.orderParams.searchDrawer
    private val orderInteractor: OrderFlowFacade = gettFlow.rideStateInteractor
    /**
     * Bridge the non-Rx switcher callbacks into streams; they are consumed only after onResume has
     * wired the subscriptions.
     */
    private val selectedOptionIds = PublishSubject.create<Int>()
    private val expandRequests = PublishSubject.create<Unit>()

    /**
     * paramsUpdated sends analytics only when the switcher is displayed, but reports every
     * display-state change to the order state store.
     */
    private val switcherState = AccountSwitcherState(
        callbacks = mutableStateOf(
            OptionSelectionCallbacks(
                optionSelected = { selectedOptionId ->
                    // Anything that is not a company id selects the private account
                    selectedOptionIds.onNext(selectedOptionId as? Int ?: PRIVATE_ACCOUNT_ID)
                },
                optionExpend = { expandRequests.onNext(Unit) },
                hasClosed = { AnalyticsEventTracker.getInstance().trackHomeSwitcherCloseClicked() },
                paramsUpdated = { params: SelectionEvent ->
                    if (params.isDisplayed) {
                        trackSwitcherSelection(params)
                    }
                    gettFlow.orderStateStore.onHomeAccountSwitcherDisplayStateChanged(params.isDisplayed)
                },
            )
        )
    )

    companion object {
        // Lives in the companion object, so it is shared by all instances for the life of the
        // process. Once true, the first allowed display re-applies the current account instead of
        // expanding.
        var isExpanded = false
    }

    /**
     * Grows with the option count. Example: 3 options give 1300 + 3 * 200 = 1900 ms.
     */
    private fun getExpandDelay(): Long =
        1300L + switcherState.options.value.size * 200

    /**
     * The not-expanded path runs in a fixed order: select the stored account, enter edit mode,
     * then fire a non-forced onOptionSelected for that same id.
     */
    private fun defineSwitcherDisplayState(isExpanded: Boolean) {
        Logger.debug("defineSwitcherDisplayState isExpanded: $isExpanded")
        if (isExpanded) {
            switcherState.expand(false)
        } else {
            val accountId = AppProfile.getInstance().getAccountItemId()
            switcherState.applySelection(accountId)
            switcherState.setIsInEditMode(true)
            switcherState.onOptionSelected(accountId, forceClick = false)
        }
    }

    private fun logAccountType(isCompanySelected: Boolean, companyId: Int) {

        // A private selection is logged with id -1, whatever id was passed.
        val selectedId = if (isCompanySelected) companyId else -1
        val accountType = if (isCompanySelected) "business" else "private"
        AnalyticsEventTracker.getInstance().trackHomeSwitcherSelectAccount(selectedId, accountType)

    }

    private fun trackSwitcherSelection(params: SelectionEvent) {

        // An automatic appearance with a counter of at least 2 counts as a fast select and reports
        // the last order's account instead of the event's id. Example: not clicked, counter 3,
        // last order account 42 that is not the first option gives fast select, "auto",
        // "business". A negative id gives "not choosen", and the first option's id gives
        // "private", because buildAccountOptions always puts the private option first.
        val isFastSelect = !params.isClicked && hasMultipleAccounts()
        val type = if (params.isClicked) "clicked" else "auto"

        val selectAccount =
            if (isFastSelect) AppProfile.getInstance().getLastOrderAccountId() else params.selectedId
        val accountType = if (selectAccount < 0) "not choosen"
        else if (switcherState.getFirstOption()?.optionId == selectAccount) "private"
        else "business"

        AnalyticsEventTracker.getInstance().trackHomeSwitcherAppears(
            isFastSelect = isFastSelect, type, accountType
        )

    }

    private fun createPrivateOption(
        userFullName: String,
        media: HomeAccountSwitcherMedia,
    ): AccountOption {
        // The description shows the user's full name, or a hint resource when the name is empty.
        return AccountOption(
            type = OptionType.Private,
            optionId = PRIVATE_ACCOUNT_ID,
            iconRes = com.veldevia.gettdesign.R.drawable.ic_human_person,
            title = media.privateOption.toNativeText(),
            description = mutableStateOf(
                if (userFullName.isNotEmpty()) {
                    userFullName.toNativeText()
                } else {
                    NativeText.Resource(com.veldevia.android.R.string.account_switcher_private_hint)
                },
            )
        )
    }

    private fun resolvePaymentOption(
        selectedOptionId: Int,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
        selectedAccount: PaymentSelectionState,
    ): PaymentOption? {
        // Only business accounts get a payment option. The ECC check reads the user's active
        // company. With ECC on, a card found for the selected id becomes a credit card option, and
        // no card falls back to the default payment.
        return if (selectedAccount is BusinessAccount) {
            val company = userSettings.getUser().getActiveCompany()
            if (company?.isEccEnabled == true) {
                val card = userPaymentMethodData.findCardByCompany(selectedOptionId)
                if (card != null) {
                    PaymentOptionFactory.creditCardOption(card, userPaymentMethodData)
                } else {
                    PaymentOptionFactory.defaultPayment()
                }
            } else {
                PaymentOptionFactory.defaultPayment()
            }
        } else {
            null
        }
    }

    private fun buildAccountOptions(
        userFullName: String,
        companies: List<Company>,
        media: HomeAccountSwitcherMedia,
    ): ArrayList<AccountOption> {

        // The private option is always added first, which getFirstOption and the "private"
        // analytics check rely on. Companies follow in list order, skipping those that cannot make
        // orders. A missing company name becomes empty text.
        val options = ArrayList<AccountOption>()
        options.add(
            createPrivateOption(userFullName, media)
        )

        companies.filter { it.isCanMakeOrders() }.forEach {
            options.add(
                AccountOption(
                    type = OptionType.Business,
                    optionId = it.id,
                    iconRes = com.veldevia.gettdesign.R.drawable.ic_object_suitcase,
                    title = media.businessOption.toNativeText(),
                    description = mutableStateOf(it.getName().orEmpty().toNativeText())
                )
            )
        }
        return options
    }

    fun getSwitcherState() = switcherState

    private fun selectAccount(
        selectedOptionId: Int,
        userSettings: UserSettings,
        userPaymentMethodData: UserPaymentMethodData,
    ) : OrderDataInteractor.OrderTrigger.SelectedClassUpdated {

        // Whether the content is a BusinessAccount decides everything below: the stored company
        // id, the analytics type, the payment option and the display state sent to the store.
        val selectedAccount = switcherState.createContentFor(selectedOptionId)
        val isEnterpriseOrder = selectedAccount is BusinessAccount
        if (isEnterpriseOrder) {
            AppProfile.getInstance().setSelectedCompanyId(selectedOptionId)
        }
        logAccountType(isEnterpriseOrder, selectedOptionId)

        val paymentOption =
            resolvePaymentOption(selectedOptionId, userSettings, userPaymentMethodData, selectedAccount)

        // The account entry always comes first. A payment entry is appended only for business
        // accounts.
        val vasItems = mutableListOf<ClassState>().apply {
            add(ClassState.AccountSelected(selectedAccount, true))
            paymentOption?.let {
                add(
                    ClassState.PaymentOptionSelected(it, userPaymentMethodData)
                )
            }
        }

        val accountDisplayState = if (isEnterpriseOrder) {
            RideFlowState.AccountSwitcherState.Business(selectedOptionId)
        } else {
            RideFlowState.AccountSwitcherState.Private
        }
        gettFlow.orderStateStore.onHomeAccountSwitcherStateChanged(accountDisplayState)
        // The false flag is passed as is to the trigger that the subscription hands to
        // orderInteractor.
        return OrderDataInteractor.OrderTrigger.SelectedClassUpdated(vasItems, false)
    }


    /**
     * True from a counter of 2 upward. It gates fast-select analytics and the automatic selection
     * after expanding.
     */
    private fun hasMultipleAccounts() = AppProfile.getInstance().getShowAccountSwitcherCounter() >= 2

    /**
     * Guards onResume so the streams are wired once per instance; later resumes return at once.
     */
    private var isSwitcherWired = false

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        if (isSwitcherWired) return
        isSwitcherWired = true

        val settingsStream = userManagementRepository.userSettingsStream().shareInScope()
        val settingsReady =
            userManagementRepository.loadingChainPassedStream().distinctUntilChanged()

        // Passes settings only after the loading chain reports finished and the user has at least
        // one company. With zero companies nothing is emitted, so the combines built on it never
        // emit and the switcher is never shown.
        val isGettAndSettingReady = CombineHelper.combine(settingsStream, settingsReady)
            .filter { (settings, isFinished) ->
                isFinished && settings.getUser().getCompanyCount() > 0
            }
            .map { (settings, _) -> settings }

        val isUserPremiumWithBussiness = isGettAndSettingReady.shareInScope()

        // A null ride counts as not in progress.
        val isRideActive = userManagementRepository.rideDataStream()
            .map { it.ride?.isInProgress == true }
            .distinctUntilChanged().shareInScope()

        // True in ride states; distinctUntilChanged lets it emit only on changes.
        val isHomeStateDisplayed = gettFlow.observeStates()
            .map { it.isRide() }
            .distinctUntilChanged().shareInScope()

        // Map movement matters only in the confirmation state. Every other state maps to a
        // constant false, and switchMap drops the map subscription on leaving confirmation.
        val mapMove = gettFlow.observeStates().map { it.isConfirmationState() }
            .distinctUntilChanged().switchMap { isConfirmationState ->
                if (isConfirmationState) {
                    mapNotifier.getMoveInProgress().distinctUntilChanged()
                } else {
                    Observable.just(false)
                }
            }.distinctUntilChanged().shareInScope()

        // Needs a value from all three sources. Example: business enabled, not restricted, no
        // active ride, but the map is moving gives false.
        val canDisplayInConfirmation =
            CombineHelper.combine(isUserPremiumWithBussiness, isRideActive, mapMove)
                .map { (settings, isActiveRide, mapMove) ->
                    settings.isBusinessEnabled() && !isActiveRide && !settings.isRestricted() && !mapMove
                }.distinctUntilChanged().shareInScope()

        // On the home screen, a drawer offset from 0.0 to 0.3 inclusive counts as on top; 0.5 does
        // not. startWithItem(0.0f) makes it true before any offset arrives. The search and
        // plan-destination sub-states are always false.
        val isOnTop = homeSearch.getHomeSearchSubState()
            .switchMap { state ->
                when (state) {
                    GettStates.HomeSearchSubStates.HOME_SCREEN -> homeSearch.drawerOffsetSubject
                        .startWithItem(0.0f).map { it in 0.0f..0.3f }.distinctUntilChanged()

                    GettStates.HomeSearchSubStates.SEARCH_SCREEN, GettStates.HomeSearchSubStates.PlanRideDestination -> Observable.just(false)
                }
            }.shareInScope()

        // Is in search phase?
        val isInSearchPhase = gettFlow.observeStates().switchMap { state ->
            when (state) {
                is GettStates.ConfirmationState -> Observable.just(true)

                is GettStates.HomeSearchState -> isOnTop

                is GettStates.SearchOnMapState, is GettStates.RideState -> Observable.just(false)
            }
        }.shareInScope()


        // Fires at most once per subscription, on the first time display becomes allowed.
        // While isExpanded is still false the switcher expands; afterwards it only re-applies the
        // current account in edit mode. isExpanded is set only after the handler runs.
        val isAccountSwitchDisplay = canDisplayInConfirmation
            .distinctUntilChanged()
            .filter { it }
            .take(1)
            .doOnNext { defineSwitcherDisplayState(!isExpanded) }
            .doAfterNext { isExpanded = true }
            .shareInScope()

        // Writing a new Object gives selectionId a value unequal to any earlier one, so each
        // trigger registers as a change. After 100 ms the switcher is expanded through
        // defineSwitcherDisplayState(true).
        val isFastSelectDisplay = gettFlow.orderStateStore.uiTriggersStream
            .filter { it is RideFlowState.UiTrigger.HomeAccountSwitcherTrigger }.doOnNext {
                switcherState.selectionId.value = Object()
            }.delay(100, TimeUnit.MILLISECONDS).doOnNext {
                defineSwitcherDisplayState(true)
            }.shareInScope()


        // Emits once each time the deep-link flag turns true.
        val isSelectionAwaitComplete = userManagementRepository.deepLinkFlagStream()
            .distinctUntilChanged().filter { it }.shareInScope()

        // Completes after the first ride state.
        val isInitialScreenPassed = isHomeStateDisplayed.filter { it }.take(1).shareInScope()

        val appIsLoaded = userManagementRepository.userSettingsStream()
            // "Loaded" = the start's loading chain no longer runs (AppState keeps no other
            // loaded/disabled flag).
            .map { !AppState.isLoading() }
            .distinctUntilChanged()
            .filter { it }.shareInScope()


        // Any one of these sets isExpanded: first ride state shown, deep-link flag raised, or
        // AppState reporting the loading chain done on a settings update.
        addDisposable(
            Observable.merge(isInitialScreenPassed, isSelectionAwaitComplete, appIsLoaded)
                .subscribe {
                    isExpanded = true
                }
        )

        // =================================================================================
        // Side Effects & Subscriptions
        // =================================================================================

        addDisposable(
            isUserPremiumWithBussiness.map { it.getHomeAccountSwitcherMedia().switcherTitle }.distinctUntilChanged()
                .subscribe { title ->
                    Logger.debug("accountSwitcherState title: $title")
                    // Only a changed title is written.
                    switcherState.title.value = title.toNativeText()
                })

        // Consecutive settings are compared by company count alone, so the options are rebuilt
        // only when that count differs. A null company list gives a private-only list.
        addDisposable(
            isUserPremiumWithBussiness.distinctUntilChanged { previous, current ->
                previous.getUser().getCompanyCount() == current.getUser().getCompanyCount()
            }
                .map {
                    Triple(
                        it.getUser().getFullName(),
                        it.getUser().getCompanies() ?: emptyList(),
                        it.getHomeAccountSwitcherMedia()
                    )
                }
                .map { Triple(it.first, it.second, it.third) }.subscribe {
                    val (userName, companies, media) = it
                    Logger.info("options updated size ${companies.size}")
                    switcherState.options.value = buildAccountOptions(userName, companies, media)
                })

        // Visible only while display is allowed and the screen is in a search phase.
        val isVisible: Observable<Boolean> =
            CombineHelper.combine(canDisplayInConfirmation, isInSearchPhase)
                .map { (confirmationDisplay, isInSearchPhase) -> confirmationDisplay && isInSearchPhase }
                .distinctUntilChanged()

        addDisposable(isVisible.subscribe { visible ->
            Logger.debug("accountSwitcherState isVisible: $visible")
            switcherState.setIsVisible(visible)
        })

        // This subscription is what runs the doOnNext handlers of both display streams; the
        // subscriber itself does nothing.
        addDisposable(
            Observable.merge(isAccountSwitchDisplay, isFastSelectDisplay).subscribe()
        )

        // Ids come from switcher callbacks and from the store. Non-positive ids and the account
        // already active are dropped, so re-picking the current account does nothing.
        val selectedAccountRequest = Observable.merge(
            selectedOptionIds,
            gettFlow.orderStateStore.accountSwitcherStateChangesStream.map { it.getAccountItemId() })
            .filter { it > 0 && AppProfile.getInstance().getAccountItemId() != it }

        // withLatestFrom drops picks made before both settings and payment data have emitted once;
        // later picks use their latest values.
        addDisposable(
            selectedAccountRequest.throttleOnClick()
                .withLatestFrom(
                    settingsStream,
                    userManagementRepository.paymentStream()
                )
                .map { (selectedOptionId, userSettings, userPaymentMethodData) ->
                    selectAccount(
                        selectedOptionId,
                        userSettings,
                        userPaymentMethodData
                    )
                }
                .subscribe {
                    // Hands the account and payment entries to the ride-state interactor.
                    orderInteractor.onSelectedClassUpdated(it)
                }
        )


        // Automatic selection after an expanding display runs only with at least 2 shown switchers
        // and a positive last-order account. Example: 2 options show loading, wait 1300 + 400 =
        // 1700 ms, auto-select, and clear loading 300 ms later. The delay is computed when the
        // item arrives.
        addDisposable(
            isAccountSwitchDisplay
                .filter { switcherState.displayState.value == DisplayState.Expended }
                .filter { hasMultipleAccounts() }
                .map { AppProfile.getInstance().getLastOrderAccountId() }.filter { it > 0 }
                .doOnNext { switcherState.loading.value = true }
                .delay { Observable.timer(getExpandDelay(), TimeUnit.MILLISECONDS) }
                .doAfterNext { switcherState.setAutoSelection(it) }
                .delay(300, TimeUnit.MILLISECONDS)
                .doOnNext { switcherState.loading.value = false }
                .subscribe()
        )

        // Each time the loading chain turns finished, this listens for order deep links, but only
        // while business is enabled; debounce keeps the last link of a 50 ms burst. A deep link
        // with a company id selects that company. A business link without one uses selectFallback
        // with the private id, and any other link selects the private account.
        addDisposable(
            userManagementRepository.loadingChainPassedStream().distinctUntilChanged()
                .filter { it }
                .switchMap {
                    val deepLinkStates = gettFlow.orderStateStore.orderFlowStateStream
                    val businessEnabled = userManagementRepository.userSettingsStream()
                        .map { it.isBusinessEnabled() }
                    deepLinkStates.withLatestFrom(businessEnabled)
                        .filter { (orderDeepLink, isBusinessEnabled) ->
                            orderDeepLink is DeepLinkManager.OrderDeepLinkState.Data && isBusinessEnabled
                        }
                        .map { it.first as DeepLinkManager.OrderDeepLinkState.Data }
                        .debounce(50, TimeUnit.MILLISECONDS)
                }.subscribe { orderDeeplink ->

                    if (orderDeeplink.companyId != null) {
                        switcherState.applySelection(orderDeeplink.companyId!!)
                    } else if (orderDeeplink.isBusiness) {
                        switcherState.selectFallback(PRIVATE_ACCOUNT_ID)
                    } else {
                        switcherState.applySelection(PRIVATE_ACCOUNT_ID)
                    }

                }
        )

        // Name change
        addDisposable(
            settingsStream.map { it.getUser().getFullName() }
                .filter { it.isNotEmpty() }
                .filter { switcherState.getFirstOption() != null }
                .filter { it != switcherState.getTitleText() }
                .subscribe { name ->
                    switcherState.setUserName(name)
                }
        )


        // Only sends analytics: the screen label comes from the latest flow state, and taps before
        // any state has been emitted are dropped.
        addDisposable(
            expandRequests.withLatestFrom(
                gettFlow.observeStates()
            )
                .map { it.second.isConfirmationState() }
                .subscribe { isConfirmationState ->
                    Logger.debug("onExpendClicked")
                    val displayType = if (isConfirmationState) {
                        "order_confirmation_screen"
                    } else {
                        "home_screen"
                    }
                    AnalyticsEventTracker.getInstance()
                        .trackHomeSwitcherButtonClicked(displayType)
                }
        )

        // An open request waits until the home screen is past its shimmer (the action processor's
        // ready state), then takes a single ready signal. The flag is reset to false first so it is not acted on again.
        addDisposable(
            gettFlow.orderStateStore.homeAccountSwitcherOpenStream
                .filter { it }.switchMap { b1 ->
                    gettFlow.actionProcessor.observeHomeScreenShimmer().map { !it }.filter { it }.take(1).map { b1 }
                }.doOnNext {
                    // Resets the open flag before expanding, so the same request is not handled
                    // twice.
                    gettFlow.orderStateStore.onOpenHomeAccountSwitcher(false)
                }.subscribe {
                    Logger.debug("ShowHomeAccountSwitcher")
                    switcherState.expand(false)
                })


        addDisposable(
            gettFlow.orderStateStore.homeAccountSwitcherCollapsedStream.filter { it }
                .doOnNext {
                    // The collapse flag is also reset first; the subscriber then calls
                    // onOptionSelected with the fixed id 54321 and no forced click.
                    gettFlow.orderStateStore.onCollapseHomeAccountSwitcher(false)
                }.subscribe { b ->
                    Logger.debug("CollapseHomeAccountSwitcher")
                    switcherState.onOptionSelected(54321, forceClick = false)
                })

    }

}
