/*
 * Builds the side navigation drawer's state from user settings, ride state, payment data, loyalty
 * state and unread counts, and turns taps on drawer items into navigation. Each menu item is an
 * RxJava chain that reduces one or more repository streams to an ItemState, a divider or an info
 * card, and writes it into its own mutable slot of drawerState for the Compose side to read.
 * Clicks never navigate directly: each item's onClick puts a DrawerAction on actionSubject, and
 * the action chains built in onCreate route it to uiNotifier.navigateTo or to the repository's
 * deep-link input. For Pay with Gett, a chain picks a target and puts a new action back on the
 * same subject. Nothing is wired until onCreate runs, and it wires the chains only once per view
 * model; a menu press trigger from gettFlow opens the drawer and posts menuTapped.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import com.veldevia.android.R
import android.content.Intent
import android.net.Uri
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.HiFive
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope as shareReplay
import com.veldevia.android.redesign.extentions.throttleOnClick as throttleClicks
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.repositories.IntercomRepository
import com.veldevia.android.redesign.ui.base.BaseCustomViewModel
import com.veldevia.android.redesign.ui.composeables.ItemState
import com.veldevia.android.redesign.ui.composeables.IndicatorState as DrawerItemBadge
import com.veldevia.android.redesign.ui.composeables.InfoCardState
import com.veldevia.android.redesign.ui.composeables.DividerType
import com.veldevia.android.redesign.ui.composeables.NavigationDrawerItemState
import com.veldevia.android.redesign.ui.composeables.GettNavigationDrawerState
import com.veldevia.android.redesign.ui.composeables.ProfileUiState
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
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
import unnamed.DeepLinkManager
import unnamed.GettFlow
import unnamed.Logger
import unnamed.BrazeIntegration
import unnamed.UiNotifier
import unnamed.UserManagementRepository

/**
 * Every subscription made in this class is handed to addDisposable, so nothing here disposes them
 * itself.
 */
class SideDrawerViewModel(
    private val intercomRepository: IntercomRepository,
    private val userManagementRepository: UserManagementRepository,
    gettFlow: GettFlow,
    uiNotifier: UiNotifier
) : BaseCustomViewModel() {

    /**
     * Created with false. It is set to true when the menu button trigger arrives.
     */
    val drawerState = GettNavigationDrawerState(mutableStateOf(false))

    /**
     * Carries every drawer click. A PublishSubject keeps no items, so an action emitted before
     * onCreate has wired the action chains reaches none of them. The Pay with Gett chain also
     * emits into it, so one tap can pass through the subject twice.
     */
    private val actionSubject = PublishSubject.create<DrawerAction>()

    /** The stream the menu items' click actions put their DrawerAction on. */
    fun getActions(): PublishSubject<DrawerAction> = actionSubject
    /**
     * Copied from the constructor parameter in init, because that parameter is not a property;
     * only the navigation chain in onCreate reads it.
     */
    private val uiNotifier: UiNotifier
    /**
     * Set in init the same way; onCreate reads only its orderStateStore trigger stream, to open
     * the drawer.
     */
    private val gettFlow: GettFlow

    /**
     * Everything a drawer item can ask for on tap. onCreate splits the shared action stream by
     * subtype, so a subtype with no filtering chain there reaches only the unfiltered
     * profileTapped chain.
     */
    sealed class DrawerAction {

        /**
         * Emitted by the Pay with Gett item. It carries no screen because the target is chosen
         * only after the click, from the latest user settings.
         */
        object PayWithGettAction : DrawerAction() {
            /**
             * Equality is by type only, so every PayWithGettAction compares equal, and hashCode
             * returns one fixed value to match.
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
         * Asks for navigation to screen; the first action chain in onCreate passes screen to
         * uiNotifier.navigateTo. Equality comes from the data class, so two actions for equal
         * screens compare equal.
         */
        data class DrawerStateLoaded(val screen: UiNotifier.Screen) : DrawerAction() {
            override fun toString(): String {
                return "Screen(screen=$screen)"
            }
        }

        /**
         * Wraps a received deep-link event, which the second action chain passes to
         * userManagementRepository.onDeepLinkManagerInput. In this class only the Pay with Gett
         * chain creates one, from the stored link.
         */
        data class Deeplink(val deeplink: DeepLinkManager.ReceivedEvent) : DrawerAction()
    }

    /**
     * Chooses the payment item from five cases tried in order. It is hidden during an active cash
     * ride outside Israel, and hidden when the payment menu is disabled. Private users with
     * payment settings enabled get Payment Settings. Non-corporate users without saved cards get
     * Add Card. Everyone else gets Payment Methods. Example: a private user with payment settings
     * enabled and no saved cards gets Payment Settings, because that case is checked before the
     * Add Card case.
     */
    private fun getPaymentSettingsItem(
        hasActiveRide: Boolean,
        isCashRide: Boolean,
        userSettings: UserSettings,
        hasSavedCards: Boolean
    ): ItemState {
        // May be null; every title below falls back to a string resource when the matching media
        // text is null or empty.
        val paymentInfo = userSettings.slideDrawerMedia
        // All three conditions must hold, so an active cash ride while isOutsideIsrael() is false
        // still shows the item.
        return if (hasActiveRide && isCashRide && ApplicationSettings.getInstance().isOutsideIsrael()) {
            ItemState.None
        } else if (!userSettings.paymentConfig.isPaymentMenuEnabled()) {
            // A disabled payment menu hides the item before any user type is checked.
            ItemState.None
        } else if (userSettings.isPrivateUser() && userSettings.isPaymentSettingsEnabled()) {
            // The badge counts entries of outstandingBalance.debts, not cards. A null balance or
            // null list gives 0 and no badge, while two debts give a Number(2) badge. The same
            // count is taken in every visible branch.
            val numCards = userSettings.outstandingBalance?.debts?.size ?: 0
            // The click evaluates corporateProfile.isActive() on the captured settings when tapped
            // and passes the result to PaymentSettings.
            ItemState.Item(
                NavigationDrawerItemState(
                    title = if (!paymentInfo?.paymentSettings.isNullOrEmpty()) {
                        NativeText.Simple(paymentInfo?.paymentSettings.orEmpty())
                    } else {
                        NativeText.Resource(R.string.drawer_item_payment_setting)
                    },
                    iconRes = DesignR.drawable.ic_payment_credit_card,
                    badgeType = if (numCards > 0) DrawerItemBadge.Number(numCards) else DrawerItemBadge.None,
                    onClick = {
                        AnalyticsTracker.getInstance().trackPaymentMenuClick()
                        actionSubject.onNext(
                            DrawerAction.DrawerStateLoaded(
                                UiNotifier.Screen.PaymentSettings(
                                    userSettings.corporateProfile.isActive()
                                )
                            )
                        )
                    }
                )
            )
        } else if (!hasSavedCards && !userSettings.isCorporateUser()) {
            // Both regions use the same media addCard text when it is present; only the fallback
            // resource differs, with the _uk resource used when isOutsideIsrael() is true.
            val cardText = if (ApplicationSettings.getInstance().isOutsideIsrael()) {
                if (!paymentInfo?.addCard.isNullOrEmpty()) {
                    NativeText.Simple(paymentInfo?.addCard.orEmpty())
                } else {
                    NativeText.Resource(R.string.drawer_item_add_card_uk)
                }
            } else {
                if (!paymentInfo?.addCard.isNullOrEmpty()) {
                    NativeText.Simple(paymentInfo?.addCard.orEmpty())
                } else {
                    NativeText.Resource(R.string.drawer_item_add_card)
                }
            }
            val numCards = userSettings.outstandingBalance?.debts?.size ?: 0
            ItemState.Item(
                NavigationDrawerItemState(
                    title = cardText,
                    iconRes = DesignR.drawable.ic_payment_credit_card,
                    badgeType = if (numCards > 0) DrawerItemBadge.Number(numCards) else DrawerItemBadge.None,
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
            // Reached by users who have saved cards or are corporate users, and who are not
            // private users with payment settings enabled; the click opens PaymentMethods.
            val numCards = userSettings.outstandingBalance?.debts?.size ?: 0
            ItemState.Item(
                NavigationDrawerItemState(
                    title = if (!paymentInfo?.paymentSettings.isNullOrEmpty()) {
                        NativeText.Simple(paymentInfo?.paymentSettings.orEmpty())
                    } else {
                        NativeText.Resource(R.string.drawer_item_payment_setting)
                    },
                    iconRes = DesignR.drawable.ic_payment_credit_card,
                    badgeType = if (numCards > 0) DrawerItemBadge.Number(numCards) else DrawerItemBadge.None,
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
     * True only when the promotion menu is enabled, the user belongs to exactly zero companies and
     * the user is eligible. businessAccountItem checks it only for users without a primary company
     * id.
     */
    private fun shouldShowBusinessPromo(
        userSettings: UserSettings
    ): Boolean {
        with(userSettings) {
            return isBusinessPromotionMenuEnabled() && user.companyCount == 0 && isBusinessPromoEligible()
        }
    }

    /**
     * Property initializers and init blocks run in text order, so drawerState and actionSubject
     * already exist here, while menuTapped and profileTapped are created after it.
     */
    init {
        this.uiNotifier = uiNotifier
        this.gettFlow = gettFlow
    }

    /**
     * Posted by the menu trigger chain. Observers get one Unit per delivered post, and several
     * posts made before the main thread runs are delivered as one.
     */
    val menuTapped = MutableLiveData<Unit>()
    /**
     * Posted by the unfiltered action chain in onCreate; it carries no data.
     */
    val profileTapped = MutableLiveData<Unit>()


    /**
     * The loyalty values the card is built from. The chain deduplicates on this class, so the card
     * is rebuilt only when one of these six fields changes.
     */
    data class LoyaltyInfo(
        val pointsToNextLevelMenu: String,
        val pointsToNextStatus: Int,
        val imageUrl: String,
        val points: Int,
        val name: String,
        val enable: Boolean
    ) {
        // Compares all six fields, the same set hashCode hashes through a list, so equal values
        // always give equal hashes.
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
            return listOf(pointsToNextLevelMenu, pointsToNextStatus, imageUrl, points, name, enable).hashCode()
        }

        override fun toString(): String {
            return "LoyaltyLayoutParams(pointsToNextLevelMenu=" + pointsToNextLevelMenu +
                ", pointsToNextStatus=" + pointsToNextStatus + ", imageUrl=" + imageUrl +
                ", points=" + points + ", name=" + name + ", enable=" + enable + ")"
        }
    }

    /**
     * Each field may be null. The profile chain maps a null or empty name to a resource, a null
     * email to empty text, and a null or empty image source to the resource image.
     */
    data class ProfileLayoutParams(
        val profileImageSrc: String?,
        val profileName: String?,
        val profileEmail: String?
    )

    /**
     * Set on the first onCreate call and never reset in this class, so a second call adds no
     * second set of subscriptions and each drawer slot keeps a single writer.
     */
    private var created = false

    /**
     * Called by SideDrawerView when its lifecycle owner is created (BaseCustomViewModel's open
     * onCreate hook). The view model outlives a recreated activity, so the streams are
     * subscribed only on the first call.
     */
    override fun onCreate() {
        if (created) return
        created = true

        // Every action chain below subscribes to this one derived stream instead of to the subject
        // itself; actions the Pay with Gett chain pushes back into actionSubject reach them
        // through it as well.
        val action = actionSubject.shareReplay()

        // The cast in map holds because of the filter before it. The throttle sits after the
        // filter, so taps of other action types do not count against navigation taps.
        addDisposable(
            action.filter { it is DrawerAction.DrawerStateLoaded }
                .throttleClicks()
                .map { (it as DrawerAction.DrawerStateLoaded).screen }
                .subscribe { screen -> uiNotifier.navigateTo(screen) }
        )

        // Same shape for deep links: the event goes to the repository unchanged, under its own
        // throttle.
        addDisposable(
            action.filter { it is DrawerAction.Deeplink }
                .throttleClicks()
                .map { (it as DrawerAction.Deeplink).deeplink }
                .subscribe { deepLink -> userManagementRepository.onDeepLinkManagerInput(deepLink) }
        )

        // withLatestFrom pairs each tap with the most recent user settings and drops any tap that
        // arrives before userSettingsStream has emitted. The three flags are read at tap time, so
        // the choice uses the settings current then, not those from when the item was built.
        addDisposable(
            action.filter { it is DrawerAction.PayWithGettAction }
                .throttleClicks()
                .withLatestFrom(userManagementRepository.userSettingsStream())
                .map { (_, settings) ->
                    Triple(
                        settings.isPrivateUser() && settings.isPaymentSettingsEnabled(),
                        settings.isPayWithGettOnboarded(),
                        settings.corporateProfile.isActive()
                    )
                }
                .subscribe { (hasPaymentSettings, isPayWithGettOnboarded, isCorporateActive) ->
                    AnalyticsTracker.getInstance().trackPayWithGettMenuClick()
                    // Branch order matters: a private user with payment settings enabled goes to
                    // PaymentSettings even if not onboarded, and onboarding is checked only for
                    // the others. Each branch puts a new action on actionSubject, which then goes
                    // through the navigation or deep-link chain and its throttle.
                    if (hasPaymentSettings) {
                        actionSubject.onNext(
                            DrawerAction.DrawerStateLoaded(
                                UiNotifier.Screen.PaymentSettings(isCorporateActive)
                            )
                        )
                    } else if (!isPayWithGettOnboarded) {
                        // Records the onboarding event in addition to the menu click tracked
                        // above.
                        AnalyticsTracker.getInstance().trackPayWithGettOnboarding()
                        actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PayWithGettOnboarding))
                    } else {
                        // The deeplink is used while a Pay with Gett link is stored (the rollout flags
                        // carry no Pay with Gett flag); otherwise the native screen opens.
                        val isPwg = AppHolder.getInstance().payWithGettLink().isNotEmpty()
                        if (isPwg) {
                            actionSubject.onNext(
                                DrawerAction.Deeplink(
                                    DeepLinkManager.ReceivedEvent.ReceivedCommon(
                                        Intent(Intent.ACTION_VIEW, Uri.parse(AppHolder.getInstance().payWithGettLink()))
                                    )
                                )
                            )
                        } else {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.PayWithGett))
                        }
                    }
                }
        )

        // Has no filter or throttle, so every action, including a Pay with Gett tap and the action
        // it re-emits, posts profileTapped.
        addDisposable(
            action.subscribe {
                profileTapped.postValue(Unit)
            }
        )

        // Built once and shared, then combined with ride state in gettTogetherItem. A null text
        // reads as empty, and a value passes only when the Gett Together text changes.
        val gettTogetherTitle = userManagementRepository.userSettingsStream()
            .map { it.slideDrawerMedia?.gettTogether.orEmpty() }
            .distinctUntilChanged()
            .shareReplay()

        // combineLatest emits only after both the settings stream and the user-state stream have
        // emitted, so the card slot is not written until then. After that, either stream emitting
        // rebuilds the LoyaltyInfo.
        addDisposable(
            // The rider's loyalty status comes from the loyalty state (as in GettMenuViewModel); the
            // subtitle template is a drawer text. The card shows while a current status is known.
            Observables.combineLatest(
                userManagementRepository.userSettingsStream(),
                userManagementRepository.userStateStream()
            )
                .map { (settings, loyalty) ->
                    val status = loyalty.currentStatus
                    // Without a current status, the numbers are 0, the texts are empty and enable
                    // is false. Otherwise the status works out pointsToNextStatus from the full
                    // status list.
                    LoyaltyInfo(
                        pointsToNextLevelMenu = settings.slideDrawerMedia?.loyaltyPointsToNextLevel.orEmpty(),
                        pointsToNextStatus = status?.pointsToNextStatus(loyalty.statuses) ?: 0,
                        imageUrl = status?.imageUrl.orEmpty(),
                        points = status?.points ?: 0,
                        name = status?.name.orEmpty(),
                        enable = status != null
                    )
                }
                .distinctUntilChanged()
                .shareReplay()
                .map {
                    // A disabled loyalty program yields InfoCardState.Empty, which
                    // replaces any earlier highlighted item.
                    if (it.enable) {
                        // The title joins the status name with a trailing space and the points
                        // resource formatted with the point count; for example, a name Gold with
                        // 1200 points gives "Gold " followed by the template filled with 1200.
                        InfoCardState.Data(
                            title = NativeText.Multi(
                                listOf(
                                    NativeText.Simple("${it.name} "),
                                    NativeText.Arguments(
                                        R.string.LoyaltyProgram_PointsTemplate,
                                        listOf(it.points.toString())
                                    )
                                )
                            ),
                            subtitle = if (it.pointsToNextStatus == 0) {
                                // Zero points to the next status, which includes the no-status
                                // case, shows no subtitle.
                                NativeText.empty()
                            } else {
                                // The drawer text is a template whose %X% is replaced by the point
                                // count. With the text "Earn %X% points" and 150 points to go, the
                                // subtitle reads "Earn 150 points". A text without %X% is shown
                                // unchanged, and an empty text gives an empty subtitle.
                                NativeText.Simple(
                                    it.pointsToNextLevelMenu.replace(
                                        "%X%",
                                        it.pointsToNextStatus.toString()
                                    )
                                )
                            },
                            accessibilityText = NativeText.Multi(
                                listOf(
                                    NativeText.Resource(R.string.current_loyalty_status),
                                    NativeText.Simple("${it.name} "),
                                    NativeText.Arguments(
                                        R.string.LoyaltyProgram_PointsTemplate_acc,
                                        listOf(it.points.toString())
                                    )
                                )
                            ),
                            iconUrl = it.imageUrl,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Loyalty))
                            }
                        )
                    } else {
                        InfoCardState.Empty
                    }
                }
                .subscribe { highlightedItemState -> drawerState.highlightedItemState.value = highlightedItemState }
        )

        // Only the user object matters here, so settings emissions that leave the user equal to
        // the previous one are dropped before the profile is rebuilt.
        addDisposable(
            userManagementRepository.userSettingsStream()
                .map { it.user }
                .distinctUntilChanged { previous, current -> previous == current }
                .map { user ->
                    ProfileLayoutParams(
                        profileImageSrc = user.pictureUrl,
                        profileName = user.fullName,
                        profileEmail = user.email
                    )
                }
                .shareReplay()
                .map {
                    ProfileUiState.UserProfileState(
                        name = if (it.profileName.isNullOrEmpty()) {
                            // A null or empty full name shows the NavigationDrawer_NoEmailTitle
                            // resource instead of an empty name.
                            NativeText.Resource(R.string.NavigationDrawer_NoEmailTitle)
                        } else {
                            NativeText.Simple(it.profileName)
                        },
                        email = NativeText.Simple(it.profileEmail ?: ""),
                        profileImage = if (it.profileImageSrc.isNullOrEmpty()) {
                            // A null or empty picture URL falls back to the default resource
                            // image.
                            ProfileImage.ResourceImage()
                        } else {
                            ProfileImage.UrlImage(it.profileImageSrc, false)
                        },
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Profile))
                        }
                    )
                }
                .subscribe { profileItemState -> drawerState.profileItemState.value = profileItemState }
        )

        // Pairs the company-option flag with the whole settings object, so the pair, and with it
        // the item, changes whenever the settings compare unequal, even if the flag is unchanged.
        // The title is the booking tools title as given, with no fallback.
        val bookerAdminItem = userManagementRepository.userSettingsStream()
            .map { settings -> settings.user.hasAnyCompanyOption() to settings }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isBookerAdmin, settings) ->
                if (isBookerAdmin) {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple(settings.bookingTools.title),
                            iconRes = DesignR.drawable.ic_object_shield_person,
                            badgeType = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BookerAdmin))
                            }
                        )
                    )
                } else {
                    ItemState.None
                }
            }
            .shareReplay()

        // combineLatest needs both sources to emit once. defaultIfEmpty supplies 0 only when the
        // Braze count stream completes without items, not when it stays silent. An empty newsFeed
        // text hides the item, and any unviewed card count above 0 shows a blue dot.
        val newsFeedItem = Observables.combineLatest(
            userManagementRepository.userSettingsStream()
                .map { it.slideDrawerMedia?.newsFeed.orEmpty() }
                .distinctUntilChanged(),
            BrazeIntegration.getUnviewedCardCountStream()
                .defaultIfEmpty(0)
                .distinctUntilChanged()
        ).map { (title, unreadCount) ->
            if (title.isNotEmpty()) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = NativeText.Simple(title),
                        iconRes = DesignR.drawable.ic_object_megaphone,
                        badgeType = if (unreadCount > 0) DrawerItemBadge.BlueCircle else DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.NewsFeed))
                        }
                    )
                )
            } else {
                ItemState.None
            }
        }.shareReplay()

        /**
         * Always shown. A null or empty title falls back to the resource, and an active ride count
         * above zero shows a dot.
         */
        val ridesItem = userManagementRepository.userSettingsStream()
            .map { it.slideDrawerMedia?.rides to it.activeRideCount }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (title, ridesCount) ->
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (!title.isNullOrEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.drawer_item_rides)
                        },
                        iconRes = DesignR.drawable.ic_schedule_clock_hexagon,
                        badgeType = if (ridesCount > 0) DrawerItemBadge.BlueCircle else DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Rides))
                        }
                    )
                )
            }

        // Pairs hasPrimaryCompanyId with the settings, deduplicated as a pair, and combines it
        // with the promo badge flag from AppHolder. HiFive then carries the five values that the
        // next map destructures.
        val businessAccountItem = Observables.combineLatest(
            userManagementRepository.userSettingsStream()
                .map { settings -> settings.user.hasPrimaryCompanyId() to settings }
                .distinctUntilChanged { previous, current -> previous == current },
            AppHolder.getInstance().showBusinessPromoBadge()
                .distinctUntilChanged()
        ).map { (businessAccount, showPromoBadge) ->
            val settings = businessAccount.second
            HiFive(
                businessAccount.first,
                settings.slideDrawerMedia?.business,
                settings.slideDrawerMedia?.businessBadge.orEmpty(),
                settings,
                showPromoBadge
            )
        }.map { (hasBusinessAccount, title, badgeText, settings, showPromoBadge) ->
            if (hasBusinessAccount) {
                // A user with a primary company gets the business account entry, badged with the
                // media businessBadge text when it is non-empty; the promo check below is not
                // reached.
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (!title.isNullOrEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.BusinessPromo_DrawerTitle)
                        },
                        iconRes = DesignR.drawable.ic_object_suitcase,
                        badgeType = if (badgeText.isNotEmpty()) DrawerItemBadge.Text(badgeText) else DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(
                                DrawerAction.DrawerStateLoaded(
                                    UiNotifier.Screen.BusinessAccount(settings.corporateProfile.isActive())
                                )
                            )
                        }
                    )
                )
            } else if (shouldShowBusinessPromo(settings)) {
                // Without a primary company, the promo entry shows when shouldShowBusinessPromo
                // holds. Here the badge is a yellow dot driven by AppHolder's flag, and the
                // businessBadge text is not used.
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (!title.isNullOrEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.BusinessPromo_DrawerTitle)
                        },
                        iconRes = DesignR.drawable.ic_object_suitcase,
                        badgeType = if (showPromoBadge) DrawerItemBadge.YellowCircle else DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BusinessPromo))
                        }
                    )
                )
            } else {
                ItemState.None
            }
        }.shareReplay()

        // Hidden while the ride state's pending action is active or the Gett Together text is
        // empty. Example: a non-empty text and no active pending action show the bus item.
        val gettTogetherItem = Observables.combineLatest(
            userManagementRepository.rideStateStream()
                .map { it.pendingAction.isActive }
                .distinctUntilChanged(),
            gettTogetherTitle.distinctUntilChanged()
        ).map { (hasActiveRide, title) ->
            if (!hasActiveRide && title.isNotEmpty()) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = NativeText.Simple(title),
                        iconRes = DesignR.drawable.ic_vehicle_bus,
                        badgeType = DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.GettTogether))
                        }
                    )
                )
            } else {
                ItemState.None
            }
        }.shareReplay()

        /**
         * Ride state is reduced to (hasActiveRide, isCashRide) and deduplicated as a pair; saved
         * cards come from the payment data. Every settings emission still recomputes the item.
         */
        val paymentItem = Observables.combineLatest(
            userManagementRepository.userSettingsStream(),
            userManagementRepository.rideStateStream()
                .map { it.pendingAction.isActive to (it.ride?.isPaymentTypeOne == true) }
                .distinctUntilChanged(),
            userManagementRepository.paymentStream()
                .map { it.creditCards.isNotEmpty() }
                .distinctUntilChanged()
        ).map { (settings, ride, hasSavedCards) ->
            getPaymentSettingsItem(ride.first, ride.second, settings, hasSavedCards)
        }.distinctUntilChanged()
            .shareReplay()

        // Shown only when there is no active pending action and Pay with Gett is enabled. Its
        // click does not navigate itself: it emits PayWithGettAction, and the Pay with Gett chain
        // in onCreate picks the screen or deep link.
        val payWithGettItem = Observables.combineLatest(
            userManagementRepository.rideStateStream()
                .map { it.pendingAction.isActive }
                .distinctUntilChanged(),
            userManagementRepository.userSettingsStream()
                .map { it.isPayWithGettEnabled() to it.slideDrawerMedia?.payWithGett.orEmpty() }
                .distinctUntilChanged { previous, current -> previous == current }
        ).map { (hasActiveRide, payWithGett) ->
            Triple(hasActiveRide, payWithGett.first, payWithGett.second)
        }.map { (hasActiveRide, isPayWithGettEnabled, title) ->
            if (!hasActiveRide && isPayWithGettEnabled) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (title.isNotEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.PayWithGett_menu_title)
                        },
                        iconRes = DesignR.drawable.ic_payment_credit_card_person,
                        badgeType = DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.PayWithGettAction)
                        }
                    )
                )
            } else {
                ItemState.None
            }
        }.shareReplay()

        // Shown to non-corporate users with invites enabled; a null or empty invite text falls
        // back to the resource.
        val inviteFriendsItem = userManagementRepository.userSettingsStream()
            .map { Triple(it.isCorporateUser(), it.isInviteEnabled(), it.slideDrawerMedia?.invite) }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isCorporateUser, isInviteEnabled, title) ->
                if (!isCorporateUser && isInviteEnabled) {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = if (!title.isNullOrEmpty()) {
                                NativeText.Simple(title)
                            } else {
                                NativeText.Resource(R.string.drawer_item_invite)
                            },
                            iconRes = DesignR.drawable.ic_object_gift,
                            badgeType = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.InviteFriends))
                            }
                        )
                    )
                } else {
                    ItemState.None
                }
            }
            .shareReplay()

        // Shown only to private users with coupons enabled; a null or empty coupon text falls back
        // to the resource.
        val couponItem = userManagementRepository.userSettingsStream()
            .map { Triple(it.isPrivateUser(), it.isCouponEnabled(), it.slideDrawerMedia?.coupon) }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isPrivateUser, isCouponEnabled, title) ->
                if (isPrivateUser && isCouponEnabled) {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = if (!title.isNullOrEmpty()) {
                                NativeText.Simple(title)
                            } else {
                                NativeText.Resource(R.string.drawer_item_coupon)
                            },
                            iconRes = DesignR.drawable.ic_object_coupon,
                            badgeType = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Coupons))
                            }
                        )
                    )
                } else {
                    ItemState.None
                }
            }
            .shareReplay()

        // Always produces an item. When Intercom is disabled, every unread count maps to 0, so no
        // number badge shows. isEnabled is checked on each count emission, not once. The click
        // hands the paired settings to the Chat screen.
        val chatWithUsItem = Observables.combineLatest(
            userManagementRepository.userSettingsStream()
                .map { settings -> settings.slideDrawerMedia?.chat.orEmpty() to settings }
                .distinctUntilChanged { previous, current -> previous == current },
            intercomRepository.unreadCount()
                .map { count -> if (!intercomRepository.isEnabled()) 0 else count }
                .defaultIfEmpty(0)
                .distinctUntilChanged()
        ).map { (chat, unreadCount) ->
            Triple(chat.first, chat.second, unreadCount)
        }.map { (title, settings, unreadCount) ->
            ItemState.Item(
                NavigationDrawerItemState(
                    title = if (title.isNotEmpty()) {
                        NativeText.Simple(title)
                    } else {
                        NativeText.Resource(R.string.drawer_item_caption_customer_care)
                    },
                    iconRes = DesignR.drawable.ic_object_chat_bubble,
                    badgeType = if (unreadCount > 0) DrawerItemBadge.Number(unreadCount) else DrawerItemBadge.None,
                    onClick = {
                        actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Chat(settings)))
                    }
                )
            )
        }.shareReplay()

        // Hidden during an active pending action; the title falls back to the settings resource
        // when the media text is empty.
        val settingsItem = Observables.combineLatest(
            userManagementRepository.userSettingsStream()
                .map { it.slideDrawerMedia?.settings.orEmpty() }
                .distinctUntilChanged(),
            userManagementRepository.rideStateStream()
                .map { it.pendingAction.isActive }
                .distinctUntilChanged()
        ).map { (title, hasActiveRide) ->
            if (!hasActiveRide) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (title.isNotEmpty()) {
                            NativeText.Simple(title)
                        } else {
                            NativeText.Resource(R.string.drawer_item_settings)
                        },
                        iconRes = DesignR.drawable.ic_object_gear,
                        badgeType = DrawerItemBadge.None,
                        onClick = {
                            actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Settings))
                        }
                    )
                )
            } else {
                ItemState.None
            }
        }.shareReplay()

        /**
         * A single fixed value: the divider between the support items and the legal items.
         */
        val dividerItem = Observable.just<DividerType>(DividerType.Divider).shareReplay()

        // The title and url pair is deduplicated before mapping, so an unchanged empty title logs
        // to Crashlytics once, not on every settings emission. A non-empty title shows the item
        // even when the url is empty, and both values go to the Legal screen.
        val legalItem = userManagementRepository.userSettingsStream()
            .map { it.legalTermsResponse?.title.orEmpty() to it.legalTermsResponse?.url.orEmpty() }
            .distinctUntilChanged()
            .map { (title, url) ->
                if (title.isNotEmpty()) {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple(title),
                            iconRes = 0,
                            badgeType = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Legal(title, url)))
                            }
                        )
                    )
                } else {
                    FirebaseCrashlytics.getInstance().log("NO TERMS AND CONDITIONS JSON")
                    ItemState.None
                }
            }
            .shareReplay()

        // The pair includes the user, so the item, and the user its click passes to Feedback, are
        // rebuilt when the user changes even if the flag stays the same. The title is a fixed
        // English string, not a resource.
        val feedbackItem = userManagementRepository.userSettingsStream()
            .map { it.isFeedbackEnabled() to it.user }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isFeedbackEnabled, user) ->
                if (isFeedbackEnabled) {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple("Send Feedback"),
                            iconRes = 0,
                            badgeType = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.Feedback(user)))
                            }
                        )
                    )
                } else {
                    ItemState.None
                }
            }
            .shareReplay()

        // && binds tighter than ||, so the item is hidden when the beta program is disabled, or in
        // release mode for a non-tester. Example: release mode with a tester and the program
        // enabled gives an item; a debug build with the program disabled gives None.
        val betaUserItem = userManagementRepository.userSettingsStream()
            .map { Triple(it.isBetaTester(), it.isBetaProgramEnabled(), it.betaProgramUrl) }
            .distinctUntilChanged { previous, current -> previous == current }
            .map { (isBetaTester, isBetaProgramEnabled, url) ->
                if (LogConfig.isReleaseMode() && !isBetaTester || !isBetaProgramEnabled) {
                    ItemState.None
                } else {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Resource(R.string.drawer_item_beta_user),
                            iconRes = 0,
                            badgeType = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.BetaProgram(url.orEmpty())))
                            }
                        )
                    )
                }
            }
            .shareReplay()

        // Outside release mode the item shows for every user; in release mode only internal users
        // see it.
        val internalSettingsItem = userManagementRepository.userSettingsStream()
            .map { it.isInternalUser() }
            .distinctUntilChanged()
            .map { isInternalUser ->
                if (LogConfig.isReleaseMode() && !isInternalUser) {
                    ItemState.None
                } else {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Resource(R.string.drawer_item_internal_settings),
                            iconRes = 0,
                            badgeType = DrawerItemBadge.None,
                            onClick = {
                                actionSubject.onNext(DrawerAction.DrawerStateLoaded(UiNotifier.Screen.InternalSettings))
                            }
                        )
                    )
                }
            }
            .shareReplay()

        /**
         * Each item goes into its own slot of the drawer state; the renderer
         * (GettNavigationDrawerContent) draws the slots in the on-screen order: booker admin, news
         * feed, rides, business account, Gett Together, payment, Pay with Gett, invite, coupons,
         * chat, settings, divider, legal, feedback, internal settings. A None slot draws nothing.
         * The renderer has no slot for the beta program item, so betaUserItem is not shown.
         */
        addDisposable(bookerAdminItem.subscribe { drawerState.bookerAdminState.value = it })
        // Each slot has exactly one writer, so its value is always the latest emission of that
        // item's chain.
        addDisposable(newsFeedItem.subscribe { drawerState.newsFeedState.value = it })
        addDisposable(ridesItem.subscribe { drawerState.ridesState.value = it })
        addDisposable(businessAccountItem.subscribe { drawerState.businessAccountState.value = it })
        addDisposable(gettTogetherItem.subscribe { drawerState.gettTogetherState.value = it })
        addDisposable(paymentItem.subscribe { drawerState.paymentSettingsState.value = it })
        addDisposable(payWithGettItem.subscribe { drawerState.payWithGettState.value = it })
        addDisposable(inviteFriendsItem.subscribe { drawerState.inviteFriendsState.value = it })
        addDisposable(couponItem.subscribe { drawerState.couponsState.value = it })
        addDisposable(chatWithUsItem.subscribe { drawerState.chatWithUsState.value = it })
        addDisposable(settingsItem.subscribe { drawerState.settingsState.value = it })
        addDisposable(legalItem.subscribe { drawerState.legalState.value = it })
        addDisposable(feedbackItem.subscribe { drawerState.feedbackState.value = it })
        addDisposable(internalSettingsItem.subscribe { drawerState.internalSettingsState.value = it })
        addDisposable(dividerItem.subscribe { drawerState.dividerState.value = it })

        /**
         * Only the menu button's trigger opens the drawer. open is set in doOnNext, before menuTapped is
         * posted. postValue delivers to observers later on the main thread.
         */
        addDisposable(
            gettFlow.orderStateStore.uiTriggersStream
                .filter { it is RideFlowState.UiTrigger.MenuPressTrigger }
                .doOnNext { drawerState.open.value = true }
                .subscribe {
                    Logger.log("menuButtonPressed")
                    menuTapped.postValue(Unit)
                }
        )
    }
}
