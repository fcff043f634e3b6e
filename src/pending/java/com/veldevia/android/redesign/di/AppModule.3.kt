package com.veldevia.android.redesign.di

import android.content.Context
import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.network.grpc.poc.PromotionsRpcRepository
import com.veldevia.android.redesign.repositories.ContactsRepository
import com.veldevia.android.redesign.services.liveactivity.manager.LiveActivityManager
import com.veldevia.android.redesign.ui.creditcard.CreditCardPaymentMapper
import com.veldevia.android.redesign.ui.driverdetails.DriverDetailsViewModel
import com.veldevia.android.redesign.ui.gett.bottomsheet.paymentswitcher.PaymentAccountSwitcherBottomViewModel
import com.veldevia.android.redesign.ui.gett.drawer.confirmation.views.pricebreakdown.PriceBreakDownBottomViewModel
import com.veldevia.android.redesign.ui.gett.viewmodels.RatingReasonsViewModel
import com.veldevia.android.redesign.ui.profile.email.EmailScreenHolderViewModel
import com.veldevia.android.redesign.ui.safety.ReportSafetyIssueViewModel
import com.veldevia.android.redesign.ui.safety.SafetyToolkitViewModel
import org.koin.android.ext.koin.androidApplication
import org.koin.core.module.Module
import org.koin.dsl.module
import unnamed.ApiClient
import unnamed.ApiRepository
import unnamed.GeocodeRepository
import unnamed.GettFlow
import unnamed.GooglePayHelper
import unnamed.GrpcChannelProvider
import unnamed.LiveActivityHelper
import unnamed.LocationRepository
import unnamed.PaymentMethodRepository
import unnamed.PaymentMethodStore
import unnamed.PlacesApiClient
import unnamed.PromotionsRepositoryBase
import unnamed.PubNubSubscriptionFactory
import unnamed.RideOrderRepository
import unnamed.RideRepository
import unnamed.RoutePricingUseCase
import unnamed.SearchInteractor
import unnamed.Subscriber
import unnamed.UserApiRepository
import unnamed.UserRemoteDataSource
import unnamed.UserSessionManager

val AppModule = module { configureAppModule(this) }

// Registers the app's dependencies with Koin.
private fun configureAppModule(module: Module) {

    // A single, so one LiveActivityManager exists per Koin container and all callers share it.
    // get<Context>() resolves only if an Android context was given when Koin started.
    module.single {
        LiveActivityManager(
            context = get<Context>(),
            helper = get<LiveActivityHelper>()
        )
    }

    // Bound to the Subscriber type, so get<Subscriber>() below resolves here. As a single, every
    // OrderStateInteractor shares this one instance.
    module.single<Subscriber> { PubNubSubscriptionFactory() }

    // A factory gives a new interactor on each get(), but all of them use the same Subscriber
    // single.
    module.factory {
        OrderStateInteractor(
            get<GooglePayHelper>(),
            get<LocationRepository>(),
            get<UserSessionManager>(),
            get<RideRepository>(),
            get<Subscriber>()
        )
    }

    module.factory {
        RoutePricingUseCase(
            userSessionManager = get<UserSessionManager>(),
            repository = get<RideRepository>(),
            analytics = get<GettFlow>()
        )
    }

    module.factory {
        SearchInteractor(
            geoCodeRepository = get<GeocodeRepository>(),
            searchAnalytics = get<GettFlow>(),
            userSessionManager = get<UserSessionManager>()
        )
    }

    module.factory {
        GeocodeRepository(
            placesApiClient = get<PlacesApiClient>(),
            geocodeApiClient = get<ApiClient>()
        )
    }
    module.factory { RideRepository(apiClient = get<ApiClient>()) }
    module.factory { UserRemoteDataSource(apiClient = get<ApiClient>()) }
    module.factory { PaymentMethodRepository(get<ApiClient>()) }
    module.factory { RideOrderRepository(get<ApiClient>()) }
    module.factory { ApiRepository(get<ApiClient>()) }
    // androidApplication() passes the Application context, not an Activity's, so the repository
    // holds nothing tied to one screen. It throws if Koin was started without an Android context.
    module.factory { ContactsRepository(androidApplication()) }

    module.factory { UserApiRepository(get<ApiClient>(), get<UserSessionManager>()) }
    // A factory, so each get() returns a new, separate PaymentMethodStore and callers share no
    // store state.
    module.factory { PaymentMethodStore() }
    module.factory { CreditCardPaymentMapper(context = androidApplication()) }

    module.factory {
        PaymentAccountSwitcherBottomViewModel(
            analytics = get<GettFlow>(),
            userSessionManager = get<UserSessionManager>()
        )
    }

    module.factory {
        PriceBreakDownBottomViewModel(
            analytics = get<GettFlow>(),
            userSessionManager = get<UserSessionManager>()
        )
    }

    module.factory { RatingReasonsViewModel(application = androidApplication(), userSessionManager = get<UserSessionManager>()) }

    module.factory {
        SafetyToolkitViewModel(
            analytics = get<GettFlow>(),
            userSessionManager = get<UserSessionManager>(),
            rideRepository = get<RideOrderRepository>(),
            userRemoteDataSource = get<UserRemoteDataSource>()
        )
    }

    module.factory {
        EmailScreenHolderViewModel(
            userSessionManager = get<UserSessionManager>()
        )
    }

    module.factory {
        DriverDetailsViewModel(
            analytics = get<GettFlow>(),
            userSessionManager = get<UserSessionManager>()
        )
    }

    module.factory {
        ReportSafetyIssueViewModel(
            userSessionManager = get<UserSessionManager>(),
            userRemoteDataSource = get<UserRemoteDataSource>()
        )
    }

    // Koin looks up definitions at get() time, not when they are declared. So GrpcChannelProvider,
    // declared below, still resolves, and order within this module does not matter.
    module.factory { PromotionsRepositoryBase(channelProvider = get<GrpcChannelProvider>()) }
    module.factory { PromotionsRpcRepository(rpcRepository = get<PromotionsRepositoryBase>()) }
    module.factory { GrpcChannelProvider() }
}
