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
import unnamed.AccountListParams
import unnamed.AccountOptionState
import unnamed.AccountSwitcherState
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.BusinessAccount
import io.reactivex.rxjava3.functions.Consumer
import unnamed.CreditCardFeature
import unnamed.CreditCardInfo
import unnamed.CreditCardInfoFactory
import unnamed.CurrentRide
import unnamed.DeepLinkManager
import unnamed.FlowCombiner
import unnamed.FlowTrigger
import io.reactivex.rxjava3.functions.Function
import unnamed.GettFlow
import unnamed.HomeSearchFlow
import unnamed.Logger
import io.reactivex.rxjava3.core.Observable
import unnamed.ObservablePairs
import io.reactivex.rxjava3.functions.Predicate
import unnamed.SwitcherAccount
import unnamed.UserManagementRepository

class HomeAccountSwitcherViewModel(
    private val gettFlow: GettFlow,
    private val userManagementRepository: UserManagementRepository,
) : BaseCustomViewModel() {
    private val searchStateFlow: HomeSearchFlow = gettFlow.homeFlows().homeSearchFlow()
    private val actionsHolder = gettFlow.actionsHolder()
    private val selectedOptionSubject = PublishSubject.create<Int>()
    private val refreshSubject = PublishSubject.create<Unit>()

    var state by mutableStateOf(AccountSwitcherState())

    override fun bindStreams() {
        super.bindStreams()

        val userSettings =
            userManagementRepository
                .observeUserSettings()
                .replay(1)
                .refCount()
        val ride =
            userManagementRepository
                .observeCurrentRide()
                .map(RideActiveMapper())
                .distinctUntilChanged()
                .replay(1)
                .refCount()
        val shouldShowSwitcher =
            FlowCombiner
                .combineTriple(
                    userSettings,
                    ride,
                    userManagementRepository.observeSwitcherAvailability(),
                ).map(AutoShowConditionMapper())
                .distinctUntilChanged()
                .replay(1)
                .refCount()

        val homeScreenVisible =
            searchStateFlow
                .subStates()
                .switchMap({ searchSubState ->
                    when (searchSubState) {
                        GettStates.HomeSearchSubStates.HOME_SCREEN -> {
                            searchStateFlow
                                .slideOffsets()
                                .startWithItem(0f)
                                .map(FractionVisibleMapper)
                                .distinctUntilChanged()
                        }

                        GettStates.HomeSearchSubStates.SEARCH_SCREEN, GettStates.HomeSearchSubStates.PlanRideDestination -> {
                            // The search screen always counts as not visible. Only the home screen
                            // follows the slide offset.
                            Observable.just(false)
                        }
                    }
                }).replay(1)
                .refCount()

        val allowedToDisplay =
            gettFlow
                .states()
                .switchMap(GettStateToBooleanMapper(homeScreenVisible))
                .replay(1)
                .refCount()

        val allowedToShow =
            shouldShowSwitcher
                .distinctUntilChanged()
                .filter(BooleanTrueFilter)
        val accountSwitcherState =
            ObservablePairs
                .pairWith(allowedToShow, userSettings)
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

        val resetState =
            accountSwitcherState
                .take(1)
                .doOnNext(
                    object : Consumer<AccountSwitcherState> {
                        override fun accept(it: AccountSwitcherState) {
                            // switcherShown lives in the companion object, so it is shared by
                            // every instance and keeps its value for the life of the process.
                            // While it is false this expands the switcher; once it is true this
                            // collapses the switcher onto the default account.
                            defineDisplayState(!switcherShown)
                        }
                    },
                ).doAfterNext(ResetSwitcherConsumer)
                .replay(1)
                .refCount()
        val uiBackNavigation =
            gettFlow
                .navigator()
                .uiTriggers()
                .filter(NavigatorBackTriggerFilter)
                .doOnNext(
                    object : Consumer<GettNavigator.UiTrigger> {
                        override fun accept(it: GettNavigator.UiTrigger) {
                            // A new Any() never equals the previous value, so every back trigger
                            // counts as a change even when nothing else differs.
                            state.refreshTrigger.value = Any()
                        }
                    },
                )
                .delay(100, TimeUnit.MILLISECONDS)
                .doOnNext(
                    object : Consumer<GettNavigator.UiTrigger> {
                        override fun accept(it: GettNavigator.UiTrigger) {
                            defineDisplayState(true)
                        }
                    },
                ).replay(1)
                .refCount()

        val walletEnabled =
            userManagementRepository
                .observeWalletEnabled()
                .distinctUntilChanged()
                .filter(WalletEnabledFilter())
                .replay(1)
                .refCount()

        val isInSearch =
            ride
                .take(1)
                .filter(SearchFinishedFilter())
                .replay(1)
                .refCount()

        val creditCardEnabled =
            userManagementRepository
                .observeUserSettings()
                .map(CreditCardEnabledMapper())
                .distinctUntilChanged()
                .filter(ExpandedStateFilter())
                .replay(1)
                .refCount()

        // Each of these streams carries only true values. SwitcherShownConsumer sets switcherShown
        // regardless of which one emits.
        Observable
            .merge(
                walletEnabled,
                isInSearch,
                creditCardEnabled,
            ).subscribe(SwitcherShownConsumer)
            .let { addDisposable(it) }

        FlowCombiner
            .combinePair(shouldShowSwitcher, allowedToDisplay)
            .map(BothTrueMapper())
            .distinctUntilChanged()
            .subscribe(
                object : Consumer<Boolean> {
                    override fun accept(it: Boolean) {
                        Logger.log("accountSwitcherState isVisible: $it")
                        // The switcher is visible only when it should show and the current screen
                        // allows display.
                        state.updateVisibility(it)
                    }
                },
            ).let { addDisposable(it) }

        accountSwitcherState
            .subscribe(
                object : Consumer<AccountSwitcherState> {
                    override fun accept(state: AccountSwitcherState) {
                        // The whole state is replaced on each new settings-derived state. The
                        // other subscribers read `state` when they run, so they always act on the
                        // latest instance.
                        this@HomeAccountSwitcherViewModel.state = state
                    }
                },
            ).let { addDisposable(it) }

        Observable
            .merge(resetState, uiBackNavigation)
            .subscribe()
            .let { addDisposable(it) }

        val selectedId =
            selectedOptionSubject
                .filter(PositiveSelectionFilter())
                .withDelay()

        ObservablePairs
            .pairWith(selectedId, userSettings)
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
                        actionsHolder.dispatch(trigger)
                    }
                },
            ).let { addDisposable(it) }

        // Auto-selection needs three things: the switcher is expanded, there are at least two
        // accounts, and the stored account id is positive.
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
            .delay(getSwitcherDelay(), TimeUnit.MILLISECONDS)
            .doAfterNext(
                object : Consumer<Int> {
                    override fun accept(it: Int) {
                        state.autoSelectOption(it)
                    }
                },
            ).subscribe()
            .let { addDisposable(it) }

        val orderDeepLinks = gettFlow.navigator().orderDeepLinks()
        userManagementRepository
            .observeUserSettings()
            .map(HasBusinessAccessMapper())
            .let { hasBusiness ->
                ObservablePairs
                    .pairWith(
                        orderDeepLinks,
                        hasBusiness,
                    ).filter(OrderDeepLinkFilter())
                    .map(OrderDeepLinkExtractor())
                    .subscribe(
                        object : Consumer<DeepLinkManager.OrderDeepLink.Data> {
                            override fun accept(it: DeepLinkManager.OrderDeepLink.Data) {
                                // An explicit account id wins. isPrivatePreferred only preselects
                                // the private option, and otherwise the private option is selected
                                // outright.
                                when {
                                    it.accountId != null -> {
                                        state.setSelectedOptionId(it.accountId)
                                    }

                                    it.isPrivatePreferred -> {
                                        state.setPreselectedOptionId(PRIVATE_OPTION_ID)
                                    }

                                    else -> {
                                        state.setSelectedOptionId(PRIVATE_OPTION_ID)
                                    }
                                }
                            }
                        },
                    )
            }.let { addDisposable(it) }

        // The name is pushed only when it is non-empty, a private option exists, and the name
        // differs from the one shown, so repeated settings emissions don't cause extra updates.
        userSettings
            .map(SettingsNameExtractor())
            .filter(NonEmptyStringFilter())
            .filter(
                object : Predicate<String> {
                    override fun test(it: String): Boolean = state.privateOption != null
                },
            ).filter(
                object : Predicate<String> {
                    override fun test(it: String): Boolean = it != state.userName
                },
            ).subscribe(
                object : Consumer<String> {
                    override fun accept(it: String) {
                        state.updateUserName(it)
                    }
                },
            ).let { addDisposable(it) }

        ObservablePairs
            .pairWith(refreshSubject, gettFlow.states())
            .map(StateFromPairExtractor())
            .map(IsHomeStateMapper)
            .subscribe(ExpandClickConsumer())
            .let { addDisposable(it) }

        // NonNullBooleanFilter passes only true, so a false request is never handled here.
        gettFlow
            .navigator()
            .showAccountSwitcherRequests()
            .filter(NonNullBooleanFilter())
            .doOnNext(
                object : Consumer<Boolean> {
                    override fun accept(it: Boolean) {
                        // The request flag is cleared before the switcher is expanded.
                        gettFlow.navigator().setShowAccountSwitcherRequested(false)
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

    private fun getSwitcherDelay(): Long =
        BASE_DELAY_MS + (state.options.size * SWITCHER_DELAY_PER_ITEM_MS)

    private fun computeState(userSettings: UserSettings): AccountSwitcherState =
        AccountSwitcherState(
            textFieldLabel = userSettings.accountSwitcherTexts.title.toNativeText(),
            options = createAccountOptions(userSettings),
            callbacks =
                AccountSwitcherCallbacks(
                    { id -> selectedOptionSubject.onNext(id as? Int ?: PRIVATE_OPTION_ID) },
                    { refreshSubject.onNext(Unit) },
                    { AnalyticsTracker.getInstance().trackAccountSwitcherAction() },
                    {
                        if (it.isExpanded) {
                            reportSelection(it)
                        }
                        gettFlow.navigator().emitHomeAccountSwitcherExpanded(it.isExpanded)
                    },
                ),
        )

    private fun defineDisplayState(isExpanded: Boolean) {
        Logger.log("defineSwitcherDisplayState isExpanded: $isExpanded")
        if (isExpanded) {
            state.expand(false)
        } else {
            val id = AppHolder.getInstance().getDefaultAccountId()
            state.let { stateHolder ->
                stateHolder.setSelectedOptionId(id)
                stateHolder.setCollapsed(true)
                stateHolder.scrollToOption(id, false)
            }
        }
    }

    private fun createPrivateOption(userSettings: UserSettings): AccountOptionState =
        AccountOptionState(
            payload = OptionType.Private,
            id = PRIVATE_OPTION_ID,
            iconId = com.veldevia.gettdesign.R.drawable.ic_human_person,
            label = userSettings.accountSwitcherTexts.privateLabel.toNativeText(),
            hint =
                mutableStateOf(
                    userSettings
                        .profile
                        .name
                        .ifEmpty { userSettings.accountSwitcherTexts.privateHint }
                        .toNativeText(),
                ),
        )

    /**
     * The private option always comes first, so the list is never empty. Disabled companies are
     * left out.
     */
    private fun createAccountOptions(userSettings: UserSettings): List<AccountOptionState> {
        val options = mutableListOf<AccountOptionState>()
        // Add private personal account option
        options +=
            createPrivateOption(userSettings)

        // Add business accounts
        options +=
            userSettings
                .profile
                .companies
                .filter { it.isEnabled }
                .map { company ->
                    AccountOptionState(
                        payload = OptionType.Business,
                        id = company.id,
                        iconId = com.veldevia.gettdesign.R.drawable.ic_object_suitcase,
                        label = userSettings.accountSwitcherTexts.businessLabel.toNativeText(),
                        hint = mutableStateOf(company.nameWithFallback.toNativeText()),
                    )
                }
        return options
    }

    private fun buildTriggerList(
        selectedItemId: Int,
        userSettings: UserSettings,
    ): List<FlowTrigger> {
        val selectedAccount = state.findAccount(selectedItemId)
        val isBusiness = selectedAccount is BusinessAccount
        if (isBusiness) {
            AppHolder.getInstance().setSelectedBusinessId(selectedItemId)
        }

        reportDisplayChoice(isBusiness, selectedItemId)
        val creditCardInfo = buildCreditCardInfo(selectedItemId, userSettings, selectedAccount)
        // The AppHolder writes happen here, when the list is built, before actionsHolder.dispatch
        // runs. The selected business id is written only for business accounts, so choosing
        // private leaves the last business id stored.
        return buildList {
            add(FlowTrigger.AccountChanged(selectedAccount))
            creditCardInfo?.let {
                add(FlowTrigger.PaymentChanged(it, userSettings.creditCardManager))
            }
            AppHolder.getInstance().setSelectedAccountId(selectedItemId)
        }
    }

    private fun buildCreditCardInfo(
        selectedItemId: Int,
        userSettings: UserSettings,
        selectedAccount: SwitcherAccount?,
    ): CreditCardInfo? =
        if (selectedAccount is BusinessAccount) {
            // The card allowance is read from profile.selectedCompany, not from the account just
            // picked. The card is looked up by the account id.
            if (userSettings
                    .profile
                    .selectedCompany
                    ?.isCreditCardAllowed ==
                true
            ) {
                userSettings
                    .creditCardManager
                    .findCardById(selectedItemId)
                    ?.let { CreditCardInfoFactory.fromCard(it, userSettings.creditCardManager) }
                    ?: CreditCardInfoFactory.empty()
            } else {
                CreditCardInfoFactory.empty()
            }
        } else {
            null
        }

    private fun reportDisplayChoice(
        isBusiness: Boolean,
        selectedItemId: Int,
    ) {
        // A private choice is always reported with id -1.
        AnalyticsTracker.getInstance().trackAccountSelected(if (isBusiness) selectedItemId else -1, if (isBusiness) "business" else "private")
    }

    private fun reportSelection(params: AccountListParams) {
        val fromClick = params.isClicked
        // It counts as chosen only for an automatic open with at least two accounts. In that case
        // the stored account id is reported instead of the one in params.
        val isChoosen = !fromClick && hasMultipleAccounts()
        val source = if (fromClick) "clicked" else "auto"
        val settingId: Int = if (isChoosen) AppHolder.getInstance().getSelectedAccountId() else params.selectedId
        // A negative id reports "not choosen", the private option id reports "private", and any
        // other id, including 0, reports "business".
        val secKad = if (settingId < 0) "not choosen" else if (state.privateOption?.id == settingId) "private" else "business"

        AnalyticsTracker.getInstance().trackAccountSwitcherOpened(isChoosen, source, secKad)
    }

    /**
     * This counts accounts from AppHolder, not the options list.
     */
    private fun hasMultipleAccounts(): Boolean = AppHolder.getInstance().getAccountsCount() >= 2

    companion object {
        var switcherShown = false

        /**
         * This id must stay positive to pass PositiveSelectionFilter and PositiveIdFilter.
         * reportSelection also compares against it.
         */
        private const val PRIVATE_OPTION_ID = 11111
        private const val BASE_DELAY_MS = 1300L
        private const val SWITCHER_DELAY_PER_ITEM_MS = 200
    }

    class AutoShowConditionMapper : Function<Triple<UserSettings, Boolean, Boolean>, Boolean> {
        override fun apply(o: Triple<UserSettings, Boolean, Boolean>): Boolean {
            // o.second is whether a ride is active and o.third is the switcher availability. All
            // four conditions must hold: available, has business profiles, no active ride, not
            // restricted.
            val (userSettings, _, _) = o
            return o.third &&
                userSettings
                    .profile
                    .hasBusinessProfiles() &&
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
        override fun apply(it: UserSettings): String = it.profile.name
    }

    class WalletEnabledFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t
    }

    /**
     * This passes only true values. Applied to the ride stream, that means only while a ride is
     * active.
     */
    class SearchFinishedFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t
    }

    class ExpandedStateFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t
    }

    class CreditCardEnabledMapper : Function<UserSettings, Boolean> {
        /**
         * The settings value is ignored. The feature flag is read again on each settings emission.
         */
        override fun apply(o: UserSettings): Boolean = CreditCardFeature.isEnabled()
    }

    class OrderDeepLinkExtractor : Function<Pair<DeepLinkManager.OrderDeepLink, Boolean>, DeepLinkManager.OrderDeepLink.Data> {
        /**
         * This unchecked cast relies on OrderDeepLinkFilter running first, which lets only Data
         * deep links through.
         */
        override fun apply(it: Pair<DeepLinkManager.OrderDeepLink, Boolean>): DeepLinkManager.OrderDeepLink.Data =
            it.first as DeepLinkManager.OrderDeepLink.Data
    }

    class OrderDeepLinkFilter : Predicate<Pair<DeepLinkManager.OrderDeepLink, Boolean>> {
        override fun test(it: Pair<DeepLinkManager.OrderDeepLink, Boolean>): Boolean {
            val (deeplink, hasBusinessProfiles) = it
            return deeplink is DeepLinkManager.OrderDeepLink.Data && hasBusinessProfiles
        }
    }

    class HasBusinessAccessMapper : Function<UserSettings, Boolean> {
        override fun apply(o: UserSettings): Boolean = o.profile.hasBusinessProfiles()
    }

    class NonNullBooleanFilter : Predicate<Boolean> {
        override fun test(t: Boolean): Boolean = t
    }

    class StateFromPairExtractor : Function<Pair<Unit, GettStates>, GettStates> {
        override fun apply(o1: Pair<Unit, GettStates>): GettStates = o1.second
    }

    class PositiveSelectionFilter : Predicate<Int> {
        override fun test(it: Int): Boolean = it > 0
    }

    class PositiveIdFilter : Predicate<Int> {
        override fun test(t: Int): Boolean = t > 0
    }

    class SelectedAccountIdMapper : Function<AccountSwitcherState, Int> {
        override fun apply(it: AccountSwitcherState): Int = AppHolder.getInstance().getSelectedAccountId()
    }

    class BothTrueMapper : Function<Pair<Boolean, Boolean>, Boolean> {
        override fun apply(o: Pair<Boolean, Boolean>): Boolean = o.first && o.second
    }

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
         * This returns isOrderConfirmation, so true means the order confirmation screen.
         * ExpandClickConsumer relies on that.
         */
        override fun apply(state: GettStates): Boolean = state.isOrderConfirmation
    }

    object NavigatorBackTriggerFilter : Predicate<GettNavigator.UiTrigger> {
        override fun test(trigger: GettNavigator.UiTrigger): Boolean =
            trigger is GettNavigator.UiTrigger.HomeAccountSwitcher
    }

    object ResetSwitcherConsumer : Consumer<AccountSwitcherState> {
        override fun accept(state: AccountSwitcherState) {
            switcherShown = true
        }
    }

    object BooleanTrueFilter : Predicate<Boolean> {
        override fun test(value: Boolean): Boolean = value
    }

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
         * needs a branch here. Only ArrowToggleState follows trueValue; the other states are
         * fixed.
         */
        override fun apply(state: GettStates): Observable<Boolean> =
            when (state) {
                is GettStates.Idle -> Observable.just(true)
                is GettStates.ArrowToggleState -> trueValue
                is GettStates.Arrived -> Observable.just(false)
                is GettStates.ActiveRideState -> Observable.just(false)
            }
    }

    object FractionVisibleMapper : Function<Float, Boolean> {
        /**
         * The range is inclusive at both ends: 0.3 gives true, 0.31 gives false, and any negative
         * fraction gives false.
         */
        override fun apply(fraction: Float): Boolean = fraction in 0f..0.3f
    }
}
