/*
 * Builds the state of the side menu and routes its clicks. Inside onCreate, each row subscribes to
 * streams from the user management repository, such as user settings, ride state, payment data and
 * unread counts. It maps them into an ItemState, an InfoCardState or a profile state and writes
 * the result into its own field of the activity's screenState. Taps on a row go back through two
 * PublishSubjects: menuActions opens screens, forwards deep links or runs the PWG choice, and also
 * closes the drawer, while menuRefresh picks its destination from the pending ride action. Because
 * PublishSubjects replay nothing, onCreate has to run before any row can be tapped. The two
 * classes at the end carry the values used by the loyalty card and the profile row.
 */
package unnamed

import android.os.Bundle

import com.veldevia.android.R
import com.veldevia.android.legacy.model.deeplink.DeepLinkData
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.extentions.NativeText
import com.veldevia.android.redesign.extentions.shareInScope
import com.veldevia.android.redesign.extentions.throttleOnClick
import com.veldevia.android.redesign.model.rolloutservice.FeatureFlags
import com.veldevia.android.redesign.ui.companies.bookingtools.WebViewScreenType
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.composeables.DividerType
import com.veldevia.android.redesign.ui.composeables.InfoCardState
import com.veldevia.android.redesign.ui.composeables.IndicatorState.BlueCircle
import com.veldevia.android.redesign.ui.composeables.IndicatorState.None as NoIndicator
import com.veldevia.android.redesign.ui.composeables.IndicatorState.Number as NumberBadge
import com.veldevia.android.redesign.ui.composeables.IndicatorState.Text as TextBadge
import com.veldevia.android.redesign.ui.composeables.IndicatorState.YellowCircle
import com.veldevia.android.redesign.ui.composeables.ItemState
import com.veldevia.android.redesign.ui.composeables.NavigationDrawerItemState
import com.veldevia.android.redesign.ui.composeables.ProfileUiState.UserProfileState
import com.veldevia.android.redesign.ui.composeables.ScreenDestination
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.state.RideFlowState
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import com.veldevia.gettdesign.R as RDesign
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * Holds no menu state of its own: every row value goes into gettActivityViewModel.screenState, so
 * the drawer UI reads the activity's state holder and not fields here.
 */
class GettMenuViewModel(val gettActivityViewModel: GettActivityViewModel) : BasePresenter(gettActivityViewModel) {
    /**
     * Read on every unread-count emission in the support row, both for the count and for whether
     * the chat is enabled.
     */
    val intercomRepository = gettActivityViewModel.intercomRepository
    /**
     * Source of nearly every stream in onCreate (settings, user state, ride state, payments) and
     * the sink for deep links from menu clicks.
     */
    val userDataSource = gettActivityViewModel.userManagementRepository
    /**
     * Only its orderStateStore.uiTriggersStream is used here, to open the drawer on a menu button
     * press.
     */
    val menuStateHolder = gettActivityViewModel.gettFlow
    /**
     * Shared drawer state: onCreate writes each row's field and the open flag, which is set false
     * on any menu action and true on a menu button trigger.
     */
    val stateHolder = gettActivityViewModel.screenState
    /**
     * Every row tap except the support row emits here, and so does the PWG handler, which feeds a
     * Screen or Deeplink back in. Values emitted with no subscriber yet are lost.
     */
    val menuActions = PublishSubject.create<MenuAction>()
    /**
     * Only the support row emits here. Its taps skip menuActions, so they do not pass through the
     * drawer-closing subscription and get their screen from RideInfoMapper.
     */
    val menuRefresh = PublishSubject.create<Unit>()

    /**
     * The three kinds of tap in onCreate: Screen is sent to openActivity, Deeplink to
     * onDeepLinkManagerInput, and PWG is turned into one of the other two.
     */
    sealed class MenuAction {
        data class Screen(val screen: ScreenDestination) : MenuAction()
        data class Deeplink(val deeplink: DeepLinkManager.ReceivedEvent) : MenuAction()
        data object PWG : MenuAction()

    }

    /**
     * Calls super first, then sets up the click routing, then one pipeline per drawer row, and
     * last the menu-button listener. Each subscription is passed to addDisposable rather than kept
     * in a field.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // One shared handle on menuActions, so the Screen, Deeplink, PWG and close subscriptions
        // below all read from the same source.
        val actions = menuActions.shareInScope()
        // withLatestFrom only emits once both the pending ride action and the user settings have
        // produced a value. A support tap made before then gives no destination and is dropped,
        // not queued.
        val refreshAction = menuRefresh
            .withLatestFrom(
                userDataSource.rideStateStream().map { it.pendingAction },
                userDataSource.userSettingsStream()
            ).map(RideInfoMapper).shareInScope()

        // Both screen sources end in the same openActivity call. Screen taps and support taps are
        // throttled separately before the merge, so one kind cannot hold back the other.
        Observable.merge<ScreenDestination>(
            actions.filter { it is MenuAction.Screen }.map { (it as MenuAction.Screen).screen }.throttleOnClick(),
            refreshAction.throttleOnClick(),
        ).shareInScope().subscribe { screenAction ->
            gettActivityViewModel.uiState().openActivity(screenAction)
        }.also { addDisposable(it) }

        // The cast after the filter cannot fail: only Deeplink values get through the filter.
        actions.filter { it is MenuAction.Deeplink }
            .throttleOnClick()
            .map { (it as MenuAction.Deeplink).deeplink }
            .subscribe { deeplinkData ->
                userDataSource.onDeepLinkManagerInput(deeplinkData)
            }.also { addDisposable(it) }

        // Reads the latest settings at tap time. Only whether the first active order exists
        // decides the outcome; the order id in the pair is never used by the subscriber.
        actions.filter { it is MenuAction.PWG }
            .throttleOnClick()
            .withLatestFrom(
                userDataSource.userSettingsStream()
            ).map { (_, settings) -> settings.activeOrders.firstOrNull().let { Pair(it != null, it?.id) } }.subscribe { (isOrderExist, _) ->
                AnalyticsEventTracker.getInstance().trackPayWithGettClicked()
                // With at least one active order, the tap becomes a Screen action and goes back
                // into menuActions. The screen pipeline opens PaymentSettingsScreen, and the close
                // subscription runs a second time for it.
                if (isOrderExist) {
                    menuActions.onNext(
                        MenuAction.Screen(
                            ScreenDestination.PaymentSettingsScreen
                        )
                    )
                } else {
                    // With no active order, a ReceivedOrder deep link built from createOrder is
                    // fed back in and handled by the Deeplink pipeline above.
                    menuActions.onNext(
                        MenuAction.Deeplink(
                            DeepLinkManager.ReceivedEvent.ReceivedOrder(
                                DeepLinkData.createOrder(
                                    AppProfile.getInstance().hasAccountItemId()
                                )
                            )
                        )
                    )
                }

            }.also { addDisposable(it) }

        // Any menu action closes the drawer, including the Screen or Deeplink that the PWG handler
        // emits after a PWG tap. Support taps go through menuRefresh and do not close it here.
        actions.subscribe {
            stateHolder.open.value = false
        }.also { addDisposable(it) }

        // distinctUntilChanged compares the mapped LoyaltyLayoutParams through the value equality
        // written at the end of the document. A settings update that changes none of the six
        // fields therefore does not rebuild the card.
        CombineHelper.combine(
            userDataSource.userSettingsStream(),
            userDataSource.userStateStream(),
        ).map(LoyaltyStateMapper).distinctUntilChanged().shareInScope().map { pair ->
            if (pair.enable) {
                // The title is the name plus a space, followed by the points template. The
                // subtitle puts pointsToNextStatus in place of %X% in pointsToNextLevelMenu: for
                // example, a text of "%X% to go" with 150 becomes "150 to go", and with 0 the
                // subtitle is empty.
                InfoCardState.Data(
                    title = NativeText.Multi(
                        listOf(
                            NativeText.Simple(pair.name + " "),
                            NativeText.Arguments(
                                R.string.LoyaltyProgram_PointsTemplate,
                                listOf(pair.points.toString())
                            )
                        )
                    ), iconUrl = pair.imageUrl, onClick = {
                        AnalyticsEventTracker.getInstance().trackLoyaltyClicked()
                        this.menuActions.onNext(
                            MenuAction.Screen(
                                ScreenDestination.LoyaltyScreen
                            )
                        )
                    },
                    subtitle = if (pair.pointsToNextStatus == 0) NativeText.empty() else NativeText.Simple(pair.pointsToNextLevelMenu.replace("%X%", pair.pointsToNextStatus.toString())),
                    accessibilityText = NativeText.Multi(
                        listOf(
                            NativeText.Resource(
                                R.string.current_loyalty_status
                            ), NativeText.Simple(pair.name + " "),
                            NativeText.Arguments(
                                R.string.LoyaltyProgram_PointsTemplate_acc,
                                listOf(pair.points.toString())
                            )
                        )
                    )
                )
            } else {
                // When enable is false the card is not shown, whatever points or name the params
                // carry.
                InfoCardState.Empty
            }
        }.subscribe {
            // The loyalty card goes into highlightedItemState, not into one of the ItemState row
            // fields.
            stateHolder.highlightedItemState.value = it
        }.also { addDisposable(it) }

        // Settings are first reduced by UserContactMapper and deduplicated before
        // UserContactTripMapper builds the profile texts, so changes elsewhere in the settings do
        // not rebuild this row.
        userDataSource.userSettingsStream()
            .map(UserContactMapper)
            .distinctUntilChanged().map(UserContactTripMapper).shareInScope().map { info ->
                UserProfileState(
                    name = if (info.profileName.isNullOrEmpty()) NativeText.Resource(R.string.NavigationDrawer_NoEmailTitle) else NativeText.Simple(
                        info.profileName
                    ), email = NativeText.Simple(info.profileEmail.orEmpty()),
                    profileImage = if (info.profileImageSrc.isNullOrEmpty()) ProfileImage.ResourceImage() else ProfileImage.UrlImage(
                        info.profileImageSrc, false
                    )
                ) {
                    // This trailing lambda is the profile row's click; it tracks the click and
                    // opens ProfileScreen through menuActions.
                    AnalyticsEventTracker.getInstance().trackProfileClicked()
                    menuActions.onNext(MenuAction.Screen(ScreenDestination.ProfileScreen))
                }
            }.subscribe {
                stateHolder.profileItemState.value = it
            }.also { addDisposable(it) }

        // FlagMatcher decides what counts as a change. Settings that it treats as equal leave the
        // row as it is, even if the booking tools title changed.
        userDataSource.userSettingsStream()
            .map(SettingsWithFlagMapper)
            .distinctUntilChanged(FlagMatcher)
            .map { (isVisible, settings) ->
                if (isVisible) {
                    // The title is read straight from settings.getBookingTools() on each emission
                    // that passes the matcher.
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple(settings.getBookingTools().getTitle()),
                            iconRes = RDesign.drawable.ic_object_shield_person, badgeType = NoIndicator, onClick = {
                                menuActions.onNext(
                                    MenuAction.Screen(
                                        ScreenDestination.BookingToolsScreen(
                                            WebViewScreenType.BOOKING_TOOLS
                                        )
                                    )
                                )
                            })
                    )


                } else {
                    ItemState.None
                }
            }.shareInScope().subscribe {
                stateHolder.bookerAdminState.value = it
            }.also { addDisposable(it) }

        // work commute
        userDataSource.userSettingsStream().map(SettingsPairMapper).map { (isFlag, settings) ->
            if (isFlag) {
                // A null bookingToolsMedia or a null title gives an empty title, because orEmpty
                // runs before toNativeText.
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = settings.bookingToolsMedia?.workCommuteTitle.orEmpty().toNativeText(),
                        iconRes = RDesign.drawable.ic_human_people, badgeType = NoIndicator, onClick = {
                            AnalyticsEventTracker.getInstance().trackWorkCommuteClicked()
                            menuActions.onNext(MenuAction.Screen(ScreenDestination.BookingToolsScreen(WebViewScreenType.WORK_COMMUTE)))
                        })
                )
            } else {
                // Unlike most rows, this chain deduplicates the built ItemState with
                // TextItemMatcher and not the input settings, so the row is rebuilt on every
                // settings emission before the matcher compares it.
                ItemState.None
            }
        }.distinctUntilChanged(TextItemMatcher).shareInScope().subscribe {
            stateHolder.workCommuteState.value = it
        }.also { addDisposable(it) }

        // announcements
        val withUnreadMessages = userDataSource.userSettingsStream().map { it.slideDrawerMedia?.newsFeed.orEmpty() }
            .distinctUntilChanged()
        // Seeding with 0 gives the count side a value from the start, so until the first real
        // count the row shows no dot.
        val unreadAnnouncements = BrazeIntegration.getUnviewedCardCountStream()
            .startWithItem(0)
            .distinctUntilChanged()

        // An empty newsFeed label hides the row even with unread cards. With a label, any count
        // above 0 turns on the blue circle: a count of 3 gives BlueCircle, a count of 0 gives
        // none.
        CombineHelper.combine(withUnreadMessages, unreadAnnouncements)
            .map { pair ->
                if (pair.first.isNotEmpty()) {
                    // The only click goes to NewsFeedScreen; this row sends no analytics event.
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple(pair.first),
                            iconRes = RDesign.drawable.ic_object_megaphone, badgeType = if (pair.second > 0) BlueCircle else NoIndicator,
                            onClick = {
                                menuActions.onNext(MenuAction.Screen(ScreenDestination.NewsFeedScreen))
                            })
                    )
                } else {
                    ItemState.None
                }
            }.shareInScope().subscribe {
                stateHolder.newsFeedState.value = it
            }.also { addDisposable(it) }

        // my rides
        userDataSource.userSettingsStream()
            .map { settings -> Pair<String?, Int>(null, settings.activeRideCount) }
            .distinctUntilChanged()
            .map { pair ->
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (pair.first
                                .isNullOrEmpty()
                        ) NativeText.Resource(R.string.drawer_item_rides) else NativeText.Simple(
                            pair.first.orEmpty()
                        ),
                        iconRes = RDesign.drawable.ic_schedule_clock_hexagon,
                        badgeType = if (pair.second > 0) BlueCircle else NoIndicator,
                        onClick = {
                            AnalyticsEventTracker.getInstance().trackMyRidesClicked()
                            menuActions.onNext(MenuAction.Screen(ScreenDestination.HistoryScreen))
                        }
                    )
                )



            }.shareInScope().subscribe {
                // Upstream, the pair's first part is always null, so the rides title is always the
                // drawer_item_rides resource. Only activeRideCount changes the row: any count
                // above 0 shows the blue circle.
                stateHolder.ridesState.value = it
            }.also { addDisposable(it) }

        // not distinct: the settings come again as the same object, changed in place by the session (its business
        // promotion flag with them), so a distinct check would keep the row of the settings before the session
        val isLimits =
            userDataSource.userSettingsStream().map(SettingsLimitsMapper)
        // Deduplicated, unlike isLimits just above, so only a change in the dot flag rebuilds the
        // row from this side.
        val businessDot = AppProfile.getInstance().observeBusinessPromoDotShow().distinctUntilChanged()
        // SettingsHiFiveMapper merges the limits flag and the dot flag with the settings into five
        // values. The branches below are tried in order, so a user who matches limits never gets
        // the promo row.
        CombineHelper.combine(isLimits, businessDot).map(SettingsHiFiveMapper).map { (limits, settingsName, notificationBadgeText, settings, showCircle) ->
            when {
                // This is the business account row: a non-empty notificationBadgeText shows as a
                // text badge, and payloadKey is the primary company's id, which may be null.
                limits -> {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = if (settingsName.isNullOrEmpty()) NativeText.Resource(R.string.BusinessPromo_DrawerTitle) else NativeText.Simple(
                                settingsName
                            ),
                            iconRes = RDesign.drawable.ic_object_suitcase,
                            badgeType = if (notificationBadgeText.isNotEmpty()) TextBadge(notificationBadgeText) else NoIndicator,
                            onClick = {
                                AnalyticsEventTracker.getInstance().trackBusinessClicked()
                                menuActions.onNext(MenuAction.Screen(ScreenDestination.BusinessSpecificAccount(settings.user.primaryCompany)))
                            },
                            payloadKey = settings.user.primaryCompany?.id
                        )
                    )


                }

                // The promo row appears only for users with no companies whose settings enable the
                // promotion menu. Tapping it clears the stored dot flag before opening the promo
                // screen.
                isBusinessEnabled(settings) -> {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = if (settingsName.isNullOrEmpty()) NativeText.Resource(R.string.BusinessPromo_DrawerTitle) else NativeText.Simple(
                                settingsName
                            ),
                            iconRes = RDesign.drawable.ic_object_suitcase,
                            badgeType = if (showCircle) YellowCircle else NoIndicator,
                            onClick = {
                                AnalyticsEventTracker.getInstance().trackBusinessClicked()
                                AppProfile.getInstance().setBusinessPromoDotShow(false)
                                menuActions.onNext(MenuAction.Screen(ScreenDestination.BusinessPromoScreen(BusinessPromoScreenData("side menu"))))
                            }
                        )
                    )
                }

                else -> {
                    // Neither limits nor promo eligibility: the row is hidden.
                    ItemState.None
                }
            }
        }.shareInScope().subscribe {
            // Every branch above writes into this one field, so the account row and the promo row
            // can never both be shown.
            stateHolder.businessAccountState.value = it
        }.also { addDisposable(it) }

        // payments
        CombineHelper.combine(
            userDataSource.paymentStream(),
            userDataSource.userSettingsStream()
        ).map { (paymentData, settings) -> createPaymentItem(settings, paymentData) }.distinctUntilChanged()
            .shareInScope()
            .subscribe {
                // Any change to either payment data or settings runs createPaymentItem again;
                // distinctUntilChanged then compares the returned ItemState.
                stateHolder.paymentSettingsState.value = it
            }.also { addDisposable(it) }

        // pay  with gett
        CombineHelper.combine(
            userDataSource.rideStateStream().map { it.pendingAction }.map(CurrentRideFlagMapper).distinctUntilChanged(),
            userDataSource.userSettingsStream().map(PhoneStateMapper).distinctUntilChanged(PhoneStateMatcher)
        ).map(TripFlagsMapper).map { (isFlag, isOrderOpen, phoneNumber) ->
            if (!isFlag && isOrderOpen) {
                // Shown only when the ride flag from CurrentRideFlagMapper is false and an order
                // is open. A non-empty phone number replaces the PayWithGett_menu_title resource
                // as the title.
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (!phoneNumber.isNullOrEmpty()) NativeText.Simple(phoneNumber) else NativeText.Resource(R.string.PayWithGett_menu_title),
                        iconRes = RDesign.drawable.ic_payment_credit_card_person, badgeType = NoIndicator, onClick = {
                            menuActions.onNext(MenuAction.PWG)
                        }
                    )
                )
            } else {
                // If the ride flag is set or no order is open, the PWG row is hidden.
                ItemState.None
            }
        }.shareInScope().subscribe {
            stateHolder.payWithGettState.value = it
        }.also { addDisposable(it) }


        //invite friend
        userDataSource.userSettingsStream().map(InviteStateMapper).distinctUntilChanged(InviteStateMatcher).map {
            // The pair's first part decides whether the row is shown and the second part is the
            // title; a null or empty title falls back to drawer_item_invite.
            if (it.first) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (it.second
                                .isNullOrEmpty()
                        ) NativeText.Resource(R.string.drawer_item_invite) else NativeText.Simple(
                            it.second.orEmpty()
                        ), iconRes = RDesign.drawable.ic_object_gift, badgeType = NoIndicator, onClick = {
                            AnalyticsEventTracker.getInstance().trackInviteFriendsClicked()
                            menuActions.onNext(MenuAction.Screen(ScreenDestination.InviteFriends))
                        })
                )
            } else {
                ItemState.None
            }
        }.shareInScope().subscribe {
            stateHolder.inviteFriendsState.value = it
        }.also { addDisposable(it) }

        //Coupons
        userDataSource.userSettingsStream().map(CouponStateMapper).distinctUntilChanged(CouponStateMatcher).map { it ->
            if (it.second) {
                // Here the second part of the triple decides whether the row is shown and the
                // third part is its title; the first part is not used.
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (it.third.isNullOrEmpty()) NativeText.Resource(R.string.drawer_item_coupon) else NativeText.Simple(
                            it.third.orEmpty()
                        ), iconRes = RDesign.drawable.ic_object_coupon, badgeType = NoIndicator, onClick = {
                            AnalyticsEventTracker.getInstance().trackCouponsClicked()
                            menuActions.onNext(MenuAction.Screen(ScreenDestination.CouponScreen))
                        })
                )
            } else {
                ItemState.None
            }
        }.shareInScope().subscribe {
            stateHolder.couponsState.value = it
        }.also { addDisposable(it) }

        //Support
        val supportBagdge =
            userDataSource.userSettingsStream().map { it.slideDrawerMedia?.chat.orEmpty() }
                .distinctUntilChanged()


        // Each unread count is replaced by 0 while the chat is disabled, checked again on every
        // emission. The 0 seed gives the combine a value before the first count arrives.
        val withUnreadMsgCount = intercomRepository.unreadCount()
            .map {
                // Checked per item, so a change in isEnabled takes effect on the next unread count
                // and not at once.
                if (intercomRepository.isEnabled()) {
                    it
                } else {
                    0
                }
            }.startWithItem(0)
            .distinctUntilChanged()


        // The row is always present; only its badge depends on the count. A tap emits menuRefresh,
        // which passes through RideInfoMapper to a destination and does not go through
        // menuActions.
        CombineHelper.combine(
            supportBagdge,
            withUnreadMsgCount
        ).map { (name, badgeValue) ->
            if (badgeValue > 0) {
                // A positive count is shown as a number: 4 unread messages give NumberBadge(4).
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (name.isNotEmpty()) NativeText.Simple(name) else NativeText.Resource(R.string.drawer_item_caption_customer_care),
                        iconRes = RDesign.drawable.ic_object_chat_bubble, badgeType = NumberBadge(badgeValue),
                        onClick = {
                            menuRefresh.onNext(Unit)
                        }
                    )
                )
            } else {
                // With 0 unread messages, or with the chat disabled, there is no badge; the title
                // and the click are the same as above.
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (name.isNotEmpty()) NativeText.Simple(name) else NativeText.Resource(R.string.drawer_item_caption_customer_care),
                        iconRes = RDesign.drawable.ic_object_chat_bubble,
                        badgeType = NoIndicator,
                        onClick = {
                            menuRefresh.onNext(Unit)
                        }
                    )
                )
            }
        }.shareInScope().subscribe {
            stateHolder.chatWithUsState.value = it
        }.also { addDisposable(it) }


        // An empty mapped title falls back to the drawer_item_settings resource; the row itself is
        // always shown.
        userDataSource.userSettingsStream().map(SettingsNameMapper)
            .distinctUntilChanged().map { title ->
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (title.isNotEmpty()) NativeText.Simple(
                            title
                        ) else NativeText.Resource(R.string.drawer_item_settings),
                        iconRes = RDesign.drawable.ic_object_gear,
                        badgeType = NoIndicator,
                        onClick = {
                            AnalyticsEventTracker.getInstance().trackSettingsClicked()
                            menuActions.onNext(MenuAction.Screen(ScreenDestination.SettingsScreen))
                        }
                    )
                )
            }.shareInScope().subscribe {
                stateHolder.settingsState.value = it
            }.also { addDisposable(it) }

        // Emits Divider once and completes, so the divider state is set a single time when
        // onCreate runs.
        Observable.just<DividerType>(DividerType.Divider)
            .shareInScope().subscribe {
                stateHolder.dividerState.value = it
            }.also { addDisposable(it) }

        // The mapped label and url are deduplicated as a pair, so a change of url alone also
        // rebuilds the row and its click.
        userDataSource.userSettingsStream().map(LegalTermsMapper)
            .distinctUntilChanged().map { (label, url) ->
                if (label.isNotEmpty()) {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Simple(
                                label
                            ),
                            iconRes = 0,
                            badgeType = NoIndicator,
                            onClick = {
                                AnalyticsEventTracker.getInstance().trackLegalClicked()
                                menuActions.onNext(
                                    MenuAction.Screen(
                                        ScreenDestination.LegalScreen(
                                            label,
                                            url,
                                            CtaButtonType.SecondaryOutline
                                        )
                                    )
                                )
                            },
                            payloadKey = url
                        )
                    )


                } else {
                    // Logs a Crashlytics breadcrumb and hides the row. Since the pair is
                    // deduplicated, an empty label is logged once until the pair changes.
                    FirebaseCrashlytics.getInstance().log("NO TERMS AND CONDITIONS JSON")
                    ItemState.None
                }
            }.shareInScope().subscribe {
                stateHolder.legalState.value = it
            }.also { addDisposable(it) }

        // UserFlagMatcher picks what counts as a change; the first value shows or hides the row
        // and the second supplies the feedback screen's data and payloadKey.
        userDataSource.userSettingsStream().map(UserFlagMapper).distinctUntilChanged(UserFlagMatcher).map {
            if (it.first) {
                // The title is a fixed literal and not a resource, so it is not translated.
                ItemState.Item(
                    NavigationDrawerItemState(
                        title = NativeText.Simple("Send Feedback"), iconRes = 0, badgeType = NoIndicator,
                        onClick = {
                            menuActions.onNext(MenuAction.Screen(ScreenDestination.GettersFeedbackScreen(it.second!!)))
                        },
                        payloadKey = it.second?.globalId
                    ))
            } else {
                ItemState.None
            }
        }.shareInScope().subscribe {
            stateHolder.feedbackState.value = it
        }.also { addDisposable(it) }

        userDataSource.userSettingsStream().map(UserSettingFlagMapper)
            .distinctUntilChanged().map {
                // Hidden only in production builds when the mapped flag is false. Any
                // non-production build always shows the row; a production build shows it only when
                // the flag is true.
                if (BuildUtils.isProduction() && !it) {
                    ItemState.None
                } else {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = NativeText.Resource(
                                R.string.drawer_item_internal_settings
                            ), iconRes = 0, badgeType = NoIndicator,
                            onClick = {
                                menuActions.onNext(MenuAction.Screen(ScreenDestination.InternalSettingsScreen))
                            }
                        ))
                }
            }.shareInScope().subscribe {
                stateHolder.internalSettingsState.value = it
            }.also { addDisposable(it) }

        // opens the menu when the menu button is pressed
        menuStateHolder.orderStateStore.uiTriggersStream
            .filter { it is RideFlowState.UiTrigger.MenuPressTrigger }
            .subscribe {
                // Counterpart to the close at the top of onCreate: any menu action sets open to
                // false, and this trigger sets it to true.
                Logger.log("menuButtonPressed")
                stateHolder.open.value = true
            }.also { addDisposable(it) }
    }

    /**
     * Sends the same analytics event and destination as onAddPaymentClick; the userSettings
     * argument is not read.
     */
    private fun onPaymentSettingClick(userSettings: UserSettings) {
        AnalyticsEventTracker.getInstance().trackPaymentClicked()
        menuActions.onNext(
            MenuAction.Screen(
                ScreenDestination.PaymentSettingsScreen
            )
        )
    }

    /**
     * Used by the second branch of createPaymentItem, for users with cards or other payment
     * methods.
     */
    private fun onAddPaymentClick() {
        AnalyticsEventTracker.getInstance().trackPaymentClicked()
        menuActions.onNext(MenuAction.Screen(ScreenDestination.PaymentSettingsScreen))
    }

    /**
     * Used by the last branch of createPaymentItem, for users with no payment method at all; it
     * opens the add-card screen with the "Menu" source text.
     */
    private fun onAddCardClick() {
        AnalyticsEventTracker.getInstance().trackPaymentClicked()
        menuActions.onNext(MenuAction.Screen(ScreenDestination.AddCreditCardScreen("Menu")))
    }

    /**
     * Picks one of three rows, or none, for the payment entry; the branches are tried in order.
     */
    fun createPaymentItem(userSettings: UserSettings, paymentData: UserPaymentMethodData): ItemState {
        val paymentLabels = userSettings.getSlideDrawerMedia()
        // When the payment menu is disabled in the payment config, the entry is hidden whatever
        // the user's cards are.
        return if (userSettings.getPaymentConfig().isPaymentMenuEnabled()) {
            when {
                // Private users with payment settings enabled get this row first, even if they
                // have no cards. Its badge counts outstanding debts: 2 debts give NumberBadge(2),
                // and 0 debts or a null list give no badge.
                userSettings.isPrivateUser() && userSettings.isPaymentSettingsEnabled() -> ItemState.Item(
                    NavigationDrawerItemState(
                        title = if (paymentLabels?.paymentSettings.orEmpty()
                                .isNotEmpty()
                        ) NativeText.Simple(paymentLabels?.paymentSettings.orEmpty()) else NativeText.Resource(
                            R.string.drawer_item_payment_setting
                        ),
                        iconRes = RDesign.drawable.ic_payment_credit_card,
                        badgeType = userSettings.getOutstandingBalance()?.debts?.size?.takeIf { it > 0 }?.let {
                            NumberBadge(
                                it
                            )
                        } ?: NoIndicator,
                        onClick = {
                            onPaymentSettingClick(userSettings)
                        }
                    )
                )


                // A null methods list counts as false through the == true check, so any one of the
                // three sources is enough to reach this row.
                paymentData.hasCards || userSettings.getPaymentMethodsListResponse()?.hasPaymentMethods() == true || paymentData.isGooglePayEnabled() -> {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = if (paymentLabels?.paymentSettings.orEmpty()
                                    .isNotEmpty()
                            ) NativeText.Simple(paymentLabels?.paymentSettings.orEmpty()) else NativeText.Resource(
                                R.string.drawer_item_payment_setting
                            ),
                            iconRes = RDesign.drawable.ic_payment_credit_card,
                            badgeType = userSettings.getOutstandingBalance()?.debts?.size?.takeIf { it > 0 }?.let {
                                NumberBadge(
                                    it
                                )
                            } ?: NoIndicator,
                            onClick = {
                                onAddPaymentClick()
                            }
                        )
                    )
                }

                else -> {
                    // With no payment method, the row asks the user to add a card. A non-empty
                    // addCard label wins; otherwise isOutsideIsrael picks which add-card resource
                    // is the fallback.
                    val menuName = if (ApplicationSettings.getInstance().isOutsideIsrael) {
                        if (paymentLabels?.addCard.orEmpty()
                                .isNotEmpty()
                        ) NativeText.Simple(paymentLabels?.addCard.orEmpty()) else NativeText.Resource(
                            R.string.drawer_item_add_card_uk
                        )
                    } else {
                        if (paymentLabels?.addCard.orEmpty()
                                .isNotEmpty()
                        ) NativeText.Simple(paymentLabels?.addCard.orEmpty()) else NativeText.Resource(
                            R.string.drawer_item_add_card
                        )
                    }
                    ItemState.Item(
                        NavigationDrawerItemState(
                            title = menuName,
                            iconRes = RDesign.drawable.ic_payment_credit_card,
                            badgeType = userSettings.getOutstandingBalance()?.debts?.size?.takeIf { it > 0 }?.let {
                                NumberBadge(
                                    it
                                )
                            } ?: NoIndicator,

                            onClick = {
                                onAddCardClick()
                            }
                        )
                    )
                }
            }
        } else {
            // Reached only when the payment menu is disabled; when it is enabled, the else branch
            // above always returns a row.
            ItemState.None
        }
    }


    /**
     * True only for users with no companies whose settings enable the promotion menu: with
     * companyCount 1 it is false whatever the flag says.
     */
    fun isBusinessEnabled(userAccountSettings: UserSettings): Boolean =
        userAccountSettings.user.companyCount == 0 && userAccountSettings.isBusinessPromotionMenuEnabled
}

/** The profile row's texts: picture url, full name and email (UserContactTripMapper builds it). */
data class ProfileLayoutParams(
    val profileImageSrc: String?,
    val profileName: String?,
    val profileEmail: String?,
)

/** The loyalty card's values (LoyaltyStateMapper builds it). */
class LoyaltyLayoutParams(
    val pointsToNextLevelMenu: String,
    val pointsToNextStatus: Int,
    val imageUrl: String,
    val points: Int,
    val name: String,
    val enable: Boolean,
) {
    /**
     * Value equality over all six fields. It lets distinctUntilChanged on the loyalty stream drop
     * repeated values, even though each mapping builds a new instance.
     */
    override fun equals(other: Any?): Boolean =
        other is LoyaltyLayoutParams &&
            pointsToNextLevelMenu == other.pointsToNextLevelMenu &&
            pointsToNextStatus == other.pointsToNextStatus &&
            imageUrl == other.imageUrl &&
            points == other.points &&
            name == other.name &&
            enable == other.enable

    /**
     * Folds the fields in declaration order with a factor of 31, so two values that are equal
     * under equals above always get the same hash.
     */
    override fun hashCode(): Int =
        ((((pointsToNextLevelMenu.hashCode() * 31 + pointsToNextStatus) * 31 + imageUrl.hashCode()) * 31 + points) * 31 +
            name.hashCode()) * 31 + enable.hashCode()

    /**
     * Puts the three string fields in single quotes.
     */
    override fun toString(): String =
        "LoyaltyLayoutParams(pointsToNextLevelMenu='$pointsToNextLevelMenu', pointsToNextStatus=$pointsToNextStatus, " +
            "imageUrl='$imageUrl', points=$points, name='$name', enable=$enable)"
}
