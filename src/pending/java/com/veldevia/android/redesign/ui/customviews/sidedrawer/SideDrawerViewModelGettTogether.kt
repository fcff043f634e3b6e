package com.veldevia.android.redesign.ui.customviews.sidedrawer

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.runtime.mutableStateOf
import androidx.drawerlayout.widget.DrawerLayout
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.repositories.IntercomRepository
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.ItemState as DrawerItem
import com.veldevia.android.redesign.ui.composeables.NavigationDrawerItemState as DrawerItemState
import com.veldevia.android.redesign.ui.composeables.DrawerScreen
import com.veldevia.android.redesign.ui.composeables.DividerType
import com.veldevia.android.redesign.ui.composeables.GettNavigationDrawerState as DrawerUiState
import com.veldevia.android.redesign.ui.composeables.InfoCardState
import com.veldevia.android.redesign.ui.composeables.IndicatorState as ItemBadgeState
import com.veldevia.android.redesign.ui.composeables.ProfileUiState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.state.GettStateStore
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import com.veldevia.android.redesign.ui.webview.WebViewScreenType
import com.veldevia.gettdesign.R as DesignR
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsTracker
import unnamed.AppLogger
import unnamed.ChatRepository
import unnamed.DeepLinkAction
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction
import unnamed.DrawerEvents
import unnamed.UiNotifier
import unnamed.GettFlow
import unnamed.InternalBuildChecker
import unnamed.PaymentData
import unnamed.ScreenOrigin
import unnamed.SessionHolder
import unnamed.UserManagementRepository
import com.veldevia.android.redesign.ui.composeables.DrawerComposables
import unnamed.AppEvents
import unnamed.BiCondition
import unnamed.Condition
import unnamed.DeeplinkData
import unnamed.GettActivitySideMenuManager.MenuItemClickedParams
import unnamed.Mapper
import unnamed.Receiver

@StabilityInferred(parameters = 0)
class SideDrawerViewModelGettTogether(
    private val intercomRepository: IntercomRepository,
    private val userManagementRepository: UserManagementRepository,
    private val gettFlow: GettFlow
) : BaseCustomViewModel() {

    /**
     * The refreshing flag starts false and is reset by every screen event.
     */
    val drawerState = DrawerUiState(mutableStateOf(false))

    /**
     * All item clicks and payment-flow results go through this subject; it is shared once in
     * bindStreams so every pipeline sees the same events.
     */
    private val screenEvents = PublishSubject.create<DrawerAction>()
    /**
     * Fed only by the support chat item's click.
     */
    private val refreshEvents = PublishSubject.create<Unit>()

    /**
     * The host activity's drawer layout, handed over by SideDrawerViewGettTogether when it is
     * created.
     */
    private var drawerLayout: DrawerLayout? = null

    fun setDrawerLayout(drawerLayoutFromActivity: DrawerLayout?) {
        drawerLayout = drawerLayoutFromActivity
    }

    /**
     * Posted when the state store reports a menu trigger.
     */
    val menuClicks = MutableLiveData<Unit>()
    /**
     * Posted after every screen event.
     */
    val reloadTrigger = MutableLiveData<Unit>()

    /**
     * Builds the payment row. Returns Empty when the payment config is disabled. Otherwise one of
     * three items: payment settings (when enabled and available), add card (when no payment
     * methods and adding a card is allowed), or payment methods. Every variant badges the count of
     * outstanding debts.
     */
    fun createPaymentItem(settings: PaymentData, userSettings: UserSettings): DrawerItem {
        val paymentSettings = userSettings.drawerTitles()
        return if (!settings.paymentConfig().isEnabled()) {
            DrawerItem.None
        } else {
            if (userSettings.isPaymentSettingsEnabled() && userSettings.isPaymentSettingsAvailable()) {
                val payments = userSettings.outstandingBalance
                // A missing balance or debt list counts as zero, giving no badge; two debts give
                // Count(2).
                val cards = payments?.debts?.size ?: 0

                DrawerItem.Item(
                    DrawerItemState(
                        title = if (paymentSettings.paymentSettingsTitle().isNotEmpty()) {
                            NativeText.Simple(paymentSettings.paymentSettingsTitle())
                        } else {
                            NativeText.Resource(R.string.drawer_item_payment_setting)
                        },
                        iconRes = DesignR.drawable.ic_payment_credit_card,
                        badgeType = if (cards > 0) ItemBadgeState.Number(cards) else ItemBadgeState.None,
                        onClick = {
                            AnalyticsTracker.getInstance().trackPaymentMenuClick()
                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PaymentSettings(userSettings.businessProfile().isBusiness()))
                            )
                        }
                    )
                )
            } else if (!settings.hasPaymentMethods() && !userSettings.isAddCardDisabled()) {
                // Both markets prefer the server title; only the fallback string resource differs
                // for the UK.
                val title = if (ApplicationSettings.getInstance().isUkMarket()) {
                    if (paymentSettings.addCardTitle().isNotEmpty()) {
                        NativeText.Simple(paymentSettings.addCardTitle())
                    } else {
                        NativeText.Resource(R.string.drawer_item_add_card_uk)
                    }
                } else {
                    if (paymentSettings.addCardTitle().isNotEmpty()) {
                        NativeText.Simple(paymentSettings.addCardTitle())
                    } else {
                        NativeText.Resource(R.string.drawer_item_add_card)
                    }
                }

                val paymentSettings = userSettings.outstandingBalance
                val cards = paymentSettings?.debts?.size ?: 0

                DrawerItem.Item(
                    DrawerItemState(
                        title = title,
                        iconRes = DesignR.drawable.ic_payment_credit_card,
                        badgeType = if (cards > 0) ItemBadgeState.Number(cards) else ItemBadgeState.None,
                        onClick = {
                            AnalyticsTracker.getInstance().trackPaymentMenuClick()
                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.AddCard("Menu"))
                            )
                        }
                    )
                )
            } else {
                val payments = userSettings.outstandingBalance
                val cards = payments?.debts?.size ?: 0

                DrawerItem.Item(
                    DrawerItemState(
                        title = if (paymentSettings.paymentSettingsTitle().isNotEmpty()) {
                            NativeText.Simple(paymentSettings.paymentSettingsTitle())
                        } else {
                            NativeText.Resource(R.string.drawer_item_payment_setting)
                        },
                        iconRes = DesignR.drawable.ic_payment_credit_card,
                        badgeType = if (cards > 0) ItemBadgeState.Number(cards) else ItemBadgeState.None,
                        onClick = {
                            AnalyticsTracker.getInstance().trackPaymentMenuClick()
                            screenEvents.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PaymentMethods))
                        }
                    )
                )
            }
        }
    }

    /**
     * The base bindings run first. Every subscription below is registered with addTo.
     */
    override fun bindStreams() {
        super.bindStreams()

        // Opens screens from drawer clicks and support chat clicks, both throttled against rapid taps
        val openScreenEvents = screenEvents.shareInScope()

        // withLatestFrom emits only after both currentUser() and userSettings() have produced a
        // value; refresh taps that arrive earlier are dropped, not queued.
        val stateChangeActiveOrder = refreshEvents
            .withLatestFrom(
                userManagementRepository.currentUser(),
                userManagementRepository.userSettingsStream()
            ).map{triple->
                SideDrawerRideStateMapper.toRideState(triple)
            }.shareInScope()

        // Both sources are throttled separately before the merge, so a rapid drawer tap and a chat
        // tap can still both navigate.
        Observable.merge(
            openScreenEvents
                .filter(OpenScreenFilter::test)
                .map(OpenScreenMapper::apply)
                .throttleOnClick(),
            stateChangeActiveOrder.throttleOnClick()
        )
            .shareInScope()
            .subscribe { screen ->
                navigator().navigate(screen)
            }.addTo()

        // Deep link events
        openScreenEvents
            .filter(DeepLinkFilter::test)
            .throttleOnClick()
            .map(DeepLinkMapper::apply)
            .subscribe { link ->
                userManagementRepository.openDeepLink(link)
            }.addTo()

        // Payment flow events
        openScreenEvents
            .filter(PaymentTriggerFilter::test)
            .throttleOnClick()
            .withLatestFrom(
                userManagementRepository.userSettingsStream(),
                userManagementRepository.paymentStatus(),
            )
            .map { triple ->
                SideDrawerFlagsMapper.toFlags(triple)
            }
            .subscribe { flags ->
                val (isSignedIn, hasAccount, isBusiness) = flags

                AnalyticsTracker.getInstance().trackPaymentFlowTap()

                // Order matters: a signed-in user always goes to payment settings, so hasAccount
                // is only consulted when not signed in. Each branch pushes a new event into
                // screenEvents, which re-enters openScreenEvents and is routed again by the
                // filters in this method.
                when {
                    isSignedIn -> {
                        screenEvents.onNext(
                            DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PaymentSettings(isBusiness))
                        )
                    }
                    !hasAccount -> {
                        AnalyticsTracker.getInstance().trackPaymentInactiveTap()
                        screenEvents.onNext(DrawerEvents.Event.Screen(DrawerScreen.Nothing))
                    }
                    else -> {
                        // Neither signed in nor lacking an account: the session's pending deep
                        // link is replayed as a DeepLink event, which the deep link pipeline above
                        // opens.
                        screenEvents.onNext(
                            DrawerEvents.Event.DeepLink(
                                DeepLinkAction.Open.Data(
                                    DeepLinkData.fromString(
                                        SessionHolder.get().pendingDeepLink
                                    )
                                )
                            )
                        )
                    }
                }
            }
            .addTo()

        // Any screen event resets the state flag
        openScreenEvents
            .subscribe {
            // Any screen event, including ones that do not navigate, clears the refreshing flag.
            drawerState.open.value = false
        }
            .addTo()

        // Highlighted loyalty active card data loading
        val loyaltyEvents = userManagementRepository.userSettingsStream()
            .map(SideDrawerLoyaltyMapper::apply)
            .distinctUntilChanged()

        loyaltyEvents
            .shareInScope()
            .map { loyalty ->
                if (loyalty.isEnabled()) {
                    val identifierTitleTemplate = R.string.LoyaltyProgram_PointsTemplate
                    InfoCardState.Data(
                        title = NativeText.Multi(listOf(
                            NativeText.Simple(loyalty.statusName() + ' '),
                            NativeText.Arguments(
                                identifierTitleTemplate,
                                listOf(loyalty.points().toString())
                            )
                        )),
                        subtitle = when {
                            // Zero remaining points gives an empty line. Otherwise every "%X%" in
                            // the template is replaced, e.g. "Earn %X% more" with 40 remaining
                            // becomes "Earn 40 more".
                            loyalty.remainingPoints() == 0 -> NativeText.empty()
                            else -> NativeText.Simple(
                                loyalty.descriptionTemplate().replace("%X%", loyalty.remainingPoints().toString())
                            )
                        },
                        accessibilityText = NativeText.Multi(listOf(
                            NativeText.Resource(R.string.current_loyalty_status),
                            NativeText.Simple(loyalty.statusName() + ' '),
                            NativeText.Arguments(
                                R.string.LoyaltyProgram_PointsTemplate_acc,
                                listOf(loyalty.points().toString())
                            )
                        )),
                        iconUrl = loyalty.iconUrl(),
                        onClick = {
                            AnalyticsTracker.getInstance().trackLoyaltyTap()

                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Loyalty)
                            )
                        }
                    )
                } else {
                    InfoCardState.Empty
                }
            }
            .subscribe {
                drawerState.highlightedItemState.value = it
            }
            .addTo()

        // Profile avatar and name loading
        val profileEvents = userManagementRepository.userSettingsStream()
            .map(SideDrawerUserInfoMapper::apply)
            .distinctUntilChanged(SideDrawerUserInfoComparator::isSameContent)
            .map(SideDrawerUserInfoStateMapper::apply)

        profileEvents
            .shareInScope()
            .map { user ->
                ProfileUiState.UserProfileState(
                    name = if (user.email()
                            .isNullOrEmpty()
                    )
                        NativeText.Resource(R.string.NavigationDrawer_NoEmailTitle)
                    else
                        NativeText.Simple(user.email()),
                    email = NativeText.Simple(user.subtitle() ?: ""),

                    profileImage = if (!user.avatarUrl()
                            .isNullOrEmpty()
                    ) ProfileImage.UrlImage(user.avatarUrl(), false)
                    else ProfileImage.ResourceImage(),
                    onClick = {
                        AnalyticsTracker.getInstance().trackProfileTap()

                        screenEvents.onNext(
                            DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Profile)
                        )
                    }
                )
            }
            .subscribe {
                drawerState.profileItemState.value = it
            }
            .addTo()

        // Admin tools item loading
        val adminToolsEvents = userManagementRepository.userSettingsStream()
            .map(SideDrawerSettingsPairMapper::apply)
            .distinctUntilChanged(SideDrawerSettingsPairComparator::isSameContent)
            .map { (isSignedIn, userSettings) ->
                if (isSignedIn) {
                    DrawerItem.Item(
                        DrawerItemState(
                            title = NativeText.Simple(
                                userSettings.adminTools().title()
                            ),
                            iconRes = DesignR.drawable.ic_object_shield_person,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                screenEvents.onNext(
                                    DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BookerAdmin)
                                )
                            }
                        )
                    )
                } else {
                    DrawerItem.None
                }
            }
        adminToolsEvents
            .shareInScope()
            .subscribe {
            drawerState.bookerAdminState.value = it
        }
            .addTo()

        // Work commute item loading
        val workCommuteEvents = userManagementRepository.userSettingsStream()
            .map(SideDrawerWorkCommuteMapper::toWorkCommutePair)
            .map { (isSignedIn, userSettings) ->
                if (isSignedIn) {
                    DrawerItem.Item(
                        DrawerItemState(
                            title = userSettings.drawerTitles().workCommuteTitle().toNativeText(),
                            iconRes = DesignR.drawable.ic_human_people,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                AnalyticsTracker.getInstance().trackWorkCommuteTap()

                                screenEvents.onNext(
                                    DrawerEvents.Event.Screen(
                                        DrawerScreen.OpenWebScreen(
                                            WebViewScreenType.WORK_COMMUTE
                                        )
                                    )
                                )
                            }
                        )
                    )
                } else DrawerItem.None
            }
            .distinctUntilChanged(SideDrawerWorkCommuteComparator::isSameContent)
            .shareInScope()

        workCommuteEvents
            .subscribe { drawerState.workCommuteState.value = it }
            .addTo()

        // Promo loading
        val profileName = userManagementRepository.userSettingsStream()
            .map(SideDrawerProfileNameMapper::apply)
            .distinctUntilChanged()

        // Seeded with 0 so combineLatest can emit the promo row without waiting for the chat
        // repository.
        val unreadMessages = ChatRepository.unreadMessages()
            .startWithItem(0)
            .distinctUntilChanged()

        val promoEvents = Observables.combineLatest(profileName, unreadMessages)
            .map { (name, unread) ->
                when {
                    // The promo row exists only when the profile name is non-empty; unread chat
                    // messages add a dot, not a count.
                    name.isNotEmpty() -> {
                        DrawerItem.Item(
                            DrawerItemState(
                                title = NativeText.Simple(name),
                                iconRes = DesignR.drawable.ic_object_megaphone,
                                badgeType = if (unread > 0) ItemBadgeState.BlueCircle else ItemBadgeState.None,
                                onClick = {
                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.NewsFeed)
                            )
                        }
                            )
                        )
                    }
                    else -> DrawerItem.None
                }
            }

        promoEvents
            .shareInScope()
            .subscribe { drawerState.newsFeedState.value = it }
            .addTo()

        // Rides item loading
        val rideEvents = userManagementRepository.userSettingsStream()
            .map(SideDrawerSettingsIdPairMapper::apply)
            .distinctUntilChanged(SideDrawerSettingsIdPairComparator::isSameContent)
            .map { (ridesTitle, ridesCount) ->
                DrawerItem.Item(
                    DrawerItemState(
                        title = if (!ridesTitle.isNullOrEmpty())
                            NativeText.Simple(ridesTitle)
                        else
                            NativeText.Resource(R.string.drawer_item_rides),
                        iconRes = DesignR.drawable.ic_schedule_clock_hexagon,
                        badgeType = if (ridesCount > 0) ItemBadgeState.BlueCircle else ItemBadgeState.None,
                        onClick = {
                            AnalyticsTracker.getInstance().trackRidesTap()

                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Rides)
                            )
                        }
                    )
                )
            }

        rideEvents
            .shareInScope()
            .subscribe { drawerState.ridesState.value = it }
            .addTo()

        // Business item loading
        val businessEvents = userManagementRepository.userSettingsStream()
            .map(SideDrawerUserQuadrupleMapper::apply)
            .distinctUntilChanged(SideDrawerUserQuadrupleComparator::isSameContent)

        val businessFlow = SessionHolder.get().observeBusinessEnabled()
            .distinctUntilChanged()

        // Re-emits whenever either the user fields or the session's business flag changes; both
        // are deduplicated first.
        Observables.combineLatest(businessEvents, businessFlow)
            .map { (settingsUser, settingsBusiness) ->
                SideDrawerHiFiveMapper.toHiFive(settingsUser to settingsBusiness)
            }
            .map { fiveData ->
                val (isBusinessEnabled, dTitle, info, userSettings, isSeen) = fiveData
                // The business-enabled branch wins over the promo branch; the promo is only
                // considered when business is off.
                when {
                    isBusinessEnabled -> {
                        DrawerItem.Item(
                            DrawerItemState(
                                title = if (!dTitle.isNullOrEmpty())
                                    NativeText.Simple(dTitle)
                                else
                                    NativeText.Resource(R.string.BusinessPromo_DrawerTitle),
                                badgeType = when {
                                    // A non-empty info string is shown as a text badge; an empty
                                    // one shows no badge.
                                    info.isNotEmpty() -> ItemBadgeState.Text(info)
                                    else -> ItemBadgeState.None
                                },
                                iconRes = DesignR.drawable.ic_object_suitcase,
                                onClick = {
                                    AnalyticsTracker.getInstance().trackBusinessTap()

                                    screenEvents.onNext(
                                        DrawerEvents.Event.Screen(
                                            DrawerScreen.Business(userSettings.businessProfile().account())
                                        )
                                    )
                                }
                            )
                        )
                    }
                    // Requires the promo to be enabled, the user not to be a business member and
                    // the user to be eligible.
                    isBusinessPromoVisible(userSettings) -> {
                        DrawerItem.Item(
                            DrawerItemState(
                                title = if (!dTitle.isNullOrEmpty()) {
                                    NativeText.Simple(dTitle)
                                } else {
                                    NativeText.Resource(R.string.BusinessPromo_DrawerTitle)
                                },
                                badgeType = when {
                                    isSeen -> ItemBadgeState.YellowCircle
                                    else -> ItemBadgeState.None
                                },
                                iconRes = DesignR.drawable.ic_object_suitcase,
                                onClick = {
                                    AnalyticsTracker.getInstance().trackBusinessTap()
                                    SessionHolder.get().setBusinessPromoSeen(false)

                                    screenEvents.onNext(
                                        DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BusinessPromo)
                                    )
                                }
                            )
                        )
                    }
                    else -> DrawerItem.None
                }
            }.shareInScope()
            .subscribe { drawerState.businessAccountState.value = it }
            .addTo()

        // Payments card item loading
        Observables.combineLatest(
                userManagementRepository.paymentData(),
                userManagementRepository.userSettingsStream()
            )
            .map { (payment, user) ->
                createPaymentItem(payment, user)
            }
            .distinctUntilChanged()
            .shareInScope()
            .subscribe { drawerState.paymentSettingsState.value = it }
            .addTo()

        // Invite provider loading
        (userManagementRepository.userSettingsStream()
            .map(SideDrawerInviteMapper::apply)
            .distinctUntilChanged(SideDrawerInvitePairComparator::isSameContent))
            .map { (inviteAvailable, inviteTitle) ->
                if (inviteAvailable) {
                    DrawerItem.Item(
                        DrawerItemState(
                            title = if (!inviteTitle.isNullOrEmpty()) {
                                NativeText.Simple(inviteTitle)
                            } else {
                                NativeText.Resource(R.string.drawer_item_invite)
                            },
                            iconRes = DesignR.drawable.ic_object_gift,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                AnalyticsTracker.getInstance().trackInviteTap()
                                screenEvents.onNext(
                                    DrawerAction.DrawerStateLoaded(UiNotifier.Screen.InviteFriends)
                                )
                            }
                        )
                    )
                } else {
                    DrawerItem.None
                }
            }
            .shareInScope()
            .subscribe { drawerState.inviteFriendsState.value = it }
            .addTo()

        // Coupon item loading
        val couponEvent = userManagementRepository.userSettingsStream()
            .map(SideDrawerCouponTripleMapper::apply)
            .distinctUntilChanged(SideDrawerCouponTripleComparator::isSameContent)
            .map { (_, isCouponAvailable, couponTitle) ->
                if (isCouponAvailable) {
                    DrawerItem.Item(
                        DrawerItemState(
                            title = if (!couponTitle.isNullOrEmpty())
                                NativeText.Simple(couponTitle)
                            else
                                NativeText.Resource(R.string.drawer_item_coupon),
                            iconRes = DesignR.drawable.ic_object_coupon,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                AnalyticsTracker.getInstance().trackCouponTap()
                                screenEvents.onNext(
                                    DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Coupons)
                                )
                            }
                        )
                    )
                } else {
                    DrawerItem.None
                }
            }

        couponEvent
            .shareInScope()
            .subscribe { drawerState.couponsState.value = it }
            .addTo()

        // Support Chat provider loading
        val userSettings = userManagementRepository.userSettingsStream()
            .map(SideDrawerSupportTextMapper::apply)
            .distinctUntilChanged()

        // Unread count is only shown while Intercom is available
        val intercomCount = intercomRepository.unreadCount()
            .map { count ->
                if (intercomRepository.isAvailable()) count else 0
            }
            .startWithItem(0)
            .distinctUntilChanged()

        Observables.combineLatest(userSettings, intercomCount)
            .map { (support, unread) ->
                DrawerItem.Item(
                    DrawerItemState(
                        title = if (support.isNotEmpty()) {
                            NativeText.Simple(support)
                        } else {
                            NativeText.Resource(R.string.drawer_item_coupon)
                        },
                        iconRes = DesignR.drawable.ic_object_chat_bubble,
                        badgeType = when {
                            // Only a positive unread count produces a Count badge.
                            unread > 0 -> ItemBadgeState.Number(unread)
                            else -> ItemBadgeState.None
                        },
                        onClick = {
                            refreshEvents.onNext(Unit)
                        }
                    )
                )
            }
            .shareInScope()
            .subscribe {
                drawerState.chatWithUsState.value = it
            }.addTo()

        // Settings item loading
        val settingsEvents = userManagementRepository.userSettingsStream()
            .map(SideDrawerSettingsTitleMapper::toSettingsTitle)
            .distinctUntilChanged()
            .map { settings ->
                DrawerItem.Item(
                    DrawerItemState(
                        title = if (settings.isNotEmpty())
                            NativeText.Simple(settings)
                        else
                            NativeText.Resource(R.string.drawer_item_settings),
                        iconRes = DesignR.drawable.ic_object_gear,
                        badgeType = ItemBadgeState.None,
                        onClick = {
                            AnalyticsTracker.getInstance().trackSettingsTap()

                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Settings)
                            )
                        }
                    )
                )
            }.shareInScope()

        settingsEvents.subscribe {
            drawerState.settingsState.value = it
        }.addTo()

        // Emits the default section once and completes.
        Observable.just<DividerType>(DividerType.Divider)
            .shareInScope()
            .subscribe { drawerState.dividerState.value = it }
            .addTo()

        val legalTermsEvents = userManagementRepository.userSettingsStream()
            .map(SideDrawerLegalTermsMapper::apply)
            .distinctUntilChanged()
            .map { (terms, newTerms) ->
                if (terms.isNotEmpty()) {
                    DrawerItem.Item(
                        DrawerItemState(
                            title = NativeText.Simple(terms),
                            iconRes = 0,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                AnalyticsTracker.getInstance().trackTermsTap()

                                screenEvents.onNext(
                                    DrawerEvents.Event.Screen(
                                        DrawerScreen.Terms(
                                            terms = terms,
                                            newTerms = newTerms
                                        )
                                    )
                                )
                            }
                        )
                    )
                } else {
                    // With no terms text, the row is hidden and the absence is logged to
                    // Crashlytics.
                    FirebaseCrashlytics.getInstance().log("NO TERMS AND CONDITIONS JSON")
                    DrawerItem.None
                }
            }

        legalTermsEvents.shareInScope()
            .subscribe{
            drawerState.legalState.value = it
        }
            .addTo()

        // Feedback item loading
        val feedbackEvents = userManagementRepository.userSettingsStream()
            .map(SideDrawerUserPairMapper::apply)
            .distinctUntilChanged(SideDrawerUserPairComparator::isSameContent)
            .map { (isFeedbackAvailable, user) ->
                if (isFeedbackAvailable) {
                    DrawerItem.Item(
                        DrawerItemState(
                            title = NativeText.Simple("Send Feedback"),
                            iconRes = 0,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                screenEvents.onNext(
                                    DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Feedback(user!!))
                                )
                            }
                        )
                    )
                } else {
                    DrawerItem.None
                }
            }

        feedbackEvents.shareInScope().subscribe { drawerState.feedbackState.value = it }.addTo()

        // Internal settings item loading
        val internalSettings = userManagementRepository.userSettingsStream()
            .map(SideDrawerBooleanMapper::apply)
            .distinctUntilChanged()
            .map { isGettEmployee ->
                if (InternalBuildChecker.isInternal() && !isGettEmployee) {
                    DrawerItem.None
                } else {
                    DrawerItem.Item(
                        DrawerItemState(
                            title = NativeText.Resource(R.string.drawer_item_internal_settings),
                            iconRes = 0,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                screenEvents.onNext(
                                    DrawerAction.DrawerStateLoaded(UiNotifier.Screen.InternalSettings)
                                )
                            }
                        )
                    )
                }
            }

        internalSettings
            .shareInScope()
            .subscribe { drawerState.internalSettingsState.value = it }
            .addTo()

        // postValue hands the value to the main thread; several posts before it runs are delivered
        // as one.
        openScreenEvents.subscribe {
            reloadTrigger.postValue(Unit)
        }.addTo()

        // Only events that pass MenuTriggerFilter and are UiTrigger instances post a menu click.
        gettFlow.stateStore().events()
            .filter(MenuTriggerFilter::test)
            .ofType(GettStateStore.UiTrigger::class.java)
            .subscribe {
                AppLogger.log("menuButtonPressed")
                menuClicks.postValue(Unit)
            }
            .addTo()
    }

    /**
     * All three conditions must hold for the business promo row to appear.
     */
    private fun isBusinessPromoVisible(settings: UserSettings): Boolean =
        settings.isBusinessPromoEnabled() && !settings.businessProfile()
            .isMember() && settings.isBusinessPromoEligible()


    /**
     * Keeps the settings next to the flag so later steps need not look them up again.
     */
    object WithSettings : Mapper<UserSettings, Pair<Boolean, UserSettings>> by Mapper({ it.sideMenuFeatures().isEnabled() to it })

    /**
     * Gives an empty string when there is no profile or no display name.
     */
    object UserNameOf : Mapper<UserSettings, String> by Mapper({ it.userProfile()?.displayName().orEmpty() })

    object IsAction : Condition<MenuItemClickedParams> by Condition({ it is MenuItemClickedParams.Action })

    object IsDeeplinkParams : Condition<MenuItemClickedParams> by Condition({ it is MenuItemClickedParams.Deeplink })

    /**
     * The cast throws if the params are not a Deeplink, so apply this only after IsDeeplinkParams
     * has passed.
     */
    object ToDeeplink : Mapper<MenuItemClickedParams, DeeplinkData.Link> by Mapper({ (it as MenuItemClickedParams.Deeplink).deeplink() })

    object IsScreen : Condition<MenuItemClickedParams> by Condition({ it is MenuItemClickedParams.Screen })

    /**
     * The cast throws if the params are not a Screen, so apply this only after IsScreen has
     * passed.
     */
    object ToScreenItem : Mapper<MenuItemClickedParams, DrawerComposables> by Mapper({ (it as MenuItemClickedParams.Screen).screen() })

    object IsSideDrawerRequested : Condition<GettStateStore.UiTrigger> by Condition({ it is GettStateStore.UiTrigger.SideDrawerRequested })

    /**
     * The trigger's value is ignored; every trigger fires the same side-drawer event.
     */
    object ConsumeTrigger : Receiver<GettStateStore.UiTrigger> by Receiver({ AppEvents.getInstance().onSideDrawerRequested() })

    // Equal items count as the same only if their entry texts also match
    object DrawerItemsSame : BiCondition<DrawerItem, DrawerItem> by BiCondition({ old: DrawerItem, new: DrawerItem ->
        old == new && (old as? DrawerItem.Entry)?.state()?.text() == (new as? DrawerItem.Entry)?.state()?.text()
    })

    object PairItemsSame : BiCondition<Pair<String, Int>, Pair<String, Int>> by BiCondition({ old: Pair<String, Int>, new: Pair<String, Int> ->
        old.first == new.first && old.second == new.second
    })
}
