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
import com.veldevia.android.redesign.ui.composeables.DividerItemState
import com.veldevia.android.redesign.ui.composeables.HighlightedItemState
import com.veldevia.android.redesign.ui.composeables.ItemIndicator.BlueCircle
import com.veldevia.android.redesign.ui.composeables.ItemIndicator.NoIndicator
import com.veldevia.android.redesign.ui.composeables.ItemIndicator.NumberBadge
import com.veldevia.android.redesign.ui.composeables.ItemIndicator.TextBadge
import com.veldevia.android.redesign.ui.composeables.ItemIndicator.YellowCircle
import com.veldevia.android.redesign.ui.composeables.ItemState
import com.veldevia.android.redesign.ui.composeables.MenuDestination
import com.veldevia.android.redesign.ui.composeables.NavigationDrawerItemState
import com.veldevia.android.redesign.ui.composeables.ProfileItemState.UserProfileState
import com.veldevia.android.redesign.ui.composeables.toNativeText
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.gett.state.GettStateEvent
import com.veldevia.android.redesign.ui.profile.compose.ProfileImage
import com.veldevia.gettdesign.R as RDesign
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.subjects.PublishSubject

class GettMenuViewModel(val gettActivityViewModel: GettActivityViewModel) : BasePresenter(gettActivityViewModel) {
    val intercomRepository = gettActivityViewModel.intercomRepository
    val userDataSource = gettActivityViewModel.userManagementRepository
    val menuStateHolder = gettActivityViewModel.gettFlow
    val stateHolder = gettActivityViewModel.screenState
    val menuActions = PublishSubject.create<MenuAction>()
    val menuRefresh = PublishSubject.create<Unit>()

    sealed class MenuAction {
        data class Screen(val screen: MenuDestination) : MenuAction()
        data class Deeplink(val deeplink: DeepLinkManager.Input) : MenuAction()
        data object PWG : MenuAction()

    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        val actions = menuActions.shareInScope()
        val refreshAction = menuRefresh
            .withLatestFrom(
                userDataSource.observeActiveOrder(),
                userDataSource.userSettingsStream()
            ).map(SettingsFlagsMapper).shareInScope()

        Observable.merge(
            actions.filter { it is MenuAction.Screen }.map { (it as MenuAction.Screen).screen }.throttleOnClick(),
            refreshAction.throttleOnClick(),
        ).shareInScope().subscribe { screenAction ->
            gettActivityViewModel.navigation.navigateTo(screenAction)
        }.also { addDisposable(it) }

        actions.filter { it is MenuAction.Deeplink }
            .throttleOnClick()
            .map { (it as MenuAction.Deeplink).deeplink }
            .subscribe { deeplinkData ->
                userDataSource.onDeepLinkManagerInput(deeplinkData)
            }.also { addDisposable(it) }

        actions.filter { it is MenuAction.PWG }
            .throttleOnClick()
            .withLatestFrom(
                userDataSource.userSettingsStream()
            ).map(RideInfoMapper).subscribe { (isOrderExist, orderId) ->
                AnalyticsEventTracker.getInstance().trackPayWithGettClicked()
                if (isOrderExist) {
                    menuActions.onNext(
                        MenuAction.Screen(
                            MenuDestination.PaymentSettings(
                                orderId
                            )
                        )
                    )
                } else {
                    menuActions.onNext(
                        MenuAction.Deeplink(
                            DeepLinkManager.Input.ReceivedOrder(
                                DeepLinkData.createOrder(
                                    AppProfile.getInstance().hasAccountItemId()
                                )
                            )
                        )
                    )
                }

            }.also { addDisposable(it) }

        actions.subscribe {
            stateHolder.screenState.value = false
        }.also { addDisposable(it) }

        CombineHelper.combine(
            userDataSource.userSettingsStream(),
            userDataSource.observeLoyaltyProgram(),
        ).map(LoyaltyStateMapper).distinctUntilChanged().shareInScope().map { pair ->
            if (pair.enable) {
                HighlightedItemState.Loyalty(
                    name = NativeText.Multi(
                        listOf(
                            NativeText.Simple(pair.name + " "),
                            NativeText.Arguments(
                                R.string.LoyaltyProgram_PointsTemplate,
                                listOf(pair.points.toString())
                            )
                        )
                    ), leftImageSource = pair.imageUrl, onClick = {
                        AnalyticsEventTracker.getInstance().trackLoyaltyClicked()
                        this.menuActions.onNext(
                            MenuAction.Screen(
                                MenuDestination.LoyaltyProgram
                            )
                        )
                    },
                    imageUrl = if (pair.pointsToNextStatus == 0) NativeText.empty() else NativeText.Simple(pair.pointsToNextLevelMenu.replace("%X%", pair.pointsToNextStatus.toString())),
                    titleTwo = NativeText.Multi(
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
                HighlightedItemState.None
            }
        }.subscribe {
            stateHolder.highlightedItemState.value = it
        }.also { addDisposable(it) }

        userDataSource.userSettingsStream()
            .map { settings ->
                settings.toNoteText()
            }.distinctUntilChanged(FlagMatcher::matchesFlags).map { it.toProfileLayoutParams() }.shareInScope().map { info ->
                UserProfileState(
                    userName = if (info.profileName.isNullOrEmpty()) NativeText.Resource(R.string.NavigationDrawer_NoEmailTitle) else NativeText.Simple(
                        info.profileName
                    ), phone = NativeText.Simple(info.profileEmail.orEmpty()),
                    imageUrl = if (info.profileImageSrc.isNullOrEmpty()) ProfileImage.ResourceImage() else ProfileImage.UrlImage(
                        info.profileImageSrc, false
                    )
                ) {
                    AnalyticsEventTracker.getInstance().trackProfileClicked()
                    menuActions.onNext(MenuAction.Screen(MenuDestination.Profile))
                }
            }.subscribe {
                stateHolder.profileItemState.value = it
            }.also { addDisposable(it) }

        userDataSource.userSettingsStream()
            .map(SettingsWithFlagMapper)
            .distinctUntilChanged(FlagMatcher)
            .map { (isVisible, settings) ->
                if (isVisible) {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            label = NativeText.Simple(settings.getBookingTools().getTitle()),
                            icon = RDesign.drawable.ic_object_shield_person, strip = NoIndicator, onClick = {
                                menuActions.onNext(
                                    MenuAction.Screen(
                                        MenuDestination.WebView(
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
                stateHolder.bookingToolsItem.value = it
            }.also { addDisposable(it) }

        // work commute
        userDataSource.userSettingsStream().map(SettingsLimitsMapper).map { (isFlag, settings) ->
            if (isFlag) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        label = settings.getMenuLabels().getWorkCommuteTitle().toNativeText(),
                        icon = RDesign.drawable.ic_human_people, strip = NoIndicator, onClick = {
                            AnalyticsEventTracker.getInstance().trackWorkCommuteClicked()
                            menuActions.onNext(MenuAction.Screen(MenuDestination.WebView(WebViewScreenType.WORK_COMMUTE)))
                        })
                )
            } else {
                ItemState.None
            }
        }.distinctUntilChanged(TextItemMatcher).shareInScope().subscribe {
            stateHolder.workCommuteItem.value = it
        }.also { addDisposable(it) }

        // announcements
        val withUnreadMessages = userDataSource.userSettingsStream().map(SettingsNameMapper)
            .distinctUntilChanged()
        val unreadAnnouncements = BrazeIntegration.getUnviewedCardCountStream()
            .startWithItem(0)
            .distinctUntilChanged()

        CombineHelper.combine(withUnreadMessages, unreadAnnouncements)
            .map { pair ->
                if (pair.first.isNotEmpty()) {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            label = NativeText.Simple(pair.first),
                            icon = RDesign.drawable.ic_object_megaphone, strip = if (pair.second > 0) BlueCircle else NoIndicator,
                            onClick = {
                                menuActions.onNext(MenuAction.Screen(MenuDestination.Announcements))
                            })
                    )
                } else {
                    ItemState.None
                }
            }.shareInScope().subscribe {
                stateHolder.announcementsItem.value = it
            }.also { addDisposable(it) }

        // my rides
        userDataSource.userSettingsStream()
            .map { it.toRideItem() }
            .distinctUntilChanged(FlagMatcher::matchesFlags)
            .map { pair ->
                ItemState.Item(
                    NavigationDrawerItemState(
                        label = if (pair.first()
                                .isNullOrEmpty()
                        ) NativeText.Resource(R.string.drawer_item_rides) else NativeText.Simple(
                            pair.first().orEmpty()
                        ),
                        icon = RDesign.drawable.ic_schedule_clock_hexagon,
                        strip = if (pair.second > 0) BlueCircle else NoIndicator,
                        onClick = {
                            AnalyticsEventTracker.getInstance().trackMyRidesClicked()
                            menuActions.onNext(MenuAction.Screen(MenuDestination.MyRides))
                        }
                    )
                )



            }.shareInScope().subscribe {
                stateHolder.myRidesItem.value = it
            }.also { addDisposable(it) }

        val isLimits =
            userDataSource.userSettingsStream().map { it.toLimitsState() }.distinctUntilChanged(FlagMatcher::matchesFlags)
        val businessDot = AppProfile.getInstance().observeBusinessPromoDot().distinctUntilChanged()
        CombineHelper.combine(isLimits, businessDot).map { it.toBusinessItemParams() }.map { (limits, settingsName, notificationBadgeText, settings, showCircle) ->
            when {
                limits -> {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            label = if (settingsName.isNullOrEmpty()) NativeText.Resource(R.string.BusinessPromo_DrawerTitle) else NativeText.Simple(
                                settingsName
                            ),
                            icon = RDesign.drawable.ic_object_suitcase,
                            strip = if (notificationBadgeText.isNotEmpty()) TextBadge(notificationBadgeText) else NoIndicator,
                            onClick = {
                                AnalyticsEventTracker.getInstance().trackBusinessClicked()
                                menuActions.onNext(MenuAction.Screen(MenuDestination.BusinessProfile(settings.getBusinessSettings().getCompanyId())))
                            },
                            enable = settings.getBusinessSettings().getCompanyId()
                        )
                    )


                }

                isBusinessEnabled(settings) -> {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            label = if (settingsName.isNullOrEmpty()) NativeText.Resource(R.string.BusinessPromo_DrawerTitle) else NativeText.Simple(
                                settingsName
                            ),
                            icon = RDesign.drawable.ic_object_suitcase,
                            strip = if (showCircle) YellowCircle else NoIndicator,
                            onClick = {
                                AnalyticsEventTracker.getInstance().trackBusinessClicked()
                                AppProfile.getInstance().setBusinessPromoDotVisible(false)
                                menuActions.onNext(MenuAction.Screen(MenuDestination.BusinessPromo(BusinessPromoScreenData("side menu"))))
                            }
                        )
                    )
                }

                else -> {
                    ItemState.None
                }
            }
        }.shareInScope().subscribe {
            stateHolder.businessItem.value = it
        }.also { addDisposable(it) }

        // payments
        CombineHelper.combine(
            userDataSource.observePaymentData(),
            userDataSource.userSettingsStream()
        ).map { (paymentData, settings) -> createPaymentItem(settings, paymentData) }.distinctUntilChanged()
            .shareInScope()
            .subscribe {
                stateHolder.paymentItem.value = it
            }.also { addDisposable(it) }

        // pay  with gett
        CombineHelper.combine(
            userDataSource.observeActiveOrder().map(CurrentRideFlagMapper).distinctUntilChanged(),
            userDataSource.userSettingsStream().map(PhoneStateMapper).distinctUntilChanged(PhoneStateMatcher)
        ).map(TripFlagsMapper).map { (isFlag, isOrderOpen, phoneNumber) ->
            if (!isFlag && isOrderOpen) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        label = if (phoneNumber.isNotEmpty()) NativeText.Simple(phoneNumber) else NativeText.Resource(R.string.PayWithGett_menu_title),
                        icon = RDesign.drawable.ic_payment_credit_card_person, strip = NoIndicator, onClick = {
                            menuActions.onNext(MenuAction.PWG)
                        }
                    )
                )
            } else {
                ItemState.None
            }
        }.shareInScope().subscribe {
            stateHolder.payWithGettItem.value = it
        }.also { addDisposable(it) }


        //invite friend
        userDataSource.userSettingsStream().map(InviteStateMapper).distinctUntilChanged(InviteStateMatcher).map {
            if (it.first) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        label = if (it.second
                                .isNullOrEmpty()
                        ) NativeText.Resource(R.string.drawer_item_invite) else NativeText.Simple(
                            it.second.orEmpty()
                        ), icon = RDesign.drawable.ic_object_gift, strip = NoIndicator, onClick = {
                            AnalyticsEventTracker.getInstance().trackInviteFriendsClicked()
                            menuActions.onNext(MenuAction.Screen(MenuDestination.InviteFriends))
                        })
                )
            } else {
                ItemState.None
            }
        }.shareInScope().subscribe {
            stateHolder.inviteFriendsItem.value = it
        }.also { addDisposable(it) }

        //Coupons
        userDataSource.userSettingsStream().map(CouponStateMapper).distinctUntilChanged(CouponStateMatcher).map { it ->
            if (it.second) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        label = if (it.third.isNullOrEmpty()) NativeText.Resource(R.string.drawer_item_coupon) else NativeText.Simple(
                            it.third.orEmpty()
                        ), icon = RDesign.drawable.ic_object_coupon, strip = NoIndicator, onClick = {
                            AnalyticsEventTracker.getInstance().trackCouponsClicked()
                            menuActions.onNext(MenuAction.Screen(MenuDestination.Coupons))
                        })
                )
            } else {
                ItemState.None
            }
        }.shareInScope().subscribe {
            stateHolder.couponsItem.value = it
        }.also { addDisposable(it) }

        //Support
        val supportBagdge =
            userDataSource.userSettingsStream().map(UserFlagValueMapper)
                .distinctUntilChanged()


        val withUnreadMsgCount = intercomRepository.unreadCountObservable
            .map {
                if (intercomRepository.isIntercomEnabled()) {
                    it
                } else {
                    0
                }
            }.startWithItem(0)
            .distinctUntilChanged()


        CombineHelper.combine(
            supportBagdge,
            withUnreadMsgCount
        ).map { (name, badgeValue) ->
            if (badgeValue > 0) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        label = if (name.isNotEmpty()) NativeText.Simple(name) else NativeText.Resource(R.string.drawer_item_coupon),
                        icon = RDesign.drawable.ic_object_chat_bubble, strip = NumberBadge(badgeValue),
                        onClick = {
                            menuRefresh.onNext(Unit)
                        }
                    )
                )
            } else {
                ItemState.Item(
                    NavigationDrawerItemState(
                        label = if (name.isNotEmpty()) NativeText.Simple(name) else NativeText.Resource(R.string.drawer_item_coupon),
                        icon = RDesign.drawable.ic_object_chat_bubble,
                        strip = NoIndicator,
                        onClick = {
                            menuRefresh.onNext(Unit)
                        }
                    )
                )
            }
        }.shareInScope().subscribe {
            stateHolder.supportItem.value = it
        }.also { addDisposable(it) }


        userDataSource.userSettingsStream().map { it.toSettingsTitle() }
            .distinctUntilChanged().map { title ->
                ItemState.Item(
                    NavigationDrawerItemState(
                        label = if (title.isNotEmpty()) NativeText.Simple(
                            title
                        ) else NativeText.Resource(R.string.drawer_item_settings),
                        icon = RDesign.drawable.ic_object_gear,
                        strip = NoIndicator,
                        onClick = {
                            AnalyticsEventTracker.getInstance().trackSettingsClicked()
                            menuActions.onNext(MenuAction.Screen(MenuDestination.Settings))
                        }
                    )
                )
            }.shareInScope().subscribe {
                stateHolder.settingsItem.value = it
            }.also { addDisposable(it) }

        Observable.just(DividerItemState.Divider)
            .shareInScope().subscribe {
                stateHolder.dividerItem.value = it
            }.also { addDisposable(it) }

        userDataSource.userSettingsStream().map(LegalTermsMapper)
            .distinctUntilChanged().map { (label, url) ->
                if (label.isNotEmpty()) {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            label = NativeText.Simple(
                                label
                            ),
                            icon = 0,
                            strip = NoIndicator,
                            onClick = {
                                AnalyticsEventTracker.getInstance().trackLegalClicked()
                                menuActions.onNext(
                                    MenuAction.Screen(
                                        MenuDestination.LegalTerms(
                                            label,
                                            url,
                                            CtaButtonType.SecondaryOutline
                                        )
                                    )
                                )
                            },
                            enable = url
                        )
                    )


                } else {
                    FirebaseCrashlytics.getInstance().log("NO TERMS AND CONDITIONS JSON")
                    ItemState.None
                }
            }.shareInScope().subscribe {
                stateHolder.legalItem.value = it
            }.also { addDisposable(it) }

        userDataSource.userSettingsStream().map { it.toFeedback() }.distinctUntilChanged(FlagMatcher::matchesFlags).map {
            if (it.first) {
                ItemState.Item(
                    NavigationDrawerItemState(
                        label = NativeText.Simple("Send Feedback"), icon = 0, strip = NoIndicator,
                        onClick = {
                            menuActions.onNext(MenuAction.Screen(MenuDestination.SendFeedback(it.second!!)))
                        },
                        enable = it.second?.getUserId()
                    ))
            } else {
                ItemState.None
            }
        }.shareInScope().subscribe {
            stateHolder.feedbackItem.value = it
        }.also { addDisposable(it) }

        userDataSource.userSettingsStream().map { it.toInternalSettings() }
            .distinctUntilChanged().map {
                if (BuildUtils.isProduction() && !it) {
                    ItemState.None
                } else {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            label = NativeText.Resource(
                                R.string.drawer_item_internal_settings
                            ), icon = 0, strip = NoIndicator,
                            onClick = {
                                menuActions.onNext(MenuAction.Screen(MenuDestination.InternalSettings))
                            }
                        ))
                }
            }.shareInScope().subscribe {
                stateHolder.internalSettingsItem.value = it
            }.also { addDisposable(it) }

        // opens the menu when the menu button is pressed
        menuStateHolder.orderStateStore.observeEvents()
            .filter { it is GettStateEvent.MenuButtonPressed }
            .map { it as GettStateEvent.MenuButtonPressed }
            .subscribe {
                Logger.log("menuButtonPressed")
                stateHolder.screenState.value = true
            }.also { addDisposable(it) }
    }

    private fun onPaymentSettingClick(userSettings: UserSettings) {
        AnalyticsEventTracker.getInstance().trackPaymentClicked()
        menuActions.onNext(
            MenuAction.Screen(
                MenuDestination.PaymentSettings(
                    userSettings.getBusinessSettings().hasCompanyPayment()
                )
            )
        )
    }

    private fun onAddPaymentClick() {
        AnalyticsEventTracker.getInstance().trackPaymentClicked()
        menuActions.onNext(MenuAction.Screen(MenuDestination.PaymentMethods))
    }

    private fun onAddCardClick() {
        AnalyticsEventTracker.getInstance().trackPaymentClicked()
        menuActions.onNext(MenuAction.Screen(MenuDestination.AddCard("Menu")))
    }

    fun createPaymentItem(userSettings: UserSettings, paymentData: UserPaymentMethodData): ItemState {
        val paymentLabels = userSettings.getMenuLabels()
        return if (paymentData.getPaymentConfig().isEnabled()) {
            when {
                userSettings.isPaymentSettingsEnabled() && userSettings.isPaymentSettingsVisible() -> ItemState.Item(
                    NavigationDrawerItemState(
                        label = if (paymentLabels.getPaymentSettingsTitle()
                                .isNotEmpty()
                        ) NativeText.Simple(paymentLabels.getPaymentSettingsTitle()) else NativeText.Resource(
                            R.string.drawer_item_payment_setting
                        ),
                        icon = RDesign.drawable.ic_payment_credit_card,
                        strip = userSettings.getOutstandingBalance()?.debts?.size?.takeIf { it > 0 }?.let {
                            NumberBadge(
                                it
                            )
                        } ?: NoIndicator,
                        onClick = {
                            onPaymentSettingClick(userSettings)
                        }
                    )
                )


                paymentData.hasCreditCard() || userSettings.hasPaymentMethods() || FeatureFlags.isGooglePayEnabled(paymentData.getPaymentOptions()) -> {
                    ItemState.Item(
                        NavigationDrawerItemState(
                            label = if (paymentLabels.getPaymentSettingsTitle()
                                    .isNotEmpty()
                            ) NativeText.Simple(paymentLabels.getPaymentSettingsTitle()) else NativeText.Resource(
                                R.string.drawer_item_payment_setting
                            ),
                            icon = RDesign.drawable.ic_payment_credit_card,
                            strip = userSettings.getOutstandingBalance()?.debts?.size?.takeIf { it > 0 }?.let {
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
                    val menuName = if (ApplicationSettings.getInstance().isOutsideIsrael) {
                        if (paymentLabels.getAddCardTitle()
                                .isNotEmpty()
                        ) NativeText.Simple(paymentLabels.getAddCardTitle()) else NativeText.Resource(
                            R.string.drawer_item_add_card_uk
                        )
                    } else {
                        if (paymentLabels.getAddCardTitle()
                                .isNotEmpty()
                        ) NativeText.Simple(paymentLabels.getAddCardTitle()) else NativeText.Resource(
                            R.string.drawer_item_add_card
                        )
                    }
                    ItemState.Item(
                        NavigationDrawerItemState(
                            label = menuName,
                            icon = RDesign.drawable.ic_payment_credit_card,
                            strip = userSettings.getOutstandingBalance()?.debts?.size?.takeIf { it > 0 }?.let {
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
            ItemState.None
        }
    }


    fun isBusinessEnabled(userAccountSettings: UserSettings): Boolean =
        !userAccountSettings.getBusinessSettings().isBusinessUser() && userAccountSettings.isBusinessPromoEnabled()

    data class ProfileLayoutParams(
        val profileImageSrc: String?,
        val profileName: String?,
        val profileEmail: String?,
    )

    class LoyaltyLayoutParams(
        val pointsToNextLevelMenu: String,
        val pointsToNextStatus: Int,
        val imageUrl: String,
        val points: Int,
        val name: String,
        val enable: Boolean,
    ) {
        override fun equals(other: Any?): Boolean =
            other is LoyaltyLayoutParams &&
                pointsToNextLevelMenu == other.pointsToNextLevelMenu &&
                pointsToNextStatus == other.pointsToNextStatus &&
                imageUrl == other.imageUrl &&
                points == other.points &&
                name == other.name &&
                enable == other.enable

        override fun hashCode(): Int =
            ((((pointsToNextLevelMenu.hashCode() * 31 + pointsToNextStatus) * 31 + imageUrl.hashCode()) * 31 + points) * 31 +
                name.hashCode()) * 31 + enable.hashCode()

        override fun toString(): String =
            "LoyaltyLayoutParams(pointsToNextLevelMenu='$pointsToNextLevelMenu', pointsToNextStatus=$pointsToNextStatus, " +
                "imageUrl='$imageUrl', points=$points, name='$name', enable=$enable)"
    }
}
