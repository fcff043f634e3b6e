/*
 * Declares the app's Koin dependency graph as one module, with private helpers that build some of
 * its objects. A `scope<T>` block's definitions are visible only to a Koin scope created for T.
 * Its `scoped` objects live as long as that scope instance, and a lookup that misses there falls
 * through to the root definitions at the end of the module. Root `single`s are built once, lazily,
 * and `factory` definitions on every resolution. `viewModelOf` entries fill each constructor
 * parameter with `get()`. The module only works once it is loaded into a Koin application that was
 * given an Android context, because several definitions call `androidApplication()` or
 * `androidContext()`.
 */
package com.veldevia.android.redesign.di

import com.veldevia.android.redesign.ui.orderflow.activity.EditDestinationDuringRideActivity
import com.veldevia.android.redesign.ui.orderflow.activity.EditDestinationDuringRideActivityViewModel
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.model.rolloutservice.RolloutServiceRepository
import com.veldevia.android.redesign.network.grpc.poc.PromotionsRpcRepository
import com.veldevia.android.redesign.repositories.ContactsRepository
import com.veldevia.android.redesign.repositories.IntercomRepository
import com.veldevia.android.redesign.services.LocationServiceViewModel
import com.veldevia.android.redesign.services.liveactivity.manager.LiveActivityManager
import com.veldevia.android.redesign.ui.additionalFields.additional.AdditionalFieldsScreenViewModel
import com.veldevia.android.redesign.ui.additionalFields.counter.CounterPickerScreenViewModel
import com.veldevia.android.redesign.ui.additionalFields.flight.AdditionalFieldsFlightNumberScreenViewModel
import com.veldevia.android.redesign.ui.additionalFields.parcel.PackageDetailsScreenViewModel
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardActivity
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardViewModel
import com.veldevia.android.redesign.ui.choosecontact.ChooseContactActivity
import com.veldevia.android.redesign.ui.choosecontact.ChooseContactActivityViewModel
import com.veldevia.android.redesign.ui.choosecontact.addcontact.AddNewContactActivity
import com.veldevia.android.redesign.ui.choosecontact.addcontact.AddNewContactActivityViewModel
import com.veldevia.android.redesign.ui.choosecontact.ContactListActivity
import com.veldevia.android.redesign.ui.choosecontact.ContactListActivityViewModel
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactDetailsScreenViewModel
import com.veldevia.android.redesign.ui.companies.CompaniesListActivity
import com.veldevia.android.redesign.ui.companies.CompaniesListActivityViewModel
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivity
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationActivityViewModel
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationWebViewActivity
import com.veldevia.android.redesign.ui.companies.SelfBusinessRegistrationWebViewActivityViewModel
import com.veldevia.android.redesign.ui.companies.addccc.AddCompanyCreditCardWebViewActivity
import com.veldevia.android.redesign.ui.companies.addccc.AddCompanyCreditCardWebViewActivityViewModel
import com.veldevia.android.redesign.ui.companies.bookingtools.BookingToolsWebViewActivity
import com.veldevia.android.redesign.ui.companies.bookingtools.BookingToolsWebViewViewModel
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.JoinExistingAccountActivity
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.JoinExistingAccountActivityViewModel
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels.CheckYourEmailScreenViewModel
import com.veldevia.android.redesign.ui.companies.joinexistingaccount.viewmodels.EnterEmailScreenViewModel
import com.veldevia.android.redesign.ui.companydetailed.CompanyDetailedActivity
import com.veldevia.android.redesign.ui.companydetailed.CompanyDetailedActivityViewModel
import com.veldevia.android.redesign.ui.coupon.CouponsActivity
import com.veldevia.android.redesign.ui.coupon.CouponsActivityViewModel
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivityViewModel
import com.veldevia.android.redesign.ui.creditcard.CreditCardPaymentMapper
import com.veldevia.android.redesign.ui.creditcard.CreditCardSaver
import com.veldevia.android.redesign.ui.customviews.RideBannerViewModel
import com.veldevia.android.redesign.ui.customviews.RideMarketingViewModel
import com.veldevia.android.redesign.ui.customviews.sidedrawer.SideDrawerViewModel
import com.veldevia.android.redesign.ui.favourites.fragments.search.FavouriteSearchAddressFragmentViewModel
import com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.FavouriteSearchOnMapFragmentViewModel
import com.veldevia.android.redesign.ui.favourites.fragments.summary.FavouriteSummaryFragmentViewModel
import com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.drawer.FavouritesDrawerViewModel
import com.veldevia.android.redesign.ui.favourites.fragments.setlocationonmap.setlocationviews.drawer.FavouritesChooseOnMapDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RideInfoDrawerViewModel
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressActivity
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressActivityViewModel
import com.veldevia.android.redesign.ui.searchaddress.fragments.search.SearchAddressFragmentViewModel
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.SearchAddressSetOnMapFragmentViewModel
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.SearchAddressSetLocationOnMapViewModel
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.drawer.SearchAddressDrawerViewModel
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.drawer.SearchAddressChooseOnMapDrawerViewModel
import com.veldevia.android.redesign.ui.searchaddress.fragments.setonmap.setlocationviews.map.SearchAddressMapViewModel
import com.veldevia.android.redesign.ui.searchaddress.SearchAddressScreenNavigator
import com.veldevia.android.redesign.ui.searchaddress.fragments.search.views.SearchAddressLocationsPagerViewModel
import com.veldevia.android.redesign.ui.customviews.drawersheets.pickupconfirmation.PickupConfirmationMapViewModel
import com.veldevia.android.redesign.ui.customviews.map.drivermarkers.testdrive.MarkerDriveTestActivity
import com.veldevia.android.redesign.ui.customviews.map.drivermarkers.testdrive.MarkerDriveTestViewModel
import com.veldevia.android.redesign.ui.driverdetails.DriverDetailsViewModel
import com.veldevia.android.redesign.ui.friendaccepted.FriendAcceptedOverlayActivity
import com.veldevia.android.redesign.ui.friendaccepted.FriendAcceptedOverlayActivityViewModel
import com.veldevia.android.redesign.ui.game.GameActivity
import com.veldevia.android.redesign.ui.game.GameActivityViewModel
import com.veldevia.android.redesign.ui.game.gl.Game3DActivity
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.GettActivityViewModel
import com.veldevia.android.redesign.ui.favourites.FavouritesActivity
import com.veldevia.android.redesign.ui.favourites.FavouritesActivityViewModel
import com.veldevia.android.redesign.ui.favourites.SearchAddressFavouritesNavigator
import com.veldevia.android.redesign.ui.gett.bottomsheet.FavouritesSubMenuViewModel
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel
import com.veldevia.android.redesign.ui.gett.customviews.future.FutureOrderButtonViewModel
import com.veldevia.android.redesign.ui.gett.customviews.future.FutureOrderDateTimePickersViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.AdditionalFieldsDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.ConfirmationDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.logic.ConfirmationMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ClassHighlightsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ClassSelectorDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.ConfirmationErrorsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.PricingDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.RouteDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.additionalfields.AdditionalFieldsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.PaymentSwitcherBusinessViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.payment.PaymentSwitcherPrivateViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.pricebreakdown.PriceBreakDownBottomViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.subfleets.ProvidersInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.HomeSearchDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.logic.HomeMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.HomeScreenErrorDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.PlanRideViewModel
import com.veldevia.android.redesign.ui.gett.drawer.homesearch.views.SearchScreenDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.RideDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.logic.RideMapLogicViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.ChatWithUsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.DriverInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.FleetInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.FleetPickupInstructionsDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.LegalClarityNoteDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.LookingForTaxiDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.MandatoryPickupInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.MarketingBannerDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.PaymentInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RatingBarDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RideInformationDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RideStatusDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.RouteInfoDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.ride.views.ShareRideDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.SearchOnMapDrawerModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.ChooseOnMapDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.RideRequestDrawerViewModel
import com.veldevia.android.redesign.ui.gett.drawer.searchonmap.views.mandatorypickup.MandatoryPickupDrawerViewModel
import com.veldevia.android.redesign.ui.gett.map.GettMapViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.ConfirmOrderButtonViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.GettMenuArrowButtonViewModel
import com.veldevia.android.redesign.ui.gett.views.GettMenuArrowButtonViewModel as GettMenuArrowButtonViewViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.GettRideRequestOptionsButtonViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.HomeAccountSwitcherViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.HomePromotionRowViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.RatingReasonsViewModel
import com.veldevia.android.redesign.ui.gett.views.RideFlowCancelButtonViewModel
import com.veldevia.android.redesign.ui.history.RidesHistoryActivity
import com.veldevia.android.redesign.ui.history.viewModel.RidesHistoryViewModel
import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivity
import com.veldevia.android.redesign.ui.inviteFriends.InviteFriendsActivityViewModel
import com.veldevia.android.redesign.ui.login.LoginActivity
import com.veldevia.android.redesign.ui.login.LoginActivityViewModel
import com.veldevia.android.redesign.ui.login.LoginViewModel
import com.veldevia.android.redesign.ui.login.countryselector.CountrySelectorActivity
import com.veldevia.android.redesign.ui.login.countryselector.CountrySelectorActivityViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.ConfirmationCodeScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.PhoneNumberScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.VerifyCreditCardScreenViewModel
import com.veldevia.android.redesign.ui.login.viewmodels.VerifyEmailScreenViewModel
import com.veldevia.android.redesign.ui.loyalty.LoyaltyProgramActivity
import com.veldevia.android.redesign.ui.loyalty.LoyaltyProgramActivityViewModel
import com.veldevia.android.redesign.ui.mockmap.MockMapActivity
import com.veldevia.android.redesign.ui.mockmap.MockMapActivityViewModel
import com.veldevia.android.redesign.ui.newsfeed.NewsFeedActivity
import com.veldevia.android.redesign.ui.newsfeed.NewsFeedActivityViewModel
import com.veldevia.android.redesign.ui.notificationsettings.NotificationsSettingsActivity
import com.veldevia.android.redesign.ui.notificationsettings.NotificationsSettingsViewModel
import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivity
import com.veldevia.android.redesign.ui.ob.OutstandingBalanceActivityViewModel
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivity
import com.veldevia.android.redesign.ui.paymentSettings.PaymentSettingsActivityViewModel
import com.veldevia.android.redesign.ui.paymentoptions.OrderPaymentOptionsActivity
import com.veldevia.android.redesign.ui.paymentoptions.OrderPaymentOptionsActivityViewModel
import com.veldevia.android.redesign.ui.profile.ProfileActivity
import com.veldevia.android.redesign.ui.profile.ProfileActivityViewModel
import com.veldevia.android.redesign.ui.profile.editname.BaseEditProfileNameViewModel
import com.veldevia.android.redesign.ui.profile.editname.EditProfileNameActivity
import com.veldevia.android.redesign.ui.profile.editname.EditProfileNameActivityViewModel
import com.veldevia.android.redesign.ui.profile.email.EmailScreenHolderViewModel
import com.veldevia.android.redesign.ui.registration.EditProfileNameRegistrationViewModel
import com.veldevia.android.redesign.ui.registration.EmailRegistrationScreenViewModel
import com.veldevia.android.redesign.ui.registration.UserRegistrationActivity
import com.veldevia.android.redesign.ui.registration.UserRegistrationActivityViewModel
import com.veldevia.android.redesign.ui.ridedetails.RideDetailsActivity
import com.veldevia.android.redesign.ui.ridedetails.RideDetailsActivityViewModel
import com.veldevia.android.redesign.ui.riderequest.RideRequestViewModel
import com.veldevia.android.redesign.ui.ridesummary.RideSummaryActivity
import com.veldevia.android.redesign.ui.ridesummary.RideSummaryActivityViewModel
import com.veldevia.android.redesign.ui.route.EditRouteActivity
import com.veldevia.android.redesign.ui.route.EditRouteActivityViewModel
import com.veldevia.android.redesign.ui.route.map.EditRouteMapViewModel
import com.veldevia.android.redesign.ui.safety.ReportSafetyIssueViewModel
import com.veldevia.android.redesign.ui.safety.SafetyToolkitViewModel
import com.veldevia.android.redesign.ui.search.SearchActivity
import com.veldevia.android.redesign.ui.search.SearchActivityViewModel
import com.veldevia.android.redesign.ui.search.SearchStore
import com.veldevia.android.redesign.ui.search.viewmodels.SearchOnMapMapViewModel
import com.veldevia.android.redesign.ui.search.viewmodels.SearchOnMapScreenContainerViewModel
import com.veldevia.android.redesign.ui.search.viewmodels.SearchScreenContainerViewModel
import com.veldevia.android.redesign.ui.search.viewmodels.SearchSummeryScreenContainerViewModel
import com.veldevia.android.redesign.ui.servicebar.ServiceBarViewModel
import com.veldevia.android.redesign.ui.settings.RunGettActivity
import com.veldevia.android.redesign.ui.settings.RunGettActivityViewModel
import com.veldevia.android.redesign.ui.settings.SettingsActivity
import com.veldevia.android.redesign.ui.settings.SettingsActivityViewModel
import com.veldevia.android.redesign.ui.settings.accountsettings.AccountSettingsActivity
import com.veldevia.android.redesign.ui.settings.accountsettings.AccountSettingsActivityViewModel
import com.veldevia.android.redesign.ui.settings.internal.InternalSettingsActivity
import com.veldevia.android.redesign.ui.settings.internal.InternalSettingsActivityViewModel
import com.veldevia.android.redesign.ui.settings.internal.RolloutServiceFlagsActivity
import com.veldevia.android.redesign.ui.settings.internal.RolloutServiceFlagsViewModel
import com.veldevia.android.redesign.ui.settings.internal.preglointools.PreLoginInternalToolsActivityViewModel
import com.veldevia.android.redesign.ui.settings.internal.preglointools.PreLoginToolsActivity
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivity
import com.veldevia.android.redesign.ui.orderflow.activity.webview.Card3DSecureWebViewActivity as OrderFlowCard3DSecureWebViewActivity
import com.veldevia.android.redesign.ui.orderflow.activity.webview.Card3DSecureWebViewActivityViewModel as OrderFlowCard3DSecureWebViewActivityViewModel
import com.veldevia.android.redesign.ui.gettogether.GettTogetherActivity
import com.veldevia.android.redesign.ui.gettogether.GettTogetherWrapperActivity
import com.veldevia.android.redesign.ui.gettogether.GettTogetherWrapperActivityViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.RideFlowActivityGettTogetherWrapper
import com.veldevia.android.legacy.fragments.addcreditcard.CompanySelectorBottomSheetViewModel
import com.veldevia.android.legacy.activities.rideflowgetttogether.RideFlowActivityGettTogetherWrapperViewModel
import com.veldevia.android.redesign.ui.webview.Card3DSecureWebViewActivityViewModel
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivityViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import com.veldevia.android.legacy.activities.settings.internal.mockSearchAddress.MockSearchAddressViewModel
import com.veldevia.android.legacy.activities.settings.internal.mockSearchAddress.MockSearchAddressActivity
import com.veldevia.android.legacy.activities.settings.internal.mockSearchAddress.fragments.MockSearchAddressFragmentViewModel
import com.veldevia.android.redesign.ui.customviews.searchaddress.FavouriteEntranceBottomSheetViewModel
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivityViewModel
import com.veldevia.android.redesign.ui.cancellationpolicy.CancellationPolicyActivityLegacyViewModel
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsFlightNumberActivity
import com.veldevia.android.redesign.ui.orderflow.activity.webview.WebViewActivityViewModel
import com.veldevia.android.redesign.ui.cancellationpolicy.CancellationPolicyActivityLegacy as RedesignCancellationPolicyActivityLegacy
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsActivityViewModel
import com.veldevia.android.redesign.ui.additionalFields.parcel.PackageDetailsActivity
import com.veldevia.android.redesign.ui.additionalFields.AdditionalFieldsActivity
import com.veldevia.android.redesign.ui.orderflow.activity.additionalFields.AdditionalFieldsActivity as OrderFlowAdditionalFieldsActivity
import com.veldevia.android.redesign.ui.orderflow.activity.FutureOrPastRideActivity
import com.veldevia.android.redesign.ui.orderflow.activity.FutureOrPastRideActivityViewModel
import com.veldevia.android.legacy.activities.order.OldActivityDefaultViewModel
import com.veldevia.android.redesign.ui.businessaccount.BusinessAccountActivity
import com.veldevia.android.redesign.ui.businessaccount.BusinessAccountActivityViewModel
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactDetailsActivity
import com.veldevia.android.redesign.ui.choosecontact.addcontact.ContactDetailsActivityViewModel
import com.veldevia.android.redesign.ui.rideinfo.RideInfoActivity
import com.veldevia.android.redesign.ui.rideinfo.RideInfoActivityViewModel
import com.veldevia.android.redesign.ui.driverinfo.DriverInfoActivityViewModel
import com.veldevia.android.redesign.ui.fake.FakeMainActivityViewModel
import com.veldevia.android.redesign.ui.driverinfo.DriverInfoActivity as RedesignDriverInfoActivity
import com.veldevia.android.redesign.ui.webview.WebViewActivity as RedesignWebViewActivity
import com.veldevia.android.redesign.ui.orderflow.activity.webview.WebViewActivity as OrderFlowWebViewActivity
import com.veldevia.android.redesign.ui.fake.FakeMainActivity
import com.veldevia.android.redesign.ui.base.BaseWebActivityViewModel
import com.veldevia.android.redesign.ui.splash.SplashActivityViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.dsl.viewModelOf
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope
import org.koin.dsl.bind
import org.koin.dsl.module
import unnamed.AccountVerificationRepository
import unnamed.ActivityTracker
import unnamed.AddCreditCardManager
import unnamed.ApiClient
import unnamed.Card3DSRepository
import unnamed.EditRouteScreenNavigator
import unnamed.FavouritesManager
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.GooglePayHelper
import unnamed.HistoryDefaults
import unnamed.JoinExistingAccountViewModel
import unnamed.LiveActivityHelper
import unnamed.LocationRepository
import unnamed.LocationRepository2
import unnamed.MapEvents
import unnamed.MapNotifier
import unnamed.MarketingSubscriptionsUpdater
import unnamed.OrderRepository
import unnamed.PaymentMethodRepository
import unnamed.PaymentMethodStore
import unnamed.PlacesApiClient
import unnamed.PromotionsRepositoryBase
import unnamed.GrpcChannelProvider
import unnamed.PubNubSubscriptionFactory
import unnamed.PushRepository
import unnamed.RideHistoryController
import unnamed.RideHistoryItemFactory
import unnamed.RideOrderRepository
import unnamed.RideRepository
import unnamed.RoutePricingUseCase
import unnamed.SpsSessionRepository
import unnamed.Subscriber
import unnamed.UiNotifier
import unnamed.UserRegistrationNavigator
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager
import com.veldevia.android.redesign.interactors.SearchInteractor
import unnamed.SearchInteractor as ComposeSearchInteractor

/**
 * One view model class can appear in several `scope<T>` blocks, for example GameActivityViewModel,
 * WebViewActivityViewModel and FutureOrderDateTimePickersViewModel. Each block is a separate
 * definition, so each activity type builds its own instance and draws its dependencies from its
 * own scope. Moving a definition between a scope block and the root changes which instance its
 * consumers share, not just where it is declared.
 */
val AppModule = module {
    // Activity-scoped view models and dependencies
    scope<RidesHistoryActivity> {
        // `viewModelOf` calls the constructor and fills every parameter with `get()`. Each
        // parameter type must therefore be resolvable from this scope or the root, including the
        // scoped controller, item factory and filter defaults below.
        viewModelOf(::RidesHistoryViewModel)
        // Scoped, so everything resolved in one RidesHistoryActivity scope gets the same
        // controller, and a second history activity gets a new one. The helper never reads its
        // parameters argument, so values passed with `parametersOf` at lookup are dropped.
        scoped { createRideHistoryController(this, it) }
        // Built on the application context alone, so this activity-scoped factory holds no
        // reference to the activity itself.
        scoped { createRideHistoryItemFactory(this, it) }
        // HistoryDefaults has no constructor arguments, so each history scope starts from the same
        // defaults, and changes made during one activity do not reach the next scope.
        scoped { createHistoryDefaults(this, it) }
    }

    // EditRouteActivity declares its own map events because EditRouteMapViewModel lives here.
    // Without the scoped MapNotifier below, a MapEvents lookup from this scope would find no
    // definition here, and the root of this module declares none either.
    scope<EditRouteActivity> {
        viewModelOf(::EditRouteActivityViewModel)
        // The map view model and the activity view model are separate definitions. Where their
        // constructors ask for the navigator or MapEvents, both receive this scope's single
        // instance.
        viewModelOf(::EditRouteMapViewModel)
        // A plain constructor call rather than a helper. There is one navigator per
        // EditRouteActivity scope, dropped when that scope closes.
        scoped { EditRouteScreenNavigator() }
        // `bind MapEvents::class` registers the same MapNotifier under a second type.
        // `get<MapNotifier>()` and `get<MapEvents>()` in this scope therefore return one object
        // rather than two.
        scoped { createMapEvents(this, it) } bind MapEvents::class
    }

    scope<LoginActivity> {
        // These five are `viewModelOf` entries, while LoginViewModel below is registered with
        // `scoped`. That makes it an ordinary scoped object: Koin hands out the same instance
        // within the scope, and the entry's lifetime follows the Koin scope rather than a
        // ViewModel definition.
        viewModelOf(::LoginActivityViewModel)
        viewModelOf(::PhoneNumberScreenViewModel)
        viewModelOf(::ConfirmationCodeScreenViewModel)
        viewModelOf(::VerifyCreditCardScreenViewModel)
        viewModelOf(::VerifyEmailScreenViewModel)
        // A single `LoginViewModel` is shared by the activity view model and all four screen view
        // models. This lets the phone, code, card and email steps see each other's state. A new
        // login activity scope starts with a fresh instance.
        scoped { createLoginViewModel(this, it) }
    }

    // Same pattern as the login flow: JoinExistingAccountViewModel is a `scoped` plain object, not
    // a `viewModelOf` entry. The activity and both email screens that ask for it within one scope
    // get one shared instance.
    scope<JoinExistingAccountActivity> {
        viewModelOf(::JoinExistingAccountActivityViewModel)
        viewModelOf(::EnterEmailScreenViewModel)
        viewModelOf(::CheckYourEmailScreenViewModel)
        // The helper passes a single `scope.get()`, which is looked up in this scope first and
        // then in the root.
        scoped { createJoinExistingAccountViewModel(this, it) }
    }

    scope<FavouritesActivity> {
        viewModelOf(::FavouritesActivityViewModel)
        // The search page's fragment scope links to this one, so it gets the same navigator.
        viewModelOf(::FavouriteSearchAddressFragmentViewModel)
        // The on-map page and summary page view models are built fresh for this scope. Where they
        // take the navigator or MapEvents, they receive the scope's shared ones declared below.
        viewModelOf(::FavouriteSearchOnMapFragmentViewModel)
        viewModelOf(::FavouriteSummaryFragmentViewModel)
        viewModelOf(::FavouritesDrawerViewModel)
        // Both drawer view models are declared only in the favourites scope, so they cannot be
        // obtained from the SearchAddressActivity scope, which has its own drawer classes.
        viewModelOf(::FavouritesChooseOnMapDrawerViewModel)
        // The favourites map's events (a MapNotifier), shared by its choose-on-map drawer.
        scoped { createMapEvents(this, it) } bind MapEvents::class
        // One navigator per favourites screen, shared by the activity's and its pages' view models.
        scoped { SearchAddressFavouritesNavigator() }
        // The entrance sheet of favorites_activity's layout.
        viewModelOf(::FavouriteEntranceBottomSheetViewModel)
    }

    // One navigator per search-address screen, shared by the screen's view models.
    scope<SearchAddressActivity> {
        // Declared before the view models, but the order does not matter. Koin resolves a
        // definition only when it is requested, and by then every definition in the block is
        // registered.
        scoped { SearchAddressScreenNavigator() }
        viewModelOf(::SearchAddressActivityViewModel)
        viewModelOf(::SearchAddressLocationsPagerViewModel)
        // The search-page fragment view model here is a different class from the favourites one,
        // so each screen keeps its own search state while sharing its own scope's navigator.
        viewModelOf(::SearchAddressFragmentViewModel)
        viewModelOf(::SearchAddressSetOnMapFragmentViewModel)
        viewModelOf(::SearchAddressSetLocationOnMapViewModel)
        viewModelOf(::SearchAddressDrawerViewModel)
        viewModelOf(::SearchAddressChooseOnMapDrawerViewModel)
        // The map view model and the choose-on-map drawer resolve MapEvents in this scope, finding
        // the notifier declared on the next line before anything at the root.
        viewModelOf(::SearchAddressMapViewModel)
        // The screen's own map events (a MapNotifier), shared by its map and choose-on-map drawer.
        scoped { createMapEvents(this, it) } bind MapEvents::class
    }

    scope<ContactListActivity> {
        // The contact list declares only its view model, so any dependency it takes comes from the
        // root definitions.
        viewModelOf(::ContactListActivityViewModel)
    }

    // The choose-contact screen the route drawer opens, and the add-contact form it opens in turn.
    scope<ChooseContactActivity> {
        // Separate scopes for the choose-contact and add-contact activities mean nothing scoped in
        // one is reachable from the other.
        viewModelOf(::ChooseContactActivityViewModel)
    }

    scope<AddNewContactActivity> {
        // Like the choose-contact scope, this block declares only a view model, so everything it
        // takes is resolved at the root.
        viewModelOf(::AddNewContactActivityViewModel)
    }

    scope<RolloutServiceFlagsActivity> {
        viewModelOf(::RolloutServiceFlagsViewModel)
        // RolloutServiceRepository is built with no arguments and scoped to the flags screen. Each
        // opening of the screen starts from a new repository, and any state it holds is gone when
        // the activity's scope closes.
        scoped { createRolloutServiceRepository(this, it) }
    }

    scope<CouponsActivity> {
        // Coupons, outstanding balance, company list and self-registration screens each have a
        // one-entry scope, so their view models depend only on root definitions.
        viewModelOf(::CouponsActivityViewModel)
    }

    scope<OutstandingBalanceActivity> {
        viewModelOf(::OutstandingBalanceActivityViewModel)
    }

    scope<CompaniesListActivity> {
        viewModelOf(::CompaniesListActivityViewModel)
    }

    scope<SelfBusinessRegistrationActivity> {
        viewModelOf(::SelfBusinessRegistrationActivityViewModel)
    }

    scope<RideDetailsActivity> {
        viewModelOf(::RideDetailsActivityViewModel)
        // RideRequestViewModel is declared only in this scope. A request for it from any other
        // activity scope finds no definition in this module.
        viewModelOf(::RideRequestViewModel)
    }

    scope<BookingToolsWebViewActivity> {
        // The three company web-view screens below are separate activity types, so each builds its
        // own view model and none shares state with another.
        viewModelOf(::BookingToolsWebViewViewModel)
    }

    scope<SelfBusinessRegistrationWebViewActivity> {
        viewModelOf(::SelfBusinessRegistrationWebViewActivityViewModel)
    }

    scope<AddCompanyCreditCardWebViewActivity> {
        viewModelOf(::AddCompanyCreditCardWebViewActivityViewModel)
    }

    scope<Card3DSecureWebViewActivity> {
        // Two activity classes share the simple name Card3DSecureWebViewActivity. The alias
        // OrderFlowCard3DSecureWebViewActivity keeps their scopes apart, and each registers its
        // own view model class.
        viewModelOf(::Card3DSecureWebViewActivityViewModel)
    }

    scope<OrderFlowCard3DSecureWebViewActivity> {
        // WebViewActivityViewModel is also registered in the two plain web-view scopes further
        // down. Each registration builds its own instance for its activity, alongside the
        // order-flow 3-D Secure view model here.
        viewModelOf(::WebViewActivityViewModel)
        viewModelOf(::OrderFlowCard3DSecureWebViewActivityViewModel)
    }

    scope<GettTogetherWrapperActivity> {
        viewModelOf(::GettTogetherWrapperActivityViewModel)
    }

    scope<GettTogetherActivity> {
        // GettTogetherActivity reuses the wrapper's view model class. Because it is a separate
        // scope, the two activities never share an instance or its state.
        viewModelOf(::GettTogetherWrapperActivityViewModel)
    }

    scope<RideFlowActivityGettTogetherWrapper> {
        // This wrapper comes from the legacy package but is registered like the redesign screens,
        // with a view model resolved from its own scope.
        viewModelOf(::RideFlowActivityGettTogetherWrapperViewModel)
    }

    scope<SimpleWebViewActivity> {
        viewModelOf(::SimpleWebViewActivityViewModel)
    }

    scope<NewsFeedActivity> {
        viewModelOf(::NewsFeedActivityViewModel)
    }

    scope<InviteFriendsActivity> {
        viewModelOf(::InviteFriendsActivityViewModel)
    }

    scope<InternalSettingsActivity> {
        // InternalSettingsActivity and PreLoginToolsActivity are separate scopes with separate
        // view model classes, so nothing scoped is shared between the tools before and after
        // login.
        viewModelOf(::InternalSettingsActivityViewModel)
    }

    scope<PreLoginToolsActivity> {
        viewModelOf(::PreLoginInternalToolsActivityViewModel)
    }

    scope<SettingsActivity> {
        // The settings, payment settings, country selector and run screens below each hold just
        // their own view model.
        viewModelOf(::SettingsActivityViewModel)
    }

    scope<PaymentSettingsActivity> {
        viewModelOf(::PaymentSettingsActivityViewModel)
    }

    scope<CountrySelectorActivity> {
        viewModelOf(::CountrySelectorActivityViewModel)
    }

    scope<RunGettActivity> {
        viewModelOf(::RunGettActivityViewModel)
    }

    scope<ProfileActivity> {
        // ProfileActivityViewModel is scoped to the profile screen. EmailScreenHolderViewModel,
        // used for the email part, is a root factory near the end of the module.
        viewModelOf(::ProfileActivityViewModel)
    }

    scope<NotificationsSettingsActivity> {
        viewModelOf(::NotificationsSettingsViewModel)
    }

    scope<AccountSettingsActivity> {
        viewModelOf(::AccountSettingsActivityViewModel)
    }

    scope<AddCreditCardActivity> {
        // The view model, manager and saver are all looked up in this scope first, so a
        // constructor parameter of a type declared here gets this activity's instance.
        viewModelOf(::AddCreditCardActivityViewModel)
        // The manager and saver are per activity, so any card details kept in
        // `AddCreditCardManager` are gone once this scope is closed.
        scoped { createAddCreditCardManager(this, it) }
        // The helper passes the application plus three `scope.get()` results. Any of those types
        // declared in this scope resolves to this activity's instance rather than to a root one.
        scoped { createCreditCardSaver(this, it) }
    }

    scope<AdditionalFieldsWizardActivity> {
        viewModelOf(::AdditionalFieldsWizardViewModel)
        viewModelOf(::PackageDetailsScreenViewModel)
        viewModelOf(::CounterPickerScreenViewModel)
        viewModelOf(::AdditionalFieldsScreenViewModel)
        viewModelOf(::AdditionalFieldsFlightNumberScreenViewModel)
        // FutureOrderDateTimePickersViewModel is registered here and again in the GettActivity
        // scope, so the wizard's date and time pickers hold state separate from the main screen's.
        viewModelOf(::FutureOrderDateTimePickersViewModel)
        viewModelOf(::ContactDetailsScreenViewModel)
        // One wizard navigator per wizard scope, shared by the step view models that take it.
        // PackageDetailsActivity builds its own through the same helper, so the two flows never
        // drive each other's navigation.
        scoped { createAdditionalFieldsWizardNavigator(this, it) }
    }

    scope<LoyaltyProgramActivity> {
        viewModelOf(::LoyaltyProgramActivityViewModel)
    }

    scope<GameActivity> {
        // GameActivity and Game3DActivity both register GameActivityViewModel in their own scopes,
        // so each activity gets a separate instance.
        viewModelOf(::GameActivityViewModel)
    }

    scope<Game3DActivity> {
        viewModelOf(::GameActivityViewModel)
    }

    scope<RideSummaryActivity> {
        viewModelOf(::RideSummaryActivityViewModel)
    }

    scope<CompanyDetailedActivity> {
        viewModelOf(::CompanyDetailedActivityViewModel)
    }

    scope<FriendAcceptedOverlayActivity> {
        // The overlay shown when a friend accepts has its own scope, independent of the
        // GettTogether scopes above.
        viewModelOf(::FriendAcceptedOverlayActivityViewModel)
    }

    scope<MarkerDriveTestActivity> {
        viewModelOf(::MarkerDriveTestViewModel)
    }

    scope<MockMapActivity> {
        // A test-only map screen that still needs the same MapEvents type as the real map screens.
        viewModelOf(::MockMapActivityViewModel)
        // These map events belong to MockMapActivity alone and start empty each time that scope is
        // created.
        scoped { createMapEvents(this, it) } bind MapEvents::class
    }

    scope<SearchActivity> {
        // All four container view models and the sub-menu view model share the scope's SearchStore
        // and MapEvents wherever their constructors ask for those types.
        viewModelOf(::SearchActivityViewModel)
        viewModelOf(::SearchScreenContainerViewModel)
        viewModelOf(::SearchSummeryScreenContainerViewModel)
        viewModelOf(::SearchOnMapScreenContainerViewModel)
        viewModelOf(::SearchOnMapMapViewModel)
        // FavouritesSubMenuViewModel is declared here and in the GettActivity scope, so the search
        // screen and the main screen never share one.
        viewModelOf(::FavouritesSubMenuViewModel)
        // SearchStore is scoped, so the containers of one SearchActivity see the same store, while
        // a new search activity gets a new store from the no-argument helper.
        scoped { createSearchStore(this, it) }
        // This is a separate `MapEvents` from GettActivity's, even though the type is the
        // same, because it is bound to the SearchActivity scope.
        scoped { createSearchMapEvents(this, it) } bind MapEvents::class
    }

    scope<EditProfileNameActivity> {
        // Both the base class and the concrete edit-name view model are registered, so either type
        // can be requested in this scope, and each type gives its own instance.
        viewModelOf(::BaseEditProfileNameViewModel)
        viewModelOf(::EditProfileNameActivityViewModel)
    }

    scope<UserRegistrationActivity> {
        // The registration flow's email screen and name screen are separate view models that
        // coordinate through the shared UserRegistrationNavigator declared below.
        viewModelOf(::EmailRegistrationScreenViewModel)
        viewModelOf(::UserRegistrationActivityViewModel)
        viewModelOf(::EditProfileNameRegistrationViewModel)
        // Registration screens share this navigator for the lifetime of the UserRegistrationActivity
        // scope, so it is reset for each new registration activity.
        scoped { UserRegistrationNavigator() }
    }

    scope<OrderPaymentOptionsActivity> {
        // The payment-options screen declares only its view model, so everything it takes comes
        // from the root definitions.
        viewModelOf(::OrderPaymentOptionsActivityViewModel)
    }

    scope<GettActivity> {
        // The largest scope: every drawer, map and button view model of the main screen lives here
        // so that they can share the scoped MapEvents and OrderStateInteractor at the end of the
        // block. A new view model for this screen must be registered here or at the root, or its
        // lookup fails.
        viewModelOf(::GettActivityViewModel)
        viewModelOf(::HomeSearchDrawerModel)
        viewModelOf(::SearchOnMapDrawerModel)
        viewModelOf(::ConfirmationDrawerModel)
        viewModelOf(::AdditionalFieldsDrawerModel)
        viewModelOf(::FutureOrderButtonViewModel)
        viewModelOf(::FutureOrderDateTimePickersViewModel)
        viewModelOf(::HomePromotionRowViewModel)
        viewModelOf(::RideMarketingViewModel)
        // GettMapViewModel and the three map-logic view models below, where they ask for
        // MapEvents, get this scope's own notifier rather than one from another activity.
        viewModelOf(::GettMapViewModel)
        viewModelOf(::SearchScreenDrawerViewModel)
        viewModelOf(::PlanRideViewModel)
        viewModelOf(::FavouritesSubMenuViewModel)
        viewModelOf(::HomeScreenErrorDrawerViewModel)
        viewModelOf(::HomeMapLogicViewModel)
        viewModelOf(::ConfirmationMapLogicViewModel)
        viewModelOf(::RideMapLogicViewModel)
        viewModelOf(::ChooseOnMapDrawerViewModel)
        viewModelOf(::RouteDrawerViewModel)
        viewModelOf(::ClassSelectorDrawerViewModel)
        viewModelOf(::ConfirmOrderButtonViewModel)
        viewModelOf(::PricingDrawerViewModel)
        viewModelOf(::PaymentSwitcherPrivateViewModel)
        viewModelOf(::PaymentSwitcherBusinessViewModel)
        viewModelOf(::ConfirmationErrorsDrawerViewModel)
        viewModelOf(::AdditionalFieldsDrawerViewModel)
        viewModelOf(::MandatoryPickupDrawerViewModel)
        viewModelOf(::RideRequestDrawerViewModel)
        viewModelOf(::ClassHighlightsDrawerViewModel)
        viewModelOf(::ProvidersInfoDrawerViewModel)
        viewModelOf(::GettRideRequestOptionsButtonViewModel)
        viewModelOf(::GettMenuArrowButtonViewModel)
        // Two classes share the simple name GettMenuArrowButtonViewModel, one in the `viewmodels`
        // package and one in `views`. The import alias lets both be imported, so these two lines
        // register two different classes.
        viewModelOf(::GettMenuArrowButtonViewViewModel)
        viewModelOf(::HomeAccountSwitcherViewModel)
        // RideDrawerModel and the ride drawer view models that follow are part of the same scope
        // as the home and confirmation drawers. They see the same shared interactor instead of a
        // separate ride-only one.
        viewModelOf(::RideDrawerModel)
        viewModelOf(::DriverInfoDrawerViewModel)
        viewModelOf(::RideStatusDrawerViewModel)
        viewModelOf(::FleetInfoDrawerViewModel)
        viewModelOf(::FleetPickupInstructionsDrawerViewModel)
        viewModelOf(::LookingForTaxiDrawerViewModel)
        viewModelOf(::MandatoryPickupInfoDrawerViewModel)
        viewModelOf(::PaymentInfoDrawerViewModel)
        viewModelOf(::RatingBarDrawerViewModel)
        viewModelOf(::LegalClarityNoteDrawerViewModel)
        viewModelOf(::MarketingBannerDrawerViewModel)
        viewModelOf(::RideInformationDrawerViewModel)
        viewModelOf(::RouteInfoDrawerViewModel)
        viewModelOf(::ShareRideDrawerViewModel)
        viewModelOf(::ChatWithUsDrawerViewModel)
        viewModelOf(::RideBannerViewModel)
        viewModelOf(::RideInfoDrawerViewModel)
        viewModelOf(::RideFlowCancelButtonViewModel)
        viewModelOf(::PickupConfirmationMapViewModel)
        // PickupConfirmationMapViewModel and ServiceBarViewModel are declared only in this scope,
        // so they can be obtained only from a GettActivity scope.
        viewModelOf(::ServiceBarViewModel)
        // Each activity scope that declares `MapEvents` (EditRoute, MockMap, Search and this
        // one) gets its own instance. Map state set in SearchActivity is therefore not visible
        // here. Within this scope, all the map and drawer view models share the one instance.
        scoped { createOrderMapEvents(this, it) } bind MapEvents::class
        // This definition takes precedence over the root `OrderStateInteractor` factory below,
        // because lookups from the GettActivity scope check the scope before the root.
        // Every consumer inside GettActivity therefore shares one interactor, while consumers
        // elsewhere each get a fresh one. Deleting this line would quietly split state across
        // GettActivity's drawers.
        scoped { createOrderStateInteractor(this, it) }
    }

    // Singles are built once, on first request, and then shared by every scope and activity for
    // the life of the Koin application.
    // Each `get()` takes its type from the constructor parameter in that position, so all nine
    // types need definitions here; Koin throws when one is missing.
    // The view models of screens that nothing else here registers. The old screens (legacy BaseWebActivity,
    // WebViewActivity, DriverInfoActivity, CancellationPolicyActivityLegacy, the tariffs screens) share one.
    viewModelOf(::OldActivityDefaultViewModel)
    // The web screens built on the redesign BaseWebActivity (the legacy EulaActivity) share one too.
    viewModelOf(::BaseWebActivityViewModel)
    // ContactDetailsActivity has its own scope, while ContactDetailsScreenViewModel lives in the
    // wizard scope. They are separate classes and share nothing through Koin.
    scope<ContactDetailsActivity> {
        viewModelOf(::ContactDetailsActivityViewModel)
    }
    // Editing the destination during a ride uses a scope unrelated to EditRouteActivity's, so it
    // gets none of that scope's navigator or map events.
    scope<EditDestinationDuringRideActivity> {
        viewModelOf(::EditDestinationDuringRideActivityViewModel)
    }
    scope<BusinessAccountActivity> {
        // BusinessAccountActivity and RideInfoActivity each register only their view model.
        viewModelOf(::BusinessAccountActivityViewModel)
    }
    scope<RideInfoActivity> {
        viewModelOf(::RideInfoActivityViewModel)
    }
    scope<AdditionalFieldsActivity> {
        // The redesign AdditionalFieldsActivity and the order-flow one, imported under an alias,
        // both use AdditionalFieldsActivityViewModel, but each scope builds its own instance.
        viewModelOf(::AdditionalFieldsActivityViewModel)
    }
    scope<OrderFlowAdditionalFieldsActivity> {
        viewModelOf(::AdditionalFieldsActivityViewModel)
    }
    scope<FutureOrPastRideActivity> {
        // FutureOrPastRideActivity and the flight-number activity below hold one view model each,
        // with dependencies from the root.
        viewModelOf(::FutureOrPastRideActivityViewModel)
    }
    scope<AdditionalFieldsFlightNumberActivity> {
        viewModelOf(::AdditionalFieldsFlightNumberActivityViewModel)
    }
    scope<PackageDetailsActivity> {
        // PackageDetailsScreenViewModel also lives in the wizard scope. When hosted by
        // PackageDetailsActivity, it gets this scope's own navigator, a different object from any
        // wizard's.
        viewModelOf(::PackageDetailsScreenViewModel)
        scoped { createAdditionalFieldsWizardNavigator(this, it) }
    }
    scope<RedesignWebViewActivity> {
        // RedesignWebViewActivity and OrderFlowWebViewActivity alias two classes both named
        // WebViewActivity. Each of the two scopes builds its own WebViewActivityViewModel.
        viewModelOf(::WebViewActivityViewModel)
    }
    scope<OrderFlowWebViewActivity> {
        viewModelOf(::WebViewActivityViewModel)
    }
    scope<MockSearchAddressActivity> {
        // The mock search activity and its fragment each get their own view model. This block
        // declares nothing else, so their dependencies come from the root.
        viewModelOf(::MockSearchAddressViewModel)
        viewModelOf(::MockSearchAddressFragmentViewModel)
    }
    scope<RedesignCancellationPolicyActivityLegacy> {
        // The alias keeps this redesign CancellationPolicyActivityLegacy apart from any other
        // class of that name. Its scope holds only its view model.
        viewModelOf(::CancellationPolicyActivityLegacyViewModel)
    }
    scope<RedesignDriverInfoActivity> {
        // The alias RedesignDriverInfoActivity keeps this activity separate from
        // DriverDetailsViewModel, which is a root factory below.
        viewModelOf(::DriverInfoActivityViewModel)
    }
    scope<com.veldevia.android.redesign.ui.splash.SplashActivity> {
        // SplashActivity is written out in full rather than imported. The scope is still keyed on
        // that class.
        viewModelOf(::SplashActivityViewModel)
    }
    scope<FakeMainActivity> {
        // FakeMainActivity has its own scope and view model like every other screen here.
        viewModelOf(::FakeMainActivityViewModel)
    }

    // Root singles are created on first request, and the `get()` calls inside them resolve against
    // the root scope. An activity-scoped definition is therefore never what a single receives.
    single { createUserSessionManager(this, it) }
    // GettFlow is one app-wide instance. The ComposeSearchInteractor factory below takes
    // `actionProcessor` from this instance, so every such interactor works on the same processor.
    single { createGettFlow(this, it) }
    // LocationRepository is app-wide, while LocationRepository2 below is a factory that builds a
    // new object on each resolution.
    single { createLocationRepository(this, it) }
    // Because this is a single, its helper runs once, and the CoroutineScope it creates is made
    // only once.
    single { createIntercomRepository(this, it) }
    // ActivityTracker is built with no arguments and shared by every consumer for the life of the
    // Koin application.
    single { createActivityTracker(this, it) }
    // Built inline with two `get()` calls whose types follow LiveActivityManager's constructor.
    // The LiveActivityHelper single on the next line is a separate object with one dependency of
    // its own.
    single { LiveActivityManager(get(), get()) }
    single { createLiveActivityHelper(this, it) }
    // PushRepository and ApiClient are singles, so every factory below that asks for either type
    // receives the one shared instance.
    single { createPushRepository(this, it) }
    single { createApiClient(this, it) }
    // The 3-D Secure consent calls of the order button (ConfirmOrderButtonViewModel's second argument).
    single { Card3DSRepository(get()) }
    // Bound to the Subscriber type, so the `Subscriber` parameter of OrderStateInteractor resolves
    // here. As a single, every OrderStateInteractor shares this one instance.
    single<Subscriber> { PubNubSubscriptionFactory() }
    // One channel from the screen view models to the screen hosting them: every view model that
    // takes a UiNotifier posts to the same one the host subscribes to.
    single { UiNotifier() }
    // Named in full from the unnamed package and built with no arguments. As a single, it is
    // shared by every screen that selects a company.
    single { unnamed.CompanySelectionRepository() }
    // A single with one dependency, so any state it keeps is shared app-wide, unlike the
    // per-activity AddCreditCardManager.
    single { unnamed.CreditCardRepository(get()) }
    // At the root, OrderStateInteractor is a factory. A request from outside a GettActivity scope
    // gets a new interactor each time, built by the same helper that GettActivity's scoped
    // definition uses.
    factory { createOrderStateInteractor(this, it) }
    factory { createLocationRepository2(this, it) }
    factory { createGooglePayHelper(this, it) }
    // RoutePricingUseCase is rebuilt on every request from three resolved dependencies, so two
    // consumers never share an instance.
    factory { RoutePricingUseCase(get(), get(), get()) }
    // Two interactors are named SearchInteractor: this one from the redesign interactors package,
    // and the unnamed one imported as ComposeSearchInteractor. Both are factories.
    factory { SearchInteractor(get(), get(), get()) }
    // The search screens' interactor of the start path (unnamed.SearchInteractor) works on the order flow's
    // OrderConfirmationViewModel, which only GettFlow holds (its actionProcessor).
    factory { ComposeSearchInteractor(get(), get<GettFlow>().actionProcessor, get()) }
    // GeocodeRepository takes two resolved dependencies. As a factory, each consumer gets its own.
    factory { GeocodeRepository(get(), get()) }
    factory { createPlacesApiClient(this, it) }
    // RideRepository and the repository factories that follow create a new object on each request.
    // A cache held inside one is not seen by other consumers.
    factory { RideRepository() }
    factory { OrderRepository(get()) }
    factory { RideOrderRepository(get()) }
    factory { UserRemoteDataSource(get()) }
    factory { PaymentMethodRepository(get()) }
    factory { FavouritesManager(get()) }
    // MarketingSubscriptionsUpdater is a factory with two resolved dependencies, so each caller
    // gets a fresh updater.
    factory { MarketingSubscriptionsUpdater(get(), get()) }
    factory { createSpsSessionRepository(this, it) }
    factory { createAccountVerificationRepository(this, it) }
    // CreditCardPaymentMapper is a root factory even though it is imported from the credit-card
    // screen's package.
    factory { createCreditCardPaymentMapper(this, it) }
    // ContactsRepository receives the application context straight from Koin rather than through
    // `get()`.
    factory { ContactsRepository(androidApplication()) }
    // PaymentMethodStore is a factory, so two consumers asking for it receive two different
    // stores, and data put into one is not visible through the other.
    factory { PaymentMethodStore() }
    // A root view model definition, so it can be resolved from the root or from any activity scope
    // that does not define the type itself.
    viewModelOf(::LocationServiceViewModel)
    // SideDrawerView is hosted by GettActivity and by the legacy map activities (RideFlowActivity),
    // so its view model is declared at the root, where every activity scope finds it.
    viewModelOf(::SideDrawerViewModel)
    // These view models use `factory` rather than `viewModelOf`: Koin builds a new object each
    // time one is resolved and keeps no reference to it.
    factory { PaymentAccountSwitcherBottomViewModel(get(), get()) }
    factory { CompanySelectorBottomSheetViewModel(get()) }
    factory { PriceBreakDownBottomViewModel(get(), get()) }
    // RatingReasonsViewModel gets the application from Koin plus one resolved dependency.
    factory { RatingReasonsViewModel(androidApplication(), get()) }
    // SafetyToolkitViewModel takes four resolved dependencies. ReportSafetyIssueViewModel below is
    // a separate factory and never shares an instance with it.
    factory { SafetyToolkitViewModel(get(), get(), get(), get()) }
    factory { EmailScreenHolderViewModel(get()) }
    factory { DriverDetailsViewModel(get(), get()) }
    factory { ReportSafetyIssueViewModel(get(), get()) }
    // PromotionsRepositoryBase and PromotionsRpcRepository are independent factories with one
    // dependency each, so every request gets a new repository.
    factory { PromotionsRepositoryBase(get()) }
    factory { PromotionsRpcRepository(get()) }
    // GrpcChannelProvider is a factory with no arguments, so each resolution creates a new
    // provider, and consumers that resolve it separately never share one.
    factory { GrpcChannelProvider() }
}

/**
 * Every helper below takes the calling Scope and the ParametersHolder Koin passes to the
 * definition lambda, and none reads the holder, so parameters supplied at injection have no
 * effect. `androidApplication()` throws if Koin was started without an Android context.
 */
private fun createRideHistoryItemFactory(scope: Scope, it: ParametersHolder): RideHistoryItemFactory {
    return RideHistoryItemFactory(scope.androidApplication())
}

/**
 * Both arguments come from `scope.get()` on the RidesHistoryActivity scope. Types declared there,
 * such as the item factory and the defaults, resolve to that activity's instances before the root
 * is tried.
 */
private fun createRideHistoryController(scope: Scope, it: ParametersHolder): RideHistoryController {
    return RideHistoryController(scope.get(), scope.get())
}

/**
 * No arguments, so each history scope receives defaults built purely by the constructor.
 */
private fun createHistoryDefaults(scope: Scope, it: ParametersHolder): HistoryDefaults {
    return HistoryDefaults()
}

/**
 * PushRepository takes no arguments. Because it backs a single, this runs once per Koin
 * application.
 */
private fun createPushRepository(scope: Scope, it: ParametersHolder): PushRepository {
    return PushRepository()
}

/**
 * Built on the application context, so the app-wide client holds no reference to any activity.
 */
private fun createApiClient(scope: Scope, it: ParametersHolder): ApiClient {
    return ApiClient(scope.androidApplication())
}

/**
 * No arguments. Each AddCreditCardActivity scope gets a fresh manager from this call.
 */
private fun createAddCreditCardManager(scope: Scope, it: ParametersHolder): AddCreditCardManager {
    return AddCreditCardManager()
}

/**
 * A new store per SearchActivity scope, with nothing carried over from an earlier search activity.
 */
private fun createSearchStore(scope: Scope, it: ParametersHolder): SearchStore {
    return SearchStore()
}

/**
 * No arguments. Called once per RolloutServiceFlagsActivity scope.
 */
private fun createRolloutServiceRepository(scope: Scope, it: ParametersHolder): RolloutServiceRepository {
    return RolloutServiceRepository()
}

/**
 * The application context plus three `scope.get()` results, typed by position from
 * CreditCardSaver's constructor and resolved in the AddCreditCardActivity scope first.
 */
private fun createCreditCardSaver(scope: Scope, it: ParametersHolder): CreditCardSaver {
    return CreditCardSaver(scope.androidApplication(), scope.get(), scope.get(), scope.get())
}

/**
 * No arguments. Because it backs a single, every consumer sees the one LocationRepository.
 */
private fun createLocationRepository(scope: Scope, it: ParametersHolder): LocationRepository {
    return LocationRepository()
}

/**
 * One dependency, resolved in the JoinExistingAccountActivity scope and then the root.
 */
private fun createJoinExistingAccountViewModel(scope: Scope, it: ParametersHolder): JoinExistingAccountViewModel {
    return JoinExistingAccountViewModel(scope.get())
}

/**
 * Uses the application context. Because it backs a factory, a new mapper is built on every
 * request.
 */
private fun createCreditCardPaymentMapper(scope: Scope, it: ParametersHolder): CreditCardPaymentMapper {
    return CreditCardPaymentMapper(scope.androidApplication())
}

/**
 * One resolved dependency, built anew on each request since this backs a factory.
 */
private fun createAccountVerificationRepository(scope: Scope, it: ParametersHolder): AccountVerificationRepository {
    return AccountVerificationRepository(scope.get())
}

/**
 * Uses `androidContext()`, the context Koin was started with, while most helpers use
 * `androidApplication()`. When Koin is started with the Application object, both give that same
 * object.
 */
private fun createGooglePayHelper(scope: Scope, it: ParametersHolder): GooglePayHelper {
    return GooglePayHelper(scope.androidContext())
}

/**
 * Ten arguments: the application, then nine `scope.get()` calls typed by position from
 * UserSessionManager's constructor. Because this backs a single, `scope` is the root, so each of
 * those types needs a root definition, and a missing one throws the first time the manager is
 * requested rather than at startup.
 */
private fun createUserSessionManager(scope: Scope, it: ParametersHolder): UserSessionManager {
    return UserSessionManager(
        scope.androidApplication(), scope.get(), scope.get(), scope.get(), scope.get(),
        scope.get(), scope.get(), scope.get(), scope.get(), scope.get()
    )
}

/**
 * One resolved dependency. As a factory, each consumer gets its own session repository.
 */
private fun createSpsSessionRepository(scope: Scope, it: ParametersHolder): SpsSessionRepository {
    return SpsSessionRepository(scope.get())
}

/**
 * Three root-resolved dependencies. As a single, the same GettFlow, and so the same
 * actionProcessor, is seen everywhere.
 */
private fun createGettFlow(scope: Scope, it: ParametersHolder): GettFlow {
    return GettFlow(scope.get(), scope.get(), scope.get())
}

/**
 * No arguments. Each call yields a new navigator, which is why the wizard scope and the
 * package-details scope end up with separate ones.
 */
private fun createAdditionalFieldsWizardNavigator(scope: Scope, it: ParametersHolder): AdditionalFieldsWizardNavigator {
    return AdditionalFieldsWizardNavigator()
}

/**
 * Runs once because IntercomRepository is a single, so exactly one IO-dispatched CoroutineScope is
 * created and handed to it.
 */
private fun createIntercomRepository(scope: Scope, it: ParametersHolder): IntercomRepository {
    // Supervisor job keeps one failed child from cancelling the whole scope
    return IntercomRepository(
        scope.androidApplication(), CoroutineScope(Dispatchers.IO + SupervisorJob())
    )
}

/**
 * No arguments. As a factory, a new PlacesApiClient is built on every request.
 */
private fun createPlacesApiClient(scope: Scope, it: ParametersHolder): PlacesApiClient {
    return PlacesApiClient()
}

/**
 * One resolved dependency, looked up at the root because this backs a single.
 */
private fun createLiveActivityHelper(scope: Scope, it: ParametersHolder): LiveActivityHelper {
    return LiveActivityHelper(scope.get())
}

/**
 * One resolved dependency. As a factory, each request builds a new LocationRepository2, unlike the
 * single LocationRepository.
 */
private fun createLocationRepository2(scope: Scope, it: ParametersHolder): LocationRepository2 {
    return LocationRepository2(scope.get())
}

/**
 * This and the other MapEvents factories each return a new MapNotifier (a MapEvents, bound under
 * both names, so the one instance of a scope serves either type), so consumers obtained through
 * different factories never hold the same object.
 */
private fun createMapEvents(scope: Scope, it: ParametersHolder): MapNotifier {
    return MapNotifier()
}

/**
 * Same body as createMapEvents and used by the SearchActivity scope. Each call still makes a new
 * MapNotifier, so the result is one per scope.
 */
private fun createSearchMapEvents(scope: Scope, it: ParametersHolder): MapNotifier {
    return MapNotifier()
}

/**
 * Used by the GettActivity scope. It returns a new MapNotifier per call, so the main screen's map
 * events are never the search screen's.
 */
private fun createOrderMapEvents(scope: Scope, it: ParametersHolder): MapNotifier {
    return MapNotifier()
}

/**
 * No arguments, so a new login activity scope always starts its shared LoginViewModel from
 * constructor defaults.
 */
private fun createLoginViewModel(scope: Scope, it: ParametersHolder): LoginViewModel {
    return LoginViewModel()
}

/**
 * Called by the GettActivity scoped definition and by the root factory. The five `scope.get()`
 * calls resolve in the scope that invokes the helper, so an interactor built from the root scope
 * cannot see GettActivity-scoped types such as its MapEvents.
 */
private fun createOrderStateInteractor(scope: Scope, it: ParametersHolder): OrderStateInteractor {
    return OrderStateInteractor(scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
}

/**
 * No arguments. Backs a single, so one tracker serves the whole application.
 */
private fun createActivityTracker(scope: Scope, it: ParametersHolder): ActivityTracker {
    return ActivityTracker()
}
