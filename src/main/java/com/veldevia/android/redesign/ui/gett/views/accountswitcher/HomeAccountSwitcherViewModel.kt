/*
 * Drives the home screen account switcher. It builds the switcher state from user settings,
 * decides when the switcher is visible and expanded, and turns option picks into order triggers.
 * All wiring happens in onAttach, where shared Rx streams from gettFlow and
 * userManagementRepository are combined and each subscription is handed to addDisposable. The
 * Compose-backed state is replaced once, when settings arrive after the show condition first
 * holds. Later streams change that same object. Picked ids flow from the state's callbacks through
 * selectedOptionSubject into buildTriggerList and on to rideStateInteractor, while the companion
 * flag switcherShown decides whether the first reset expands or collapses the switcher.
 */
package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.withDelay
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit
import unnamed.SelectionEvent as AccountListParams
import unnamed.AccountOption as AccountOptionState
import com.veldevia.android.redesign.ui.gett.composeables.DisplayState
import com.veldevia.android.redesign.ui.gett.composeables.OptionType
import unnamed.OptionSelectionCallbacks
import unnamed.ClassState
import com.veldevia.android.redesign.ui.gett.state.OrderDataInteractor
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import unnamed.AccountSwitcherState
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.BusinessAccount
import io.reactivex.rxjava3.functions.Consumer
import unnamed.CreditCardFeature
import unnamed.PaymentOption as CreditCardInfo
import com.veldevia.android.R
import com.veldevia.android.legacy.GettApplication
import unnamed.PaymentOptionFactory as CreditCardInfoFactory
import unnamed.CurrentRide
import unnamed.DeepLinkManager
import unnamed.FlowCombiner
import unnamed.ClassState as FlowTrigger
import io.reactivex.rxjava3.functions.Function
import unnamed.GettFlow
import unnamed.HomeSearchDrawerNavigator as HomeSearchFlow
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Predicate
import unnamed.PaymentSelectionState as SwitcherAccount
import unnamed.UserManagementRepository

class HomeAccountSwitcherViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {
    /**
     * Source of both the home search sub-state and the drawer offset used to decide whether the
     * home screen shows enough of the map for the switcher.
     */
    private val searchStateFlow: HomeSearchFlow = gettFlow.orderParams.searchDrawer
    /**
     * Receives the SelectedClassUpdated trigger built from each picked account.
     */
    private val actionsHolder = gettFlow.rideStateInteractor
    /**
     * Carries option ids pushed by the first state callback. Non-positive ids are dropped
     * downstream, so only real account ids reach buildTriggerList.
     */
    private val selectedOptionSubject = PublishSubject.create<Int>()
    /**
     * Emits on the second state callback and is paired with the current flow state to report an
     * expand event to analytics.
     */
    private val refreshSubject = PublishSubject.create<Unit>()

    /**
     * Compose observes this holder. It is replaced as a whole only by the accountSwitcherState
     * subscription, and every other stream mutates the instance current at the moment it fires.
     */
    var state by mutableStateOf(AccountSwitcherState())

    // Bound when the hosting view attaches (this tree's view models have no bindStreams step).
    override fun onAttach() {
        super.onAttach()

        // replay(1).refCount lets the several chains below share one settings subscription and
        // hands the latest value to chains that subscribe later. The upstream is released once
        // every subscriber is disposed.
        val userSettings =
            userManagementRepository
                .observeUserSettings()
                .replay(1)
                .refCount()
        // Reduces ride data to whether a ride is in progress. A missing ride counts as false, and
        // repeated values are dropped.
        val ride =
            userManagementRepository
                .rideDataStream()
                .map { it.ride?.isInProgress == true }
                .distinctUntilChanged()
                .replay(1)
                .refCount()
        // True only when the loading chain has passed, the user has at least one company, no ride
        // is in progress and the settings are not restricted. The tuple order here (settings,
        // ride, loading) is what AutoShowConditionMapper reads by position.
        val shouldShowSwitcher =
            FlowCombiner
                .combineTriple(
                    userSettings,
                    ride,
                    userManagementRepository.loadingChainPassedStream(),
                ).map(AutoShowConditionMapper())
                .distinctUntilChanged()
                .replay(1)
                .refCount()

        // On the home screen this follows the drawer offset. It starts at 0f, so the switcher
        // counts as visible before the first drag. On either search screen it is simply false.
        // switchMap drops the offset stream as soon as the sub-state changes.
        val homeScreenVisible =
            searchStateFlow
                .getHomeSearchSubState()
                .switchMap({ searchSubState ->
                    when (searchSubState) {
                        GettStates.HomeSearchSubStates.HOME_SCREEN -> {
                            searchStateFlow
                                .drawerOffsetSubject
                                .startWithItem(0f)
                                .map(FractionVisibleMapper)
                                .distinctUntilChanged()
                        }

                        GettStates.HomeSearchSubStates.SEARCH_SCREEN, GettStates.HomeSearchSubStates.PlanRideDestination -> {
                            Observable.just(false)
                        }
                    }
                }).replay(1)
                .refCount()

        // Maps each flow state to a visibility stream through GettStateToBooleanMapper. Only the
        // home search state depends on homeScreenVisible.
        val allowedToDisplay =
            gettFlow
                .states()
                .switchMap(GettStateToBooleanMapper(homeScreenVisible))
                .replay(1)
                .refCount()

        // Lets only true values pass, so the switcher state is not built until the show condition
        // holds at least once.
        val allowedToShow =
            shouldShowSwitcher
                .distinctUntilChanged()
                .filter(BooleanTrueFilter)
        // take(1) builds the state from the first settings paired with a true show condition.
        // Later settings changes do not rebuild it, and only the user name is refreshed by a
        // separate chain below.
        val accountSwitcherState =
            FlowCombiner
                .pairs(allowedToShow, userSettings)
                .take(1)
                .map(
                    object : Function<Pair<Boolean, UserSettings>, AccountSwitcherState> {
                        override fun apply(o: Pair<Boolean, UserSettings>): AccountSwitcherState {
                            val settings = o.second
                            return computeState(settings)
                        }
                    },
                ).replay(1)
                .refCount()

        // Runs defineDisplayState once per built state. It reads switcherShown before
        // ResetSwitcherConsumer sets it, so only the first reset in the process can expand, unless
        // one of the merged streams below set the flag earlier.
        val resetState =
            accountSwitcherState
                .take(1)
                .doOnNext(
                    object : Consumer<AccountSwitcherState> {
                        override fun accept(it: AccountSwitcherState) {
                            defineDisplayState(!switcherShown)
                        }
                    },
                ).doAfterNext(ResetSwitcherConsumer)
                .replay(1)
                .refCount()
        // On a HomeAccountSwitcherTrigger, a fresh Any() gives selectionId a new identity. After
        // 100 ms the switcher is expanded again.
        val uiBackNavigation =
            gettFlow
                .orderStateStore
                .uiTriggersStream
                .filter(NavigatorBackTriggerFilter)
                .doOnNext(
                    object : Consumer<RideFlowState.UiTrigger> {
                        override fun accept(it: RideFlowState.UiTrigger) {
                            state.selectionId.value = Any()
                        }
                    },
                )
                .delay(100, TimeUnit.MILLISECONDS)
                .doOnNext(
                    object : Consumer<RideFlowState.UiTrigger> {
                        override fun accept(it: RideFlowState.UiTrigger) {
                            defineDisplayState(true)
                        }
                    },
                ).replay(1)
                .refCount()

        // Any true from these three streams marks the switcher as already shown, which makes the
        // later reset collapse it instead of expanding it.
        val walletEnabled =
            userManagementRepository
                .observeWalletEnabled()
                .distinctUntilChanged()
                .filter(WalletEnabledFilter())
                .replay(1)
                .refCount()

        // Only the first ride value is checked, and it passes only when a ride is in progress.
        val isInSearch =
            ride
                .take(1)
                .filter(SearchFinishedFilter())
                .replay(1)
                .refCount()

        // The mapper ignores the settings and reads CreditCardFeature.isEnabled() each time
        // settings are emitted.
        val creditCardEnabled =
            userManagementRepository
                .observeUserSettings()
                .map(CreditCardEnabledMapper())
                .distinctUntilChanged()
                .filter(ExpandedStateFilter())
                .replay(1)
                .refCount()

        Observable
            .merge(
                walletEnabled,
                isInSearch,
                creditCardEnabled,
            ).subscribe(SwitcherShownConsumer)
            .let { addDisposable(it) }

        // The switcher is visible only while both the show condition and the screen-based
        // permission are true. For example, show=true with the drawer at offset 0.5 gives false.
        FlowCombiner
            .combinePair(shouldShowSwitcher, allowedToDisplay)
            .map(BothTrueMapper())
            .distinctUntilChanged()
            .subscribe(
                object : Consumer<Boolean> {
                    override fun accept(it: Boolean) {
                        Logger.log("accountSwitcherState isVisible: $it")
                        state.setIsVisible(it)
                    }
                },
            ).let { addDisposable(it) }

        // This subscribes before the reset chain. Because the source replays its value, state
        // already holds the new object when defineDisplayState runs.
        accountSwitcherState
            .subscribe(
                object : Consumer<AccountSwitcherState> {
                    override fun accept(state: AccountSwitcherState) {
                        this@HomeAccountSwitcherViewModel.state = state
                    }
                },
            ).let { addDisposable(it) }

        // Subscribing is what runs the side effects in resetState and uiBackNavigation, since
        // neither has a consumer of its own here.
        Observable
            .merge(resetState, uiBackNavigation)
            .subscribe()
            .let { addDisposable(it) }

        // Ids of zero or less are dropped before the configured delay is applied.
        val selectedId =
            selectedOptionSubject
                .filter(PositiveSelectionFilter())
                .withDelay()

        // Each picked id is paired with settings. The resulting trigger list is sent with the
        // second argument false.
        FlowCombiner
            .pairs(selectedId, userSettings)
            .map(
                object : Function<Pair<Int, UserSettings>, List<FlowTrigger>> {
                    override fun apply(o: Pair<Int, UserSettings>): List<FlowTrigger> {
                        val integer = o.first
                        val settings = o.second
                        return buildTriggerList(integer, settings)
                    }
                },
            ).subscribe(
                object : Consumer<List<FlowTrigger>> {
                    override fun accept(trigger: List<FlowTrigger>) {
                        actionsHolder.onSelectedClassUpdated(OrderDataInteractor.OrderTrigger.SelectedClassUpdated(trigger, false))
                    }
                },
            ).let { addDisposable(it) }

        // Auto-selects the stored account only if the reset left the switcher expanded and the
        // user has at least two accounts. Because resetState replays, this chain gets the same
        // value without running defineDisplayState again.
        resetState
            .filter(
                object : Predicate<AccountSwitcherState> {
                    override fun test(it: AccountSwitcherState): Boolean = state.displayState.value == DisplayState.Expended
                },
            ).filter(
                object : Predicate<AccountSwitcherState> {
                    override fun test(it: AccountSwitcherState): Boolean = hasMultipleAccounts()
                },
            ).map(SelectedAccountIdMapper())
            .filter(PositiveIdFilter())
            .delay(
                object : Function<Int, Observable<Long>> {
                    override fun apply(it: Int): Observable<Long> = Observable.timer(getSwitcherDelay(), TimeUnit.MILLISECONDS)
                },
            )
            .doAfterNext(
                object : Consumer<Int> {
                    override fun accept(it: Int) {
                        state.setAutoSelection(it)
                    }
                },
            ).subscribe()
            .let { addDisposable(it) }

        // Deep links are acted on only when they carry data and the user has at least one company.
        // Users with no company ignore them.
        val orderDeepLinks = gettFlow.orderStateStore.orderFlowStateStream
        userManagementRepository
            .observeUserSettings()
            .map(HasBusinessAccessMapper())
            .let { hasBusiness ->
                FlowCombiner
                    .pairs(
                        orderDeepLinks,
                        hasBusiness,
                    ).filter(OrderDeepLinkFilter())
                    .map(OrderDeepLinkExtractor())
                    .subscribe(
                        object : Consumer<DeepLinkManager.OrderDeepLinkState.Data> {
                            override fun accept(it: DeepLinkManager.OrderDeepLinkState.Data) {
                                // An explicit company id wins. A business link without one
                                // selects the first option that is not the private one; any other
                                // link selects the private option.
                                when {
                                    it.companyId != null -> {
                                        state.applySelection(it.companyId)
                                    }

                                    it.isBusiness -> {
                                        state.selectFallback(PRIVATE_OPTION_ID)
                                    }

                                    else -> {
                                        state.applySelection(PRIVATE_OPTION_ID)
                                    }
                                }
                            }
                        },
                    )
            }.let { addDisposable(it) }

        // Updates the displayed name only when the full name is non-empty, the state already has a
        // first option, and the name differs from the current title text, so repeated names cause
        // no update.
        userSettings
            .map(SettingsNameExtractor())
            .filter(NonEmptyStringFilter())
            .filter(
                object : Predicate<String> {
                    override fun test(it: String): Boolean = state.getFirstOption() != null
                },
            ).filter(
                object : Predicate<String> {
                    override fun test(it: String): Boolean = it != state.getTitleText()
                },
            ).subscribe(
                object : Consumer<String> {
                    override fun accept(it: String) {
                        state.setUserName(it)
                    }
                },
            ).let { addDisposable(it) }

        // Each refresh callback is paired with a flow state and reported as an expand event. The
        // screen name depends on whether that state is a confirmation state.
        FlowCombiner
            .pairs(refreshSubject, gettFlow.states())
            .map(StateFromPairExtractor())
            .map(IsHomeStateMapper)
            .subscribe(ExpandClickConsumer())
            .let { addDisposable(it) }

        // Only true requests pass. The store flag is reset to false before expanding, so one
        // request expands the switcher once.
        gettFlow
            .orderStateStore
            .homeAccountSwitcherOpenStream
            .filter(NonNullBooleanFilter())
            .doOnNext(
                object : Consumer<Boolean> {
                    override fun accept(it: Boolean) {
                        gettFlow.orderStateStore.onOpenHomeAccountSwitcher(false)
                    }
                },
            ).subscribe(
                object : Consumer<Boolean> {
                    override fun accept(show: Boolean) {
                        Logger.log("ShowHomeAccountSwitcher")
                        state.expand(false)
                    }
                },
            ).let { addDisposable(it) }
    }

    /**
     * Base time plus a fixed step per option. With 2 options it is 1300 + 400 = 1700 ms.
     */
    private fun getSwitcherDelay(): Long =
        BASE_DELAY_MS + (state.options.value.size * SWITCHER_DELAY_PER_ITEM_MS)

    /**
     * The four callbacks handle, in order, option pick, refresh, a tracked action, and display
     * change. A non-Int id falls back to PRIVATE_OPTION_ID. A display change is reported to
     * analytics only when displayed, but it always reaches the order store.
     */
    private fun computeState(userSettings: UserSettings): AccountSwitcherState =
        AccountSwitcherState(
            title = mutableStateOf(userSettings.getHomeAccountSwitcherMedia().switcherTitle.toNativeText()),
            options = mutableStateOf(createAccountOptions(userSettings)),
            callbacks =
                mutableStateOf(OptionSelectionCallbacks(
                    { id -> selectedOptionSubject.onNext(id as? Int ?: PRIVATE_OPTION_ID) },
                    { refreshSubject.onNext(Unit) },
                    { AnalyticsTracker.getInstance().trackAccountSwitcherAction() },
                    {
                        if (it.isDisplayed) {
                            reportSelection(it)
                        }
                        gettFlow.orderStateStore.onHomeAccountSwitcherDisplayStateChanged(it.isDisplayed)
                    },
                )),
        )

    /**
     * Expanding just opens the switcher. Collapsing selects the default account id from AppHolder,
     * enters edit mode, and fires the option selection without treating it as a forced click.
     */
    private fun defineDisplayState(isExpanded: Boolean) {
        Logger.log("defineSwitcherDisplayState isExpanded: $isExpanded")
        if (isExpanded) {
            state.expand(false)
        } else {
            val id = AppHolder.getInstance().getDefaultAccountId()
            state.let { stateHolder ->
                stateHolder.applySelection(id)
                stateHolder.setIsInEditMode(true)
                stateHolder.onOptionSelected(id, forceClick = false)
            }
        }
    }

    /**
     * The description falls back to the private hint string when the full name is null or empty.
     */
    private fun createPrivateOption(userSettings: UserSettings): AccountOptionState =
        AccountOptionState(
            type = OptionType.Private,
            optionId = PRIVATE_OPTION_ID,
            iconRes = com.veldevia.gettdesign.R.drawable.ic_human_person,
            title = userSettings.getHomeAccountSwitcherMedia().privateOption.toNativeText(),
            description =
                mutableStateOf(
                    userSettings
                        .getUser()
                        .getFullName()
                        .orEmpty()
                        .ifEmpty { GettApplication.getContext().getString(R.string.account_switcher_private_hint) }
                        .toNativeText(),
                ),
        )

    /**
     * The private option always comes first, so the list is never empty. Companies are added only
     * if they can make orders. For example, two companies where one can order give two options. A
     * null company list adds none.
     */
    private fun createAccountOptions(userSettings: UserSettings): List<AccountOptionState> {
        val options = mutableListOf<AccountOptionState>()
        // Add private personal account option
        options +=
            createPrivateOption(userSettings)

        // Add business accounts
        options +=
            userSettings
                .getUser()
                .getCompanies()
                .orEmpty()
                .filter { it.isCanMakeOrders() }
                .map { company ->
                    AccountOptionState(
                        type = OptionType.Business,
                        optionId = company.id,
                        iconRes = com.veldevia.gettdesign.R.drawable.ic_object_suitcase,
                        title = userSettings.getHomeAccountSwitcherMedia().businessOption.toNativeText(),
                        description = mutableStateOf(company.getName().orEmpty().toNativeText()),
                    )
                }
        return options
    }

    /**
     * Selecting a business account also stores its id as the selected business. The account id is
     * stored inside the buildList block, which runs before the list is returned to the caller.
     */
    private fun buildTriggerList(
        selectedItemId: Int,
        userSettings: UserSettings,
    ): List<FlowTrigger> {
        val selectedAccount = state.createContentFor(selectedItemId)
        val isBusiness = selectedAccount is BusinessAccount
        if (isBusiness) {
            AppHolder.getInstance().setSelectedBusinessId(selectedItemId)
        }

        reportDisplayChoice(isBusiness, selectedItemId)
        // Null for the private account, so then the list holds only AccountSelected.
        val creditCardInfo = buildCreditCardInfo(selectedItemId, userSettings, selectedAccount)
        return buildList {
            add(FlowTrigger.AccountSelected(selectedAccount, true))
            creditCardInfo?.let {
                add(FlowTrigger.PaymentOptionSelected(it, userManagementRepository.paymentState))
            }
            AppHolder.getInstance().setSelectedAccountId(selectedItemId)
        }
    }

    /**
     * For a business account with card allowance, the card found for the picked company id is
     * used. If there is no such card, or no allowance, the default payment is returned.
     */
    private fun buildCreditCardInfo(
        selectedItemId: Int,
        userSettings: UserSettings,
        selectedAccount: SwitcherAccount?,
    ): CreditCardInfo? =
        if (selectedAccount is BusinessAccount) {
            // The card allowance is read from the user's active company, not from the account
            // just picked. The card is looked up by the picked company id.
            if (userSettings
                    .getUser()
                    .getActiveCompany()
                    ?.isEccEnabled ==
                true
            ) {
                userManagementRepository
                    .paymentState
                    .findCardByCompany(selectedItemId)
                    ?.let { CreditCardInfoFactory.creditCardOption(it, userManagementRepository.paymentState) }
                    ?: CreditCardInfoFactory.defaultPayment()
            } else {
                CreditCardInfoFactory.defaultPayment()
            }
        } else {
            null
        }

    /**
     * Business picks send their id with "business". Private picks send -1 with "private".
     */
    private fun reportDisplayChoice(
        isBusiness: Boolean,
        selectedItemId: Int,
    ) {
        AnalyticsTracker.getInstance().trackAccountSelected(if (isBusiness) selectedItemId else -1, if (isBusiness) "business" else "private")
    }

    /**
     * A click reports the clicked id. An automatic open with at least two accounts reports the
     * stored selected id instead. The label is "not choosen" for ids below 0, "private" when the
     * id equals the first option's id, and "business" otherwise.
     */
    private fun reportSelection(params: AccountListParams) {
        val fromClick = params.isClicked
        val isChoosen = !fromClick && hasMultipleAccounts()
        val source = if (fromClick) "clicked" else "auto"
        val settingId: Int = if (isChoosen) AppHolder.getInstance().getSelectedAccountId() else params.selectedId
        val secKad = if (settingId < 0) "not choosen" else if (state.getFirstOption()?.id == settingId) "private" else "business"

        AnalyticsTracker.getInstance().trackAccountSwitcherOpened(isChoosen, source, secKad)
    }

    /**
     * Counts accounts known to AppHolder, not the options in state.
     */
    private fun hasMultipleAccounts(): Boolean = AppHolder.getInstance().getAccountsCount() >= 2

    companion object {
        /**
         * Shared by every instance for the life of the process. Once true, later resets collapse
         * the switcher to the default account.
         */
        var switcherShown = false

        /**
         * Id given to the private option. It is also the fallback id for deep links and for
         * non-Int picks.
         */
        private const val PRIVATE_OPTION_ID = 11111
        private const val BASE_DELAY_MS = 1300L
        private const val SWITCHER_DELAY_PER_ITEM_MS = 200
    }

    /**
     * Reads the triple by position: first is settings, second is ride in progress, third is
     * loading passed. Any false condition hides the switcher.
     */
    class AutoShowConditionMapper : Function<Triple<UserSettings, Boolean, Boolean>, Boolean> {
        override fun apply(o: Triple<UserSettings, Boolean, Boolean>): Boolean {
            val (userSettings, _, _) = o
            return o.third &&
                userSettings
                    .getUser()
                    .getCompanyCount() > 0 &&
                !o.second &&
                !userSettings.isRestricted
        }
    }

    class RideActiveMapper : Function<CurrentRide, Boolean> {
        override fun apply(o: CurrentRide): Boolean = o.isActive
    }

    class NonEmptyStringFilter : Predicate<String> {
        override fun test(s: String): Boolean = s.isNotEmpty()
    }

    class SettingsNameExtractor : Function<UserSettings, String> {
        override fun apply(it: UserSettings): String = it.getUser().getFullName().orEmpty()
    }

    /**
     * Lets only true values pass.
     */
    class WalletEnabledFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t
    }

    class SearchFinishedFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t
    }

    class ExpandedStateFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t
    }

    /**
     * The argument is unused, so the result changes only when the feature flag does, sampled on
     * each settings emission.
     */
    class CreditCardEnabledMapper : Function<UserSettings, Boolean> {
        override fun apply(o: UserSettings): Boolean = CreditCardFeature.isEnabled()
    }

    /**
     * The cast relies on OrderDeepLinkFilter running first, since that filter passes only Data
     * values.
     */
    class OrderDeepLinkExtractor : Function<Pair<DeepLinkManager.OrderDeepLinkState, Boolean>, DeepLinkManager.OrderDeepLinkState.Data> {
        override fun apply(it: Pair<DeepLinkManager.OrderDeepLinkState, Boolean>): DeepLinkManager.OrderDeepLinkState.Data =
            it.first as DeepLinkManager.OrderDeepLinkState.Data
    }

    /**
     * Both conditions must hold: the link carries data and the user has at least one company.
     */
    class OrderDeepLinkFilter : Predicate<Pair<DeepLinkManager.OrderDeepLinkState, Boolean>> {
        override fun test(it: Pair<DeepLinkManager.OrderDeepLinkState, Boolean>): Boolean {
            val (deeplink, hasBusinessProfiles) = it
            return deeplink is DeepLinkManager.OrderDeepLinkState.Data && hasBusinessProfiles
        }
    }

    class HasBusinessAccessMapper : Function<UserSettings, Boolean> {
        override fun apply(o: UserSettings): Boolean = o.getUser().getCompanyCount() > 0
    }

    /**
     * Passes only true, so false values on the open stream, including the reset, are ignored.
     */
    class NonNullBooleanFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t
    }

    class StateFromPairExtractor : Function<Pair<Unit, GettStates>, GettStates> {
        override fun apply(o1: Pair<Unit, GettStates>): GettStates = o1.second
    }

    /**
     * Zero and negative ids are dropped, so they never reach buildTriggerList.
     */
    class PositiveSelectionFilter : Predicate<Int> {
        override fun test(it: Int): Boolean = it > 0
    }

    class PositiveIdFilter : Predicate<Int> {
        override fun test(t: Int): Boolean = t > 0
    }

    /**
     * Ignores the state and reads the stored selected account id. A stored id of zero or below is
     * then dropped by PositiveIdFilter.
     */
    class SelectedAccountIdMapper : Function<AccountSwitcherState, Int> {
        override fun apply(it: AccountSwitcherState): Int = AppHolder.getInstance().getSelectedAccountId()
    }

    class BothTrueMapper : Function<Pair<Boolean, Boolean>, Boolean> {
        override fun apply(o: Pair<Boolean, Boolean>): Boolean = o.first && o.second
    }

    /**
     * Inner so it can reach the view model. It only logs and sends the screen name to analytics.
     */
    inner class ExpandClickConsumer : Consumer<Boolean> {
        override fun accept(it: Boolean) {
            Logger.log("onExpendClicked")
            val appScreenName =
                if (it) {
                    "order_confirmation_screen"
                } else {
                    "home_screen"
                }
            AnalyticsTracker.getInstance().trackAccountSwitcherExpanded(appScreenName)
        }
    }

    object IsHomeStateMapper : Function<GettStates, Boolean> {
        /**
         * This returns isConfirmationState, so true means the order confirmation screen.
         * ExpandClickConsumer relies on that.
         */
        override fun apply(state: GettStates): Boolean = state.isConfirmationState()
    }

    object NavigatorBackTriggerFilter : Predicate<RideFlowState.UiTrigger> {
        override fun test(trigger: RideFlowState.UiTrigger): Boolean =
            trigger is RideFlowState.UiTrigger.HomeAccountSwitcherTrigger
    }

    /**
     * Runs after the reset has read switcherShown, so the flag affects only later resets.
     */
    object ResetSwitcherConsumer : Consumer<AccountSwitcherState> {
        override fun accept(state: AccountSwitcherState) {
            switcherShown = true
        }
    }

    object BooleanTrueFilter : Predicate<Boolean> {
        override fun test(value: Boolean): Boolean = value
    }

    /**
     * Any true from the merged wallet, ride or card streams lands here.
     */
    object SwitcherShownConsumer : Consumer<Boolean> {
        override fun accept(it: Boolean) {
            switcherShown = true
        }
    }

    class GettStateToBooleanMapper(
        private val trueValue: Observable<Boolean>,
    ) : Function<GettStates, Observable<Boolean>> {
        /**
         * A when used as an expression must be exhaustive, so adding a new GettStates subtype
         * needs a branch here. Only the home search state follows trueValue; the other states
         * are fixed.
         */
        override fun apply(state: GettStates): Observable<Boolean> =
            when (state) {
                is GettStates.ConfirmationState -> Observable.just(true)
                is GettStates.HomeSearchState -> trueValue
                is GettStates.SearchOnMapState -> Observable.just(false)
                is GettStates.RideState -> Observable.just(false)
            }
    }

    /**
     * The range is inclusive at both ends. Offset 0.3 counts as visible and 0.31 does not.
     */
    object FractionVisibleMapper : Function<Float, Boolean> {
        override fun apply(fraction: Float): Boolean = fraction in 0f..0.3f
    }
}
