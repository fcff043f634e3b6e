package com.veldevia.android.redesign.ui.customviews.sidedrawer

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareReplay
import com.veldevia.android.redesign.extentions.throttleClicks
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.repositories.IntercomRepository
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.DrawerItem
import com.veldevia.android.redesign.ui.composeables.DrawerItemBadge
import com.veldevia.android.redesign.ui.composeables.HighlightedItemState
import com.veldevia.android.redesign.ui.composeables.NavigationDrawerItemState
import com.veldevia.android.redesign.ui.composeables.ProfileItemState
import com.veldevia.android.redesign.ui.gett.state.GettNavigator
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import com.veldevia.gettdesign.R as DesignR
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsTracker
import unnamed.AppHolder
import unnamed.LogConfig
import unnamed.DeepLinkNavigation
import unnamed.DrawerState
import unnamed.GettFlow
import unnamed.Logger
import unnamed.NewsFeedUnreadCounter
import unnamed.UiNotifier
import unnamed.UserManagementRepository

/**
 * Builds the side drawer list from user settings, ride state and flow configuration. Every item
 * click is routed through DrawerAction to a screen or a deeplink.
 */
class SideDrawerViewModel(
    private val intercomRepository: IntercomRepository,
    private val userManagementRepository: UserManagementRepository,
    gettFlow: GettFlow,
    uiNotifier: UiNotifier
) : BaseCustomViewModel() {

    /**
     * Created with false. It is set to true when the navigator emits a UiTrigger.
     */
    val drawerState = DrawerState(mutableStateOf(false))

    /**
     * All item clicks arrive here as DrawerAction values. A PublishSubject keeps nothing, so an
     * action sent before onCreate subscribes is lost. Items are only built in onCreate, so no
     * click can precede it.
     */
    private val actionSubject = PublishSubject.create<DrawerAction>()
    private val uiNotifier: UiNotifier
    private val gettFlow: GettFlow

    /**
     * Three kinds of action: navigate to a screen, open a deeplink, or resolve Pay with Gett
     * against current settings.
     */
    sealed class DrawerAction {

        object PayWithGettAction : DrawerAction() {
            /**
             * Equality is by type, and the constant hash keeps equal values hashing alike.
             */
            override fun equals(other: Any?): Boolean {
                return other is PayWithGettAction
            }

            override fun hashCode(): Int {
                return -714965463
            }

            override fun toString(): String {
                return "PWG"
            }
        }

        /**
         * Only toString is overridden. Data-class equality still compares screen.
         */
        data class DrawerStateLoaded(val screen: UiNotifier.Screen) : DrawerAction() {
            override fun toString(): String {
                return "Screen(screen=$screen)"
            }
        }

        data class Deeplink(val deeplink: DeepLinkNavigation.Link) : DrawerAction()
    }

    /**
     * Branch order decides the result. An active cash ride on the UK market hides the item, even
     * when the payment menu is enabled. A disabled payment menu hides it next. Private users with
     * payment settings get PaymentSettings before saved cards are checked. Users with no saved
     * cards who are not corporate get Add Card. Everyone else gets PaymentMethods.
     */
    private fun getPaymentSettingsItem(
        hasActiveRide: Boolean,
        isCashRide: Boolean,
        userSettings: UserSettings
    ): DrawerItem {
        val paymentInfo = userSettings.menuTexts()
        return if (hasActiveRide && isCashRide && ApplicationSettings.getInstance().isUkMarket()) {
            DrawerItem.Hidden
        } else if (!userSettings.paymentConfig().isPaymentMenuEnabled()) {
            DrawerItem.Hidden
        } else if (userSettings.isPrivateUser() && userSettings.isPaymentSettingsEnabled()) {
            // The badge counts outstanding debts. A null balance or null debt list counts as 0 and
            // shows no badge. Two debts show Counter(2).
            val numCards = userSettings.outstandingBalance()?.debts()?.size ?: 0
            DrawerItem.Item(
                NavigationDrawerItemState(
                    text = if (paymentInfo.paymentSettingsTitle().isNotEmpty()) {
                        NativeText.Simple(paymentInfo.paymentSettingsTitle())
                    } else {
                        NativeText.Resource(R.string.drawer_item_payment_setting)
                    },
                    icon = DesignR.drawable.ic_payment_credit_card,
                    badge = if (numCards > 0) DrawerItemBadge.Counter(numCards) else DrawerItemBadge.None,
                    onClick = {
                        AnalyticsTracker.getInstance().trackPaymentMenuClick()
                        actionSubject.onNext(
                            DrawerAction.DrawerStateLoaded(
                                UiNotifier.Screen.PaymentSettings(
                                    userSettings.corporateProfile().isActive()
                                )
                            )
                        )
                    }
                )
            )
        } else if (!userSettings.paymentConfig().hasSavedCards() && !userSettings.isCorporateUser()) {
            // Both markets prefer the server-sent title. Only the fallback resource differs for
            // the UK.
            val cardText = if (ApplicationSettings.getInstance().isUkMarket()) {
                if (paymentInfo.addCardTitle().isNotEmpty()) {
                    NativeText.Simple(paymentInfo.addCardTitle())
                } else {
                    NativeText.Resource(R.string.drawer_item_add_card_uk)
                }
            } else {
                if (paymentInfo.addCardTitle().isNotEmpty()) {
                    NativeText.Simple(paymentInfo.addCardTitle())
                } else {
                    NativeText.Resource(R.string.drawer_item_add_card)
                }
            }
            val numCards = userSettings.outstandingBalance()?.debts()?.size ?: 0
            DrawerItem.Item(
                NavigationDrawerItemState(
                    text = cardText,
                    icon = DesignR.drawable.ic_payment_credit_card,
                    badge = if (numCards > 0) DrawerItemBadge.Counter(numCards) else DrawerItemBadge.None,
                    onClick = {
                        AnalyticsTracker.getInstance().trackPaymentMenuClick()
                        actionSubject.onNext(
                            DrawerAction.DrawerStateLoaded(
                                UiNotifier.Screen.AddCard("Menu")
                            )
                        )
                    }
                )
            )
        } else {
            val numCards = userSettings.outstandingBalance()?.debts()?.size ?: 0
            DrawerItem.Item(
                NavigationDrawerItemState(
                    text = if (paymentInfo.paymentSettingsTitle().isNotEmpty()) {
                        NativeText.Simple(paymentInfo.paymentSettingsTitle())
                    } else {
                        NativeText.Resource(R.string.drawer_item_payment_setting)
                    },
                    icon = DesignR.drawable.ic_payment_credit_card,
                    badge = if (numCards > 0) DrawerItemBadge.Counter(numCards) else DrawerItemBadge.None,
                    onClick = {
                        AnalyticsTracker.getInstance().trackPaymentMenuClick()
                        actionSubject.onNext(
                            DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PaymentMethods)
                        )
                    }
                )
            )
        }
    }

    /**
     * The promo is offered only when it is enabled, the user is eligible, and the corporate
     * profile is not already a business user.
     */
    private fun shouldShowBusinessPromo(
        userSettings: UserSettings
    ): Boolean {
        with(userSettings) {
            return isBusinessPromoEnabled() && !corporateProfile().isBusinessUser() && isBusinessPromoEligible()
        }
    }

    /**
     * Properties declared above this block are set before it runs, and menuTapped and
     * profileTapped after it. uiNotifier and gettFlow are read only in onCreate, after
     * construction.
     */
    init {
        this.uiNotifier = uiNotifier
        this.gettFlow = gettFlow
    }

    val menuTapped = MutableLiveData<Unit>()
    val profileTapped = MutableLiveData<Unit>()


    data class LoyaltyInfo(
        val pointsToNextLevelMenu: String,
        val pointsToNextStatus: Int,
        val imageUrl: String,
        val points: Int,
        val name: String,
        val enable: Boolean
    ) {
        // Equality covers all six fields, which is what the distinctUntilChanged in onCreate
        // relies on.
        override fun equals(other: Any?): Boolean {
            if (other is LoyaltyInfo) {
                return pointsToNextLevelMenu == other.pointsToNextLevelMenu &&
                    pointsToNextStatus == other.pointsToNextStatus &&
                    imageUrl == other.imageUrl &&
                    points == other.points &&
                    name == other.name &&
                    enable == other.enable
            }
            return false
        }

        override fun hashCode(): Int {
            return super.hashCode()
        }

        override fun toString(): String {
            return "LoyaltyLayoutParams(pointsToNextLevelMenu=" + pointsToNextLevelMenu +
                ", pointsToNextStatus=" + pointsToNextStatus + ", imageUrl=" + imageUrl +
                ", points=" + points + ", name=" + name + ", enable=" + enable + ")"
        }
    }

    /**
     * Nullable fields are handled downstream. A null or empty name uses a resource title, a null
     * email gives an empty subtitle, and a null or empty image uses a placeholder.
     */
    data class ProfileLayoutParams(
        val profileImageSrc: String?,
        val profileName: String?,
        val profileEmail: String?
    )

    override fun onCreate() {
        super.onCreate()

        /**
         * One shared upstream feeds the subscriptions below, one per action kind.
         */
        val action = actionSubject.shareReplay()

        /**
         * Each action kind is throttled separately, so a quick tap on one item does not suppress
         * another kind.
         */
        addDisposable(
            action.filter { it is DrawerAction.DrawerStateLoaded }
                .throttleClicks()
                .map { (it as DrawerAction.DrawerStateLoaded).screen }
                .subscribe { screen -> uiNotifier.navigateTo(screen) }
        )

        addDisposable(
            action.filter { it is DrawerAction.Deeplink }
                .throttleClicks()
                .map { (it as DrawerAction.Deeplink).deeplink }
                .subscribe { deepLink -> userManagementRepository.openDeepLink(deepLink) }
        )

        /**
         * Pay with Gett picks its destination at tap time from the latest user settings.
         * withLatestFrom drops any tap that arrives before userSettings() has emitted once.
         */
        addDisposable(
            action.filter { it is DrawerAction.PayWithGettAction }
                .throttleClicks()
                .withLatestFrom(userManagementRepository.userSettings())
                .map { (_, settings) ->
                    Triple(
                        settings.isPrivateUser() && settings.isPaymentSettingsEnabled(),
                        settings.isPayWithGettOnboarded(),
                        settings.corporateProfile().isActive()
                    )
                }
                .subscribe { (hasPaymentSettings, isPayWithGettOnboarded, isCorporateActive) ->
                    AnalyticsTracker.getInstance().trackPayWithGettMenuClick()
                    // Each result is fed back into actionSubject, so it also goes through the
                    // throttled DrawerStateLoaded or Deeplink subscriptions above. Payment
                    // settings win first, then onboarding for users not yet onboarded, then the
                    // feature flag chooses between deeplink and native screen.
                    if (hasPaymentSettings) {
                        actionSubject.onNext(
                            DrawerAction.DrawerStateLoaded(
                                UiNotifier.Screen.PaymentSettings(isCorporateActive)
                            )
                        )
                    } else if (!isPayWithGettOnboarded) {
                        AnalyticsTracker.getInstance().trackPayWithGettOnboarding()
                        actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PayWithGettOnboarding))
                    } else {
                        val isPwg = FeatureFlags.isPayWithGettEnabled()
                        if (isPwg) {
                            actionSubject.onNext(
                                DrawerAction.Deeplink(
                                    DeepLinkNavigation.Link.FromData(
                                        DeepLinkData.fromUrl(AppHolder.getInstance().payWithGettLink())
                                    )
                                )
                            )
                        } else {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PayWithGett))
                        }
                    }
                }
        )

        addDisposable(
            action.subscribe {
                profileTapped.postValue(Unit)
            }
        )

        /**
         * The title is deduplicated here and again in gettTogetherItem. An empty title hides that
         * item.
         */
        val gettTogetherTitle = gettFlow.configuration().updates()
            .map { it.gettTogetherTitle() }
            .distinctUntilChanged()
            .shareReplay()

        /**
         * distinctUntilChanged compares LoyaltyInfo field by field through its equals, so settings
         * updates that leave loyalty unchanged do not rebuild the highlighted item.
         */
        addDisposable(
            userManagementRepository.userSettings()
                .map { settings ->
                    val loyalty = settings.loyalty()
                    LoyaltyInfo(
                        pointsToNextLevelMenu = loyalty.nextLevelMenu,
                        pointsToNextStatus = loyalty.pointsToNextLevel,
                        imageUrl = loyalty.imageUrl,
                        points = loyalty.points,
                        name = loyalty.name,
                        enable = loyalty.enable
                    )
                }
                .distinctUntilChanged()
                .shareReplay()
                .map {
                    // A disabled loyalty program yields a default HighlightedItemState, which
                    // replaces any earlier highlighted item.
                    if (it.enable) {
                        HighlightedItemState(
                            title = NativeText.Multi(
                                listOf(
                                    NativeText.Simple("${it.name} "),
                                    NativeText.Arguments(
                                        R.string.LoyaltyProgram_PointsTemplate,
                                        listOf(it.points.toString())
                                    )
                                )
                            ),
                            subTitle = if (it.pointsToNextStatus == 0) {
                                NativeText.empty()
                            } else {
                                NativeText.Simple(
                                    it.pointsToNextLevelMenu.replace(
                                        "%X%",
                                        it.pointsToNextStatus.toString()
                                    )
                                )
                            },
                            contentDescription = NativeText.Multi(
                                listOf(
                                    NativeText.Resource(R.string.current_loyalty_status),
                                    NativeText.Simple("${it.name} "),
                                    NativeText.Arguments(
                                        R.string.LoyaltyProgram_PointsTemplate_acc,
                                        listOf(it.points.toString())
                                    )
                                )
                            ),
                            icon = it.imageUrl,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Loyalty))
                            }
                        )
                    } else {
                        HighlightedItemState()
                    }
                }
                .subscribe { highlightedItemState -> drawerState.highlightedItem.value = highlightedItemState }
        )

        /**
         * The profile item is rebuilt only when the user object changes by equals.
         */
        addDisposable(
            userManagementRepository.userSettings()
                .map { it.user() }
                .distinctUntilChanged { previous, current -> previous == current }
                .map { user ->
                    ProfileLayoutParams(
                        profileImageSrc = user.profileImageUrl,
                        profileName = user.fullName,
                        profileEmail = user.email
                    )
                }
                .shareReplay()
                .map {
                    ProfileItemState(
                        title = if (it.profileName.isNullOrEmpty()) {
                            NativeText.Resource(R.string.NavigationDrawer_NoEmailTitle)
                        } else {
                            NativeText.Simple(it.profileName)
                        },
                        subTitle = NativeText.Simple(it.profileEmail ?: ""),
                        icon = if (it.profileImageSrc.isNullOrEmpty()) {
                            ProfileImage.Placeholder()
                        } else {
                            ProfileImage.Remote(it.profileImageSrc)
                        },
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Profile))
                        }
                    )
                }
                .subscribe { profileItemState -> drawerState.profileItem.value = profileItemState }
        )

        /**
         * The pair includes the whole settings object, so any settings change rebuilds the item,
         * not only a change of the admin flag.
         */
        val bookerAdminItem = userManagementRepository.userSettings()
            .map { settings -> settings.isBookerAdmin() to settings }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isBookerAdmin, settings) ->
                if (isBookerAdmin) {
                    DrawerItem.Item(
                        NavigationDrawerItemState(
                            text = NativeText.Simple(settings.bookerAdmin().title()),
                            icon = DesignR.drawable.ic_object_shield_person,
                            badge = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BookerAdmin))
                            }
                        )
                    )
                } else {
                    DrawerItem.Hidden
                }
            }
            .shareReplay()

        /**
         * The item needs both the title and the unread count. defaultIfEmpty(0) supplies 0 if the
         * counter completes without a value. An empty title hides the item. Any unread count above
         * zero shows a dot, not a number.
         */
        val newsFeedItem = Observables.combineLatest(
            userManagementRepository.userSettings()
                .map { it.menuTexts().newsFeedTitle() }
                .distinctUntilChanged(),
            NewsFeedUnreadCounter.unreadCount()
                .defaultIfEmpty(0)
                .distinctUntilChanged()
        ).map { (title, unreadCount) ->
            if (title.isNotEmpty()) {
                DrawerItem.Item(
                    NavigationDrawerItemState(
                        text = NativeText.Simple(title),
                        icon = DesignR.drawable.ic_object_megaphone,
                        badge = if (unreadCount > 0) DrawerItemBadge.Dot else DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.NewsFeed))
                        }
                    )
                )
            } else {
                DrawerItem.Hidden
            }
        }.shareReplay()

        /**
         * Always shown. A null or empty title falls back to the resource, and any scheduled ride
         * shows a dot.
         */
        val ridesItem = userManagementRepository.userSettings()
            .map { it.menuTexts().ridesTitle() to it.scheduledRidesCount() }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (title, ridesCount) ->
                DrawerItem.Item(
                    NavigationDrawerItemState(
                        text = if (!title.isNullOrEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.drawer_item_rides)
                        },
                        icon = DesignR.drawable.ic_schedule_clock_hexagon,
                        badge = if (ridesCount > 0) DrawerItemBadge.Dot else DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Rides))
                        }
                    )
                )
            }

        /**
         * An existing business account takes precedence over the promo. Its badge is the server
         * label, and an empty label gives no badge. The promo shows the New badge only while
         * AppHolder reports showPromoBadge. Otherwise the item is hidden.
         */
        val businessAccountItem = Observables.combineLatest(
            userManagementRepository.userSettings()
                .map { settings -> settings.hasBusinessAccount() to settings }
                .distinctUntilChanged { previous, current -> previous == current },
            AppHolder.getInstance().showBusinessPromoBadge()
                .distinctUntilChanged()
        ).map { (businessAccount, showPromoBadge) ->
            val settings = businessAccount.second
            // Bundles the five values so the next map can destructure them.
            HiFive(
                businessAccount.first,
                settings.menuTexts().businessTitle(),
                settings.menuTexts().businessBadgeText(),
                settings,
                showPromoBadge
            )
        }.map { (hasBusinessAccount, title, badgeText, settings, showPromoBadge) ->
            if (hasBusinessAccount) {
                DrawerItem.Item(
                    NavigationDrawerItemState(
                        text = if (!title.isNullOrEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.BusinessPromo_DrawerTitle)
                        },
                        icon = DesignR.drawable.ic_object_suitcase,
                        badge = if (badgeText.isNotEmpty()) DrawerItemBadge.Label(badgeText) else DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(
                                DrawerAction.DrawerStateLoaded(
                                    UiNotifier.Screen.BusinessAccount(settings.corporateProfile().isActive())
                                )
                            )
                        }
                    )
                )
            } else if (shouldShowBusinessPromo(settings)) {
                DrawerItem.Item(
                    NavigationDrawerItemState(
                        text = if (!title.isNullOrEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.BusinessPromo_DrawerTitle)
                        },
                        icon = DesignR.drawable.ic_object_suitcase,
                        badge = if (showPromoBadge) DrawerItemBadge.New else DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BusinessPromo))
                        }
                    )
                )
            } else {
                DrawerItem.Hidden
            }
        }.shareReplay()

        /**
         * Hidden during an active ride or while the configured title is empty.
         */
        val gettTogetherItem = Observables.combineLatest(
            userManagementRepository.rideState()
                .map { it.hasActiveRide() }
                .distinctUntilChanged(),
            gettTogetherTitle.distinctUntilChanged()
        ).map { (hasActiveRide, title) ->
            if (!hasActiveRide && title.isNotEmpty()) {
                DrawerItem.Item(
                    NavigationDrawerItemState(
                        text = NativeText.Simple(title),
                        icon = DesignR.drawable.ic_vehicle_bus,
                        badge = DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.GettTogether))
                        }
                    )
                )
            } else {
                DrawerItem.Hidden
            }
        }.shareReplay()

        /**
         * Ride state is reduced to (hasActiveRide, isCashRide) and deduplicated as a pair. Every
         * settings emission still recomputes the item.
         */
        val paymentItem = Observables.combineLatest(
            userManagementRepository.userSettings(),
            userManagementRepository.rideState()
                .map { it.hasActiveRide() to it.isCashRide() }
                .distinctUntilChanged()
        ).map { (settings, ride) ->
            Triple(settings, ride.first, ride.second)
        }.map { (settings, hasActiveRide, isCashRide) ->
            getPaymentSettingsItem(hasActiveRide, isCashRide, settings)
        }.distinctUntilChanged()
            .shareReplay()

        /**
         * Hidden during an active ride or when Pay with Gett is disabled. A click sends
         * PayWithGettAction instead of a screen, because the destination is resolved when tapped.
         */
        val payWithGettItem = Observables.combineLatest(
            userManagementRepository.rideState()
                .map { it.hasActiveRide() }
                .distinctUntilChanged(),
            userManagementRepository.userSettings()
                .map { it.isPayWithGettEnabled() to it.menuTexts().payWithGettTitle() }
                .distinctUntilChanged { previous, current -> previous == current }
        ).map { (hasActiveRide, payWithGett) ->
            Triple(hasActiveRide, payWithGett.first, payWithGett.second)
        }.map { (hasActiveRide, isPayWithGettEnabled, title) ->
            if (!hasActiveRide && isPayWithGettEnabled) {
                DrawerItem.Item(
                    NavigationDrawerItemState(
                        text = if (title.isNotEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.PayWithGett_menu_title)
                        },
                        icon = DesignR.drawable.ic_payment_credit_card_person,
                        badge = DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.PayWithGettAction)
                        }
                    )
                )
            } else {
                DrawerItem.Hidden
            }
        }.shareReplay()

        /**
         * Invite is hidden for corporate users even when enabled.
         */
        val inviteFriendsItem = userManagementRepository.userSettings()
            .map { Triple(it.isCorporateUser(), it.isInviteEnabled(), it.menuTexts().inviteTitle()) }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isCorporateUser, isInviteEnabled, title) ->
                if (!isCorporateUser && isInviteEnabled) {
                    DrawerItem.Item(
                        NavigationDrawerItemState(
                            text = if (!title.isNullOrEmpty()) {
                                NativeText.Simple(title)
                            } else {
                                NativeText.Resource(R.string.drawer_item_invite)
                            },
                            icon = DesignR.drawable.ic_object_gift,
                            badge = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.InviteFriends))
                            }
                        )
                    )
                } else {
                    DrawerItem.Hidden
                }
            }
            .shareReplay()

        /**
         * Coupons show only for private users with coupons enabled.
         */
        val couponItem = userManagementRepository.userSettings()
            .map { Triple(it.isPrivateUser(), it.isCouponEnabled(), it.menuTexts().couponTitle()) }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isPrivateUser, isCouponEnabled, title) ->
                if (isPrivateUser && isCouponEnabled) {
                    DrawerItem.Item(
                        NavigationDrawerItemState(
                            text = if (!title.isNullOrEmpty()) {
                                NativeText.Simple(title)
                            } else {
                                NativeText.Resource(R.string.drawer_item_coupon)
                            },
                            icon = DesignR.drawable.ic_object_coupon,
                            badge = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Coupons))
                            }
                        )
                    )
                } else {
                    DrawerItem.Hidden
                }
            }
            .shareReplay()

        /**
         * The chat item is always shown. The unread count is forced to 0 while Intercom is
         * disabled, so no counter appears. isEnabled() is checked on each count emission.
         */
        val chatWithUsItem = Observables.combineLatest(
            userManagementRepository.userSettings()
                .map { settings -> settings.menuTexts().chatTitle() to settings }
                .distinctUntilChanged { previous, current -> previous == current },
            intercomRepository.unreadCount()
                .map { count -> if (!intercomRepository.isEnabled()) 0 else count }
                .defaultIfEmpty(0)
                .distinctUntilChanged()
        ).map { (chat, unreadCount) ->
            Triple(chat.first, chat.second, unreadCount)
        }.map { (title, settings, unreadCount) ->
            DrawerItem.Item(
                NavigationDrawerItemState(
                    text = if (title.isNotEmpty()) {
                        NativeText.Simple(title)
                    } else {
                        NativeText.Resource(R.string.drawer_item_coupon)
                    },
                    icon = DesignR.drawable.ic_object_chat_bubble,
                    badge = if (unreadCount > 0) DrawerItemBadge.Counter(unreadCount) else DrawerItemBadge.None,
                    onClick = {
                        actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Chat(settings)))
                    }
                )
            )
        }.shareReplay()

        /**
         * Settings are hidden during an active ride.
         */
        val settingsItem = Observables.combineLatest(
            userManagementRepository.userSettings()
                .map { it.menuTexts().settingsTitle() }
                .distinctUntilChanged(),
            userManagementRepository.rideState()
                .map { it.hasActiveRide() }
                .distinctUntilChanged()
        ).map { (title, hasActiveRide) ->
            if (!hasActiveRide) {
                DrawerItem.Item(
                    NavigationDrawerItemState(
                        text = if (title.isNotEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.drawer_item_settings)
                        },
                        icon = DesignR.drawable.ic_object_gear,
                        badge = DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Settings))
                        }
                    )
                )
            } else {
                DrawerItem.Hidden
            }
        }.shareReplay()

        /**
         * A single fixed value emits immediately, so it never holds back the support group.
         */
        val dividerItem = Observable.just<DrawerItem>(DrawerItem.Divider).shareReplay()

        /**
         * Without a legal title the item is hidden and a Crashlytics breadcrumb is logged. The
         * terms URL travels with the title into the Legal screen.
         */
        val legalItem = userManagementRepository.userSettings()
            .map { it.menuTexts().legalTitle() to it.termsUrl() }
            .distinctUntilChanged()
            .map { (title, url) ->
                if (title.isNotEmpty()) {
                    DrawerItem.Item(
                        NavigationDrawerItemState(
                            text = NativeText.Simple(title),
                            icon = 0,
                            badge = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Legal(title, url)))
                            }
                        )
                    )
                } else {
                    FirebaseCrashlytics.getInstance().log("NO TERMS AND CONDITIONS JSON")
                    DrawerItem.Hidden
                }
            }
            .shareReplay()

        /**
         * The user is paired with the flag so the Feedback screen receives the user from the
         * latest settings. The label is a fixed string, not a resource.
         */
        val feedbackItem = userManagementRepository.userSettings()
            .map { it.isFeedbackEnabled() to it.user() }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isFeedbackEnabled, user) ->
                if (isFeedbackEnabled) {
                    DrawerItem.Item(
                        NavigationDrawerItemState(
                            text = NativeText.Simple("Send Feedback"),
                            icon = 0,
                            badge = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Feedback(user)))
                            }
                        )
                    )
                } else {
                    DrawerItem.Hidden
                }
            }
            .shareReplay()

        val betaUserItem = userManagementRepository.userSettings()
            .map { Triple(it.isBetaTester(), it.isBetaProgramEnabled(), it.betaProgramUrl()) }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isBetaTester, isBetaProgramEnabled, url) ->
                if (LogConfig.isReleaseMode() && !isBetaTester || !isBetaProgramEnabled) {
                    DrawerItem.Hidden
                } else {
                    DrawerItem.Item(
                        NavigationDrawerItemState(
                            text = NativeText.Resource(R.string.drawer_item_beta_user),
                            icon = 0,
                            badge = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BetaProgram(url)))
                            }
                        )
                    )
                }
            }
            .shareReplay()

        /**
         * In non-release builds the internal settings item always shows. In release builds it
         * shows only for internal users.
         */
        val internalSettingsItem = userManagementRepository.userSettings()
            .map { it.isInternalUser() }
            .distinctUntilChanged()
            .map { isInternalUser ->
                if (LogConfig.isReleaseMode() && !isInternalUser) {
                    DrawerItem.Hidden
                } else {
                    DrawerItem.Item(
                        NavigationDrawerItemState(
                            text = NativeText.Resource(R.string.drawer_item_internal_settings),
                            icon = 0,
                            badge = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.InternalSettings))
                            }
                        )
                    )
                }
            }
            .shareReplay()

        // The drawer list is built from four groups of items, each without its hidden entries
        val topItems = Observable.combineLatest(
            bookerAdminItem,
            newsFeedItem,
            ridesItem,
            businessAccountItem
        ) { first, second, third, fourth -> listOf(first, second, third, fourth) }
            .map { items -> items.filterNot { it is DrawerItem.Hidden } }
            .shareReplay()

        /**
         * The listing order here is the order the items appear in the drawer.
         */
        val middleItems = Observable.combineLatest(
            gettTogetherItem,
            paymentItem,
            payWithGettItem,
            inviteFriendsItem,
            couponItem
        ) { first, second, third, fourth, fifth -> listOf(first, second, third, fourth, fifth) }
            .map { items -> items.filterNot { it is DrawerItem.Hidden } }
            .shareReplay()

        /**
         * The triple is turned into a list so Hidden entries can be filtered out like in the other
         * groups.
         */
        val supportItems = Observables.combineLatest(chatWithUsItem, settingsItem, dividerItem)
            .map { items -> items.toList().filterNot { it is DrawerItem.Hidden } }
            .shareReplay()

        val bottomItems = Observable.combineLatest(
            legalItem,
            feedbackItem,
            betaUserItem,
            internalSettingsItem
        ) { first, second, third, fourth -> listOf(first, second, third, fourth) }
            .map { items -> items.filterNot { it is DrawerItem.Hidden } }

        /**
         * combineLatest emits only after every group has emitted once, so drawerState.items stays
         * unset until every item stream above has produced a value. Groups are flattened in order:
         * top, middle, support, bottom. That order is the on-screen order.
         */
        addDisposable(
            Observable.combineLatest(
                topItems,
                middleItems,
                supportItems,
                bottomItems.shareReplay()
            ) { first, second, third, fourth -> listOf(first, second, third, fourth) }
                .map { groups -> groups.flatten() }
                .map { items -> items.filterNot { it is DrawerItem.Hidden } }
                .shareReplay()
                .subscribe { list -> drawerState.items.value = list }
        )

        /**
         * Only UiTrigger events open the drawer. isOpen is set in doOnNext, before menuTapped is
         * posted. postValue delivers to observers later on the main thread.
         */
        addDisposable(
            gettFlow.navigator()
                .events()
                .filter { it is GettNavigator.UiTrigger }
                .doOnNext { drawerState.isOpen.value = true }
                .subscribe {
                    Logger.log("menuButtonPressed")
                    menuTapped.postValue(Unit)
                }
        )
    }
}
