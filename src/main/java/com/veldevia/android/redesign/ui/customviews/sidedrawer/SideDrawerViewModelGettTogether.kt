/*
 * Builds the state of the side navigation drawer from reactive user-settings, payment, loyalty,
 * message-count and ride-flow streams, and turns taps on its rows into navigation. onCreate wires
 * the chains: each row's chain maps settings to an ItemState or card state and writes it into one
 * field of drawerState, and each row's onClick pushes a DrawerAction into screenEvents. That
 * subject is shared as openScreenEvents and split by action kind: DrawerStateLoaded screens go to
 * uiNotifier.navigateTo, Deeplink events go to the repository, and PayWithGettAction resolves into
 * one of those two. Support chat taps go through refreshEvents instead and open the Chat screen
 * with the latest settings. Until setDrawerLayout supplies a layout, the work-commute row's click
 * does nothing.
 */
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
import com.veldevia.android.redesign.ui.composeables.ItemState
import com.veldevia.android.redesign.ui.composeables.NavigationDrawerItemState
import com.veldevia.android.redesign.ui.composeables.DividerType
import com.veldevia.android.redesign.ui.composeables.GettNavigationDrawerState as DrawerUiState
import com.veldevia.android.redesign.ui.composeables.InfoCardState
import com.veldevia.android.redesign.ui.composeables.IndicatorState as ItemBadgeState
import com.veldevia.android.redesign.ui.composeables.ProfileUiState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.state.RideFlowState as GettStateStore
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import com.veldevia.gettdesign.R as DesignR
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.AnalyticsTracker
import unnamed.AppLogger
import unnamed.BrazeIntegration
import unnamed.DeepLinkManager
import android.content.Intent
import android.net.Uri
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.Quadruple
import android.app.Activity
import com.veldevia.android.redesign.ui.companies.bookingtools.BookingToolsWebViewActivity
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction
import unnamed.UiNotifier
import unnamed.GettFlow
import unnamed.LogConfig
import unnamed.UserPaymentMethodData
import unnamed.AppHolder
import unnamed.UserManagementRepository
import unnamed.UiNotifier.Screen as DrawerComposables
import io.reactivex.rxjava3.functions.BiPredicate as BiCondition
import io.reactivex.rxjava3.functions.Predicate as Condition
import unnamed.DeepLinkManager.ReceivedEvent as DeeplinkData
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel.DrawerAction as MenuItemClickedParams
import io.reactivex.rxjava3.functions.Function as Mapper
import io.reactivex.rxjava3.functions.Consumer as Receiver

/**
 * The intercom repository feeds the chat row's unread count, the user-management repository feeds
 * settings, payment and loyalty streams and takes deep-link input, gettFlow supplies menu-press
 * triggers, and uiNotifier performs the navigation for every DrawerStateLoaded screen.
 */
@StabilityInferred(parameters = 0)
class SideDrawerViewModelGettTogether(
    private val intercomRepository: IntercomRepository,
    private val userManagementRepository: UserManagementRepository,
    private val gettFlow: GettFlow,
    private val uiNotifier: UiNotifier
) : BaseCustomViewModel() {

    /**
     * One Compose state holder per drawer row plus the open flag; the open flag starts false and
     * is set back to false whenever openScreenEvents emits, and each loader in onCreate overwrites
     * only its own field.
     */
    val drawerState = DrawerUiState(mutableStateOf(false))

    /**
     * A PublishSubject keeps nothing: an action pushed before onCreate has subscribed reaches no
     * one. Row click lambdas push into it, and so does the Pay with Gett handler from inside its
     * own subscriber.
     */
    private val screenEvents = PublishSubject.create<DrawerAction>()
    /**
     * Emitted only by the support chat row's click; it carries no data, because the settings the
     * Chat screen needs are taken from the latest user settings when the tap arrives.
     */
    private val refreshEvents = PublishSubject.create<Unit>()

    /**
     * The host activity's drawer layout, handed over by SideDrawerViewGettTogether when it is
     * created.
     */
    private var drawerLayout: DrawerLayout? = null

    /**
     * Passing null clears the reference; the work-commute click then finds no context and starts
     * nothing.
     */
    fun setDrawerLayout(drawerLayoutFromActivity: DrawerLayout?) {
        drawerLayout = drawerLayoutFromActivity
    }

    /**
     * Posted once for each MenuPressTrigger from the ride-flow store; postValue hands the value to
     * the main thread, so an observer may see several quick posts merged into the latest one.
     */
    val menuClicks = MutableLiveData<Unit>()
    /**
     * Posted for every action that passes through screenEvents, including the ones the Pay with
     * Gett handler re-emits, so one Pay with Gett tap posts it twice.
     */
    val reloadTrigger = MutableLiveData<Unit>()

    /**
     * Chooses the payment row by checking cases in order: payment menu disabled gives None; a
     * private user with payment settings enabled opens PaymentSettings; a non-corporate user with
     * no credit cards opens AddCard; everyone else opens PaymentMethods. In every visible case the
     * badge counts outstanding debts, for example two debts give Number(2) and a null balance
     * gives None.
     */
    fun createPaymentItem(settings: UserPaymentMethodData, userSettings: UserSettings): ItemState {
        // Server-sent drawer texts; it may be null, so every read below goes through ?. and falls
        // back to a string resource.
        val paymentSettings = userSettings.slideDrawerMedia
        // When the payment config turns the menu off, no row shows, whatever the cards or user
        // type.
        return if (!userSettings.paymentConfig.isPaymentMenuEnabled()) {
            ItemState.None
        } else {
            // Checked before the card count, so a private user with payment settings enabled gets
            // this row even with no cards.
            if (userSettings.isPrivateUser() && userSettings.isPaymentSettingsEnabled()) {
                val payments = userSettings.outstandingBalance
                // The badge counts debt entries, not cards; a null balance or null debt list gives
                // 0 and so no badge.
                val cards = payments?.debts?.size ?: 0

                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (!paymentSettings?.paymentSettings.isNullOrEmpty()) {
                            NativeText.Simple(paymentSettings?.paymentSettings.orEmpty())
                        } else {
                            NativeText.Resource(R.string.drawer_item_payment_setting)
                        },
                        iconRes = DesignR.drawable.ic_payment_credit_card,
                        badgeType = if (cards > 0) ItemBadgeState.Number(cards) else ItemBadgeState.None,
                        onClick = {
                            AnalyticsTracker.getInstance().trackPaymentMenuClick()
                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PaymentSettings(userSettings.corporateProfile.isActive()))
                            )
                        }
                    )
                )
            } else if (settings.creditCards.isEmpty() && !userSettings.isCorporateUser()) {
                // Both regions prefer the server's add-card text; they differ only in which
                // fallback resource is used when that text is null or empty.
                val title = if (ApplicationSettings.getInstance().isOutsideIsrael()) {
                    if (!paymentSettings?.addCard.isNullOrEmpty()) {
                        NativeText.Simple(paymentSettings?.addCard.orEmpty())
                    } else {
                        NativeText.Resource(R.string.drawer_item_add_card_uk)
                    }
                } else {
                    if (!paymentSettings?.addCard.isNullOrEmpty()) {
                        NativeText.Simple(paymentSettings?.addCard.orEmpty())
                    } else {
                        NativeText.Resource(R.string.drawer_item_add_card)
                    }
                }

                // From here on in this branch the name refers to the outstanding balance; the
                // title was already built from the drawer texts above.
                val paymentSettings = userSettings.outstandingBalance
                val cards = paymentSettings?.debts?.size ?: 0

                ItemState.Item(
                    NavigationDrawerItemState(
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
                // Reached by corporate users and by users who already have at least one credit
                // card.
                val payments = userSettings.outstandingBalance
                val cards = payments?.debts?.size ?: 0

                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (!paymentSettings?.paymentSettings.isNullOrEmpty()) {
                            NativeText.Simple(paymentSettings?.paymentSettings.orEmpty())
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
     * Sets up every subscription the drawer needs; each chain ends in addTo(), and the rows fill
     * in as their source streams emit, so a row keeps its initial state until its first value
     * arrives.
     */
    override fun onCreate() {
        super.onCreate()

        // Opens screens from drawer clicks and support chat clicks, both throttled against rapid taps
        val openScreenEvents = screenEvents.shareInScope()

        // withLatestFrom emits only after userSettings() has produced a value; chat taps that
        // arrive earlier are dropped, not queued. The chat screen gets the latest settings.
        val stateChangeActiveOrder = refreshEvents
            .withLatestFrom(
                userManagementRepository.userSettingsStream()
            ).map { (_, settings) ->
                UiNotifier.Screen.Chat(settings) as UiNotifier.Screen
            }.shareInScope()

        // Throttling is applied to each source before the merge, so the two sources are throttled
        // independently of each other rather than as one combined stream.
        Observable.merge(
            openScreenEvents
                .filter { it is DrawerAction.DrawerStateLoaded }
                .map { (it as DrawerAction.DrawerStateLoaded).screen }
                .throttleOnClick(),
            stateChangeActiveOrder.throttleOnClick()
        )
            .shareInScope()
            .subscribe { screen ->
                uiNotifier.navigateTo(screen)
            }.addTo()

        // Deep link events
        openScreenEvents
            .filter { it is DrawerAction.Deeplink }
            .throttleOnClick()
            .map { (it as DrawerAction.Deeplink).deeplink }
            .subscribe { link ->
                userManagementRepository.onDeepLinkManagerInput(link)
            }.addTo()

        // Payment flow events
        openScreenEvents
            .filter { it is DrawerAction.PayWithGettAction }
            .throttleOnClick()
            .withLatestFrom(
                userManagementRepository.userSettingsStream(),
            )
            .map { (_, settings) ->
                // (payment settings available, Pay with Gett onboarded, corporate profile active)
                Triple(
                    settings.isPrivateUser() && settings.isPaymentSettingsEnabled(),
                    settings.isPayWithGettOnboarded(),
                    settings.corporateProfile.isActive()
                )
            }
            .subscribe { flags ->
                val (isSignedIn, hasAccount, isBusiness) = flags

                // Recorded for every Pay with Gett tap that got past the throttle, before the
                // branch picks where it leads.
                AnalyticsTracker.getInstance().trackPayWithGettMenuClick()

                // The order decides the outcome: isSignedIn is checked first, so (true, false,
                // true) opens PaymentSettings(true) even though hasAccount is false; only when
                // isSignedIn is false does hasAccount matter.
                when {
                    isSignedIn -> {
                        // The new action is pushed back into screenEvents from within its
                        // subscriber and then runs through the navigation chain above like a row
                        // tap.
                        screenEvents.onNext(
                            DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PaymentSettings(isBusiness))
                        )
                    }
                    // Reached only when the user lacks private payment settings, so a private,
                    // payment-enabled user never sees onboarding here.
                    !hasAccount -> {
                        // Not onboarded to Pay with Gett yet: its onboarding opens.
                        AnalyticsTracker.getInstance().trackPayWithGettOnboarding()
                        // The onboarding analytics event is sent in addition to the general Pay
                        // with Gett click event sent above.
                        screenEvents.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PayWithGettOnboarding))
                    }
                    else -> {
                        // Neither signed in nor lacking an account: the stored Pay with Gett link
                        // is replayed as a Deeplink event, which the deep link pipeline above
                        // opens.
                        screenEvents.onNext(
                            DrawerAction.Deeplink(
                                DeepLinkManager.ReceivedEvent.ReceivedCommon(
                                    Intent(Intent.ACTION_VIEW, Uri.parse(AppHolder.getInstance().payWithGettLink()))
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
            // Runs for every action kind, so the flag also drops on Deeplink and PayWithGettAction
            // events, and again for any action the Pay with Gett handler re-emits.
            drawerState.open.value = false
        }
            .addTo()

        // Highlighted loyalty active card data loading
        // The rider's loyalty status comes from the loyalty state; the subtitle template is a
        // drawer text. The card shows while a current status is known.
        val loyaltyEvents = Observables.combineLatest(
            userManagementRepository.userSettingsStream(),
            userManagementRepository.userStateStream()
        )
            .map { (settings, loyaltyState) ->
                val status = loyaltyState.currentStatus
                // Without a current status every field falls back to 0 or an empty string and
                // enable is false; distinctUntilChanged above then drops emissions whose
                // LoyaltyInfo equals the previous one.
                SideDrawerViewModel.LoyaltyInfo(
                    pointsToNextLevelMenu = settings.slideDrawerMedia?.loyaltyPointsToNextLevel.orEmpty(),
                    pointsToNextStatus = status?.pointsToNextStatus(loyaltyState.statuses) ?: 0,
                    imageUrl = status?.imageUrl.orEmpty(),
                    points = status?.points ?: 0,
                    name = status?.name.orEmpty(),
                    enable = status != null
                )
            }
            .distinctUntilChanged()

        // Turns loyalty info into the highlighted card, or the empty card while enable is false.
        loyaltyEvents
            .shareInScope()
            .map { loyalty ->
                if (loyalty.enable) {
                    // The points are passed as the single argument of this template.
                    val identifierTitleTemplate = R.string.LoyaltyProgram_PointsTemplate
                    // The title joins the status name, a space and the filled points template; for
                    // name "Gold" and 350 points it reads "Gold " followed by the template filled
                    // with "350".
                    InfoCardState.Data(
                        title = NativeText.Multi(listOf(
                            NativeText.Simple(loyalty.name + ' '),
                            NativeText.Arguments(
                                identifierTitleTemplate,
                                listOf(loyalty.points.toString())
                            )
                        )),
                        subtitle = when {
                            // Zero points to the next status hides the subtitle; otherwise each
                            // "%X%" in the server text is replaced, so "%X% points to go" with 120
                            // becomes "120 points to go".
                            loyalty.pointsToNextStatus == 0 -> NativeText.empty()
                            else -> NativeText.Simple(
                                loyalty.pointsToNextLevelMenu.replace("%X%", loyalty.pointsToNextStatus.toString())
                            )
                        },
                        accessibilityText = NativeText.Multi(listOf(
                            NativeText.Resource(R.string.current_loyalty_status),
                            NativeText.Simple(loyalty.name + ' '),
                            NativeText.Arguments(
                                R.string.LoyaltyProgram_PointsTemplate_acc,
                                listOf(loyalty.points.toString())
                            )
                        )),
                        iconUrl = loyalty.imageUrl,
                        onClick = {
                            AnalyticsTracker.getInstance().trackMenuClick("loyalty")

                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Loyalty)
                            )
                        }
                    )
                } else {
                    // Without a current loyalty status no highlighted card shows.
                    InfoCardState.Empty
                }
            }
            .subscribe {
                // The card is replaced whenever loyalty info changes, which also swaps in a new
                // onClick.
                drawerState.highlightedItemState.value = it
            }
            .addTo()

        // Profile avatar and name loading
        // (name, e-mail, picture) of the signed-in user; rebuilt only when one of them changes.
        val profileEvents = userManagementRepository.userSettingsStream()
            .map { Triple<String?, String?, String?>(it.user.fullName, it.user.email, it.user.pictureUrl) }
            .distinctUntilChanged(SideDrawerUserInfoComparator::test)
            .map { (name, email, picture) -> SideDrawerViewModel.ProfileLayoutParams(picture, name, email) }

        // Builds the profile header from the deduplicated name, e-mail and picture.
        profileEvents
            .shareInScope()
            .map { user ->
                ProfileUiState.UserProfileState(
                    name = if (user.profileName
                            .isNullOrEmpty()
                    )
                        NativeText.Resource(R.string.NavigationDrawer_NoEmailTitle)
                    else
                        NativeText.Simple(user.profileName),
                    email = NativeText.Simple(user.profileEmail ?: ""),

                    profileImage = if (!user.profileImageSrc
                            .isNullOrEmpty()
                    ) ProfileImage.UrlImage(user.profileImageSrc, false)
                    else ProfileImage.ResourceImage(),
                    onClick = {
                        AnalyticsTracker.getInstance().trackMenuClick("profile")

                        screenEvents.onNext(
                            DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Profile)
                        )
                    }
                )
            }
            .subscribe {
                // The header is replaced only when profileEvents emits, which the comparator above
                // limits to changed values.
                drawerState.profileItemState.value = it
            }
            .addTo()

        // Admin tools item loading
        val adminToolsEvents = userManagementRepository.userSettingsStream()
            .map { settings -> settings.user.hasAnyCompanyOption() to settings }
            .distinctUntilChanged(SideDrawerSettingsPairComparator::test)
            .map { (isSignedIn, userSettings) ->
                if (isSignedIn) {
                    // The admin row's title comes only from the server's booking tools text, with
                    // no resource fallback, and its click sends no analytics event.
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple(
                                userSettings.bookingTools.title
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
                    ItemState.None
                }
            }
        // Writes the admin row, or None for users with no company option.
        adminToolsEvents
            .shareInScope()
            .subscribe {
            drawerState.bookerAdminState.value = it
        }
            .addTo()

        // Work commute item loading
        val workCommuteEvents = userManagementRepository.userSettingsStream()
            // Shown to company users while the server sends a work-commute title.
            .map { settings ->
                (settings.user.hasAnyCompanyOption() &&
                    settings.bookingToolsMedia.workCommuteTitle.isNotEmpty()) to settings
            }
            .map { (isSignedIn, userSettings) ->
                if (isSignedIn) {
                    // Built only while the flag computed above is true; otherwise the chain yields
                    // None.
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = userSettings.bookingToolsMedia.workCommuteTitle.toNativeText(),
                            iconRes = DesignR.drawable.ic_human_people,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                AnalyticsTracker.getInstance().trackMenuClick("work_commute")

                                // The work commute web page has no drawer screen kind: it opens
                                // from the activity that hosts the drawer.
                                (drawerLayout?.context as? Activity)?.let { activity ->
                                    BookingToolsWebViewActivity.start(activity, WebViewScreenType.WORK_COMMUTE)
                                }
                            }
                        )
                    )
                } else ItemState.None
            }
            .distinctUntilChanged { previous, current -> previous == current }
            .shareInScope()

        // Writes the work-commute row; the click reads drawerLayout when tapped, not when the row
        // is built.
        workCommuteEvents
            .subscribe { drawerState.workCommuteState.value = it }
            .addTo()

        // Promo loading
        // The row's title is the news feed text the server sends for the drawer.
        val profileName = userManagementRepository.userSettingsStream()
            .map { it.slideDrawerMedia?.newsFeed.orEmpty() }
            .distinctUntilChanged()

        // Seeded with 0 so combineLatest can emit the promo row without waiting for the unviewed
        // news feed cards.
        val unreadMessages = BrazeIntegration.getUnviewedCardCountStream()
            .startWithItem(0)
            .distinctUntilChanged()

        // combineLatest re-emits when either the title or the unviewed count changes; for title
        // "News" and 3 unviewed cards the row shows a BlueCircle.
        val promoEvents = Observables.combineLatest(profileName, unreadMessages)
            .map { (name, unread) ->
                when {
                    // The promo row exists only when its title is non-empty; unviewed cards add a
                    // dot, not a count.
                    name.isNotEmpty() -> {
                        // The row's click opens the news feed screen and sends no analytics event.
                        ItemState.Item(
                            NavigationDrawerItemState(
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
                    else -> ItemState.None
                }
            }

        // An empty news feed title leaves no promo row.
        promoEvents
            .shareInScope()
            .subscribe { drawerState.newsFeedState.value = it }
            .addTo()

        // Rides item loading
        val rideEvents = userManagementRepository.userSettingsStream()
            .map { it.slideDrawerMedia?.rides to it.activeRideCount }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (ridesTitle, ridesCount) ->
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (!ridesTitle.isNullOrEmpty())
                            NativeText.Simple(ridesTitle)
                        else
                            NativeText.Resource(R.string.drawer_item_rides),
                        iconRes = DesignR.drawable.ic_schedule_clock_hexagon,
                        badgeType = if (ridesCount > 0) ItemBadgeState.BlueCircle else ItemBadgeState.None,
                        onClick = {
                            AnalyticsTracker.getInstance().trackRidesClick()

                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Rides)
                            )
                        }
                    )
                )
            }

        // The rides row is always present; its title falls back to a resource when the server text
        // is null or empty, and it shows a BlueCircle while activeRideCount is above zero.
        rideEvents
            .shareInScope()
            .subscribe { drawerState.ridesState.value = it }
            .addTo()

        // Business item loading
        val businessEvents = userManagementRepository.userSettingsStream()
            .map { settings ->
                Quadruple(
                    settings.user.hasPrimaryCompanyId(),
                    settings.slideDrawerMedia?.business,
                    settings.slideDrawerMedia?.businessBadge.orEmpty(),
                    settings
                )
            }
            .distinctUntilChanged(SideDrawerUserQuadrupleComparator::test)

        // Whether the business promo still shows its "new" dot.
        val businessFlow = AppHolder.getInstance().showBusinessPromoBadge()
            .distinctUntilChanged()

        // Each settings tuple is combined with the latest promo badge flag and passed to
        // SideDrawerHiFiveMapper, whose result is destructured into five values below.
        Observables.combineLatest(businessEvents, businessFlow)
            .map { (settingsUser, settingsBusiness) ->
                SideDrawerHiFiveMapper.apply(settingsUser to settingsBusiness)
            }
            .map { fiveData ->
                val (isBusinessEnabled, dTitle, info, userSettings, isSeen) = fiveData
                // The first true case wins, so when isBusinessEnabled is true the promo case is
                // never checked.
                when {
                    // This row opens the business account screen with the corporate profile's
                    // active state.
                    isBusinessEnabled -> {
                        ItemState.Item(
                            NavigationDrawerItemState(
                                title = if (!dTitle.isNullOrEmpty())
                                    NativeText.Simple(dTitle)
                                else
                                    NativeText.Resource(R.string.BusinessPromo_DrawerTitle),
                                badgeType = when {
                                    // A non-empty info text becomes a text badge; an empty one
                                    // shows none.
                                    info.isNotEmpty() -> ItemBadgeState.Text(info)
                                    else -> ItemBadgeState.None
                                },
                                iconRes = DesignR.drawable.ic_object_suitcase,
                                onClick = {
                                    AnalyticsTracker.getInstance().trackBusinessAccountClick()

                                    screenEvents.onNext(
                                        DrawerAction.DrawerStateLoaded(
                                            UiNotifier.Screen.BusinessAccount(userSettings.corporateProfile.isActive())
                                        )
                                    )
                                }
                            )
                        )
                    }
                    // The promo row shows only for users with no company who pass the promo menu
                    // and eligibility checks.
                    isBusinessPromoVisible(userSettings) -> {
                        ItemState.Item(
                            NavigationDrawerItemState(
                                title = if (!dTitle.isNullOrEmpty()) {
                                    NativeText.Simple(dTitle)
                                } else {
                                    NativeText.Resource(R.string.BusinessPromo_DrawerTitle)
                                },
                                badgeType = when {
                                    // isSeen true shows a YellowCircle dot; false shows no badge.
                                    isSeen -> ItemBadgeState.YellowCircle
                                    else -> ItemBadgeState.None
                                },
                                iconRes = DesignR.drawable.ic_object_suitcase,
                                onClick = {
                                    AnalyticsTracker.getInstance().trackBusinessAccountClick()
                                    AppHolder.getInstance().setBusinessPromoVisible(false)

                                    screenEvents.onNext(
                                        DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BusinessPromo)
                                    )
                                }
                            )
                        )
                    }
                    else -> ItemState.None
                }
            }.shareInScope()
            .subscribe { drawerState.businessAccountState.value = it }
            .addTo()

        // Payments card item loading
        Observables.combineLatest(
                userManagementRepository.paymentStream(),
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
            .map { (!it.isCorporateUser() && it.isInviteEnabled()) to it.slideDrawerMedia?.invite }
            .distinctUntilChanged(SideDrawerInvitePairComparator::test))
            .map { (inviteAvailable, inviteTitle) ->
                if (inviteAvailable) {
                    // Invite shows only for non-corporate users with invites enabled; the title
                    // falls back to a resource when the server text is null or empty.
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = if (!inviteTitle.isNullOrEmpty()) {
                                // The server text is used as sent.
                                NativeText.Simple(inviteTitle)
                            } else {
                                // Fallback title when the server sends no invite text.
                                NativeText.Resource(R.string.drawer_item_invite)
                            },
                            iconRes = DesignR.drawable.ic_object_gift,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                AnalyticsTracker.getInstance().trackInviteFriendsClick()
                                screenEvents.onNext(
                                    DrawerAction.DrawerStateLoaded(UiNotifier.Screen.InviteFriends)
                                )
                            }
                        )
                    )
                } else {
                    // Corporate users, and users with invites disabled, get no invite row.
                    ItemState.None
                }
            }
            .shareInScope()
            .subscribe { drawerState.inviteFriendsState.value = it }
            .addTo()

        // Coupon item loading
        val couponEvent = userManagementRepository.userSettingsStream()
            .map { Triple(it.coupons?.size ?: 0, it.isPrivateUser() && it.isCouponEnabled(), it.slideDrawerMedia?.coupon) }
            .distinctUntilChanged(SideDrawerCouponTripleComparator::test)
            .map { (_, isCouponAvailable, couponTitle) ->
                if (isCouponAvailable) {
                    // The coupon count is part of the tuple but is not read here; the row depends
                    // only on availability and title.
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = if (!couponTitle.isNullOrEmpty())
                                NativeText.Simple(couponTitle)
                            else
                                NativeText.Resource(R.string.drawer_item_coupon),
                            iconRes = DesignR.drawable.ic_object_coupon,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                AnalyticsTracker.getInstance().trackCouponClick()
                                screenEvents.onNext(
                                    DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Coupons)
                                )
                            }
                        )
                    )
                } else {
                    // Corporate users, and private users with coupons disabled, get no coupon row.
                    ItemState.None
                }
            }

        // Writes the coupon row, or None when coupons are not available.
        couponEvent
            .shareInScope()
            .subscribe { drawerState.couponsState.value = it }
            .addTo()

        // Support Chat provider loading
        val userSettings = userManagementRepository.userSettingsStream()
            .map { it.slideDrawerMedia?.chat.orEmpty() }
            .distinctUntilChanged()

        // Unread count is only shown while Intercom is available
        val intercomCount = intercomRepository.unreadCount()
            .map { count ->
                if (intercomRepository.isEnabled()) count else 0
            }
            .startWithItem(0)
            .distinctUntilChanged()

        // The chat row is always present; its click emits refreshEvents instead of a screen
        // action, so the tap itself neither resets the open flag nor posts reloadTrigger.
        Observables.combineLatest(userSettings, intercomCount)
            .map { (support, unread) ->
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (support.isNotEmpty()) {
                            NativeText.Simple(support)
                        } else {
                            NativeText.Resource(R.string.drawer_item_caption_customer_care)
                        },
                        iconRes = DesignR.drawable.ic_object_chat_bubble,
                        badgeType = when {
                            // An unread count of 4 shows Number(4); the count is forced to 0 while
                            // Intercom is disabled, so no badge shows then.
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
                // Replaced whenever the chat title or the unread count changes.
                drawerState.chatWithUsState.value = it
            }.addTo()

        // Settings item loading
        val settingsEvents = userManagementRepository.userSettingsStream()
            .map { it.slideDrawerMedia?.settings.orEmpty() }
            .distinctUntilChanged()
            .map { settings ->
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (settings.isNotEmpty())
                            NativeText.Simple(settings)
                        else
                            NativeText.Resource(R.string.drawer_item_settings),
                        iconRes = DesignR.drawable.ic_object_gear,
                        badgeType = ItemBadgeState.None,
                        onClick = {
                            AnalyticsTracker.getInstance().trackSettingsClick()

                            screenEvents.onNext(
                                DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Settings)
                            )
                        }
                    )
                )
            }.shareInScope()

        // The settings row is always present; only its title changes with the server text.
        settingsEvents.subscribe {
            drawerState.settingsState.value = it
        }.addTo()

        // A single fixed divider value, written once after subscription.
        Observable.just<DividerType>(DividerType.Divider)
            .shareInScope()
            .subscribe { drawerState.dividerState.value = it }
            .addTo()

        // Title and URL are paired so the row is rebuilt when either changes; the click passes
        // both to the Legal screen.
        val legalTermsEvents = userManagementRepository.userSettingsStream()
            .map { it.legalTermsResponse?.title.orEmpty() to it.legalTermsResponse?.url.orEmpty() }
            .distinctUntilChanged()
            .map { (terms, newTerms) ->
                if (terms.isNotEmpty()) {
                    // The row exists only when a non-empty title came from the server; the URL may
                    // still be empty.
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple(terms),
                            iconRes = 0,
                            badgeType = ItemBadgeState.None,
                            onClick = {
                                AnalyticsTracker.getInstance().trackLegalClick()

                                screenEvents.onNext(
                                    DrawerAction.DrawerStateLoaded(
                                        UiNotifier.Screen.Legal(
                                            title = terms,
                                            url = newTerms
                                        )
                                    )
                                )
                            }
                        )
                    )
                } else {
                    // Logged once for each distinct (title, url) pair whose title is empty, not on
                    // every settings emission.
                    FirebaseCrashlytics.getInstance().log("NO TERMS AND CONDITIONS JSON")
                    ItemState.None
                }
            }

        legalTermsEvents.shareInScope()
            .subscribe{
            drawerState.legalState.value = it
        }
            .addTo()

        // Feedback item loading
        val feedbackEvents = userManagementRepository.userSettingsStream()
            .map { ApplicationSettings.getInstance().hasAllowedCompany(it.user) to it.user }
            .distinctUntilChanged(SideDrawerUserPairComparator::test)
            .map { (isFeedbackAvailable, user) ->
                if (isFeedbackAvailable) {
                    // The Feedback screen gets the user captured when this row was built.
                    ItemState.Item(
                        NavigationDrawerItemState(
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
                    ItemState.None
                }
            }

        // Writes the feedback row, or None when the user has no allowed company.
        feedbackEvents.shareInScope().subscribe { drawerState.feedbackState.value = it }.addTo()

        // Internal settings item loading
        val internalSettings = userManagementRepository.userSettingsStream()
            .map { it.isInternalUser() }
            .distinctUntilChanged()
            .map { isGettEmployee ->
                // In release builds only internal users see it.
                if (LogConfig.isReleaseMode() && !isGettEmployee) {
                    // Outside release mode every user sees the row; in release mode only internal
                    // users do.
                    ItemState.None
                } else {
                    // The title always comes from the string resource; the click opens the
                    // internal settings screen with no analytics event.
                    ItemState.Item(
                        NavigationDrawerItemState(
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

        // Rebuilt only when the internal-user flag changes.
        internalSettings
            .shareInScope()
            .subscribe { drawerState.internalSettingsState.value = it }
            .addTo()

        // Runs for every action in screenEvents, alongside the open-flag reset above.
        openScreenEvents.subscribe {
            reloadTrigger.postValue(Unit)
        }.addTo()

        // Only the menu button's trigger posts a menu click.
        gettFlow.orderStateStore.uiTriggersStream
            .filter { it is GettStateStore.UiTrigger.MenuPressTrigger }
            .subscribe {
                // Logged once for each MenuPressTrigger that reaches this subscriber.
                AppLogger.log("menuButtonPressed")
                // Activity-side observers receive this as the signal that the menu button was
                // pressed.
                menuClicks.postValue(Unit)
            }
            .addTo()
    }

    /**
     * All three conditions must hold; a user with any company, where companyCount is not 0, never
     * sees the promo.
     */
    private fun isBusinessPromoVisible(settings: UserSettings): Boolean =
        settings.isBusinessPromotionMenuEnabled() && settings.user.companyCount == 0 &&
            settings.isBusinessPromoEligible()


    /**
     * Keeps the settings next to the flag so later steps need not look them up again.
     */
    // The side menu has no feature flag: the flag is false.
    object WithSettings : Mapper<UserSettings, Pair<Boolean, UserSettings>> by Mapper({ false to it })

    /**
     * A null full name maps to an empty string, so callers always get a non-null name.
     */
    object UserNameOf : Mapper<UserSettings, String> by Mapper({ it.user.fullName.orEmpty() })

    /**
     * Matches the same actions as the Pay with Gett filter in onCreate.
     */
    object IsAction : Condition<MenuItemClickedParams> by Condition({ it is MenuItemClickedParams.PayWithGettAction })

    /**
     * Matches Deeplink actions; use it before ToDeeplink.
     */
    object IsDeeplinkParams : Condition<MenuItemClickedParams> by Condition({ it is MenuItemClickedParams.Deeplink })

    /**
     * The cast throws for any other action kind, so this mapper must only receive actions that
     * IsDeeplinkParams accepted.
     */
    object ToDeeplink : Mapper<MenuItemClickedParams, DeeplinkData> by Mapper({ (it as MenuItemClickedParams.Deeplink).deeplink })

    /**
     * Matches DrawerStateLoaded actions; use it before ToScreenItem.
     */
    object IsScreen : Condition<MenuItemClickedParams> by Condition({ it is MenuItemClickedParams.DrawerStateLoaded })

    /**
     * The cast throws unless the action is a DrawerStateLoaded, so pair it with IsScreen.
     */
    object ToScreenItem : Mapper<MenuItemClickedParams, DrawerComposables> by Mapper({ (it as MenuItemClickedParams.DrawerStateLoaded).screen })

    /**
     * Matches the menu-button trigger, the same test as the menu-click filter in onCreate.
     */
    object IsSideDrawerRequested : Condition<GettStateStore.UiTrigger> by Condition({ it is GettStateStore.UiTrigger.MenuPressTrigger })

    /**
     * Ignores the trigger's contents and records a menu press in analytics.
     */
    object ConsumeTrigger : Receiver<GettStateStore.UiTrigger> by Receiver({ AnalyticsTracker.getInstance().trackMenuPress() })

    // Equal items count as the same only if their entry texts also match
    object DrawerItemsSame : BiCondition<ItemState, ItemState> by BiCondition({ old: ItemState, new: ItemState ->
        old == new && (old as? ItemState.Item)?.state?.title == (new as? ItemState.Item)?.state?.title
    })

    /**
     * True only when both the text and the number match, which gives the same result as comparing
     * the two pairs with ==.
     */
    object PairItemsSame : BiCondition<Pair<String, Int>, Pair<String, Int>> by BiCondition({ old: Pair<String, Int>, new: Pair<String, Int> ->
        old.first == new.first && old.second == new.second
    })
}
