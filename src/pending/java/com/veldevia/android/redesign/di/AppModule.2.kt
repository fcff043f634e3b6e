package com.veldevia.android.redesign.di

import com.veldevia.android.redesign.interactors.OrderStateInteractor
import com.veldevia.android.redesign.model.rolloutservice.RolloutServiceRepository
import com.veldevia.android.redesign.repositories.IntercomRepository
import com.veldevia.android.redesign.ui.additionalFields.wizard.AdditionalFieldsWizardNavigator
import com.veldevia.android.redesign.ui.creditcard.CreditCardPaymentMapper
import com.veldevia.android.redesign.ui.creditcard.CreditCardSaver
import com.veldevia.android.redesign.ui.login.LoginViewModel
import com.veldevia.android.redesign.ui.search.SearchStore

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.koin.android.ext.koin.androidApplication
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

import unnamed.PlacesApiClient
import unnamed.JoinExistingAccountViewModel
import unnamed.AccountVerificationRepository
import unnamed.HistoryDefaults
import unnamed.RideHistoryItemFactory
import unnamed.SpsSessionRepository
import unnamed.ActivityTracker
import unnamed.LiveActivityHelper
import unnamed.LocationRepository
import unnamed.ApiClient
import unnamed.AddCreditCardManager
import unnamed.ScopedStateHolder
import unnamed.MapEvents
import unnamed.LocationRepository2
import unnamed.PushRepository
import unnamed.RideHistoryController
import unnamed.ScopedDataHolder
import unnamed.GooglePayHelper
import unnamed.GettFlow
import unnamed.zy0
import unnamed.UserSessionManager

/**
 * androidApplication() returns the context given to Koin at startup as an Application and throws
 * if Koin was started without an Android context.
 */
private fun createRideHistoryItemFactory(scope: Scope, it: ParametersHolder): RideHistoryItemFactory {
    return RideHistoryItemFactory(scope.androidApplication())
}

private fun _createRideHistoryController(scope: Scope, it: ParametersHolder): RideHistoryController {
    // Both arguments are resolved by type from the same scope; which definition each gets follows
    // the constructor's parameter types, not registration order.
    return RideHistoryController(scope.get(),scope.get())
}

private fun _createHistoryDefaults(scope: Scope, it: ParametersHolder): HistoryDefaults {
    return HistoryDefaults()
}

private fun cratePushRepository(scope: Scope, it: ParametersHolder): PushRepository{
    return PushRepository()
}

private fun _createApiClient(scope: Scope, it: ParametersHolder): ApiClient{
    return ApiClient(scope.androidApplication())
}

private fun _createAddCreditCardManager(scope: Scope, it: ParametersHolder): AddCreditCardManager {
    return AddCreditCardManager()
}

private fun createSearchStore(scope: Scope, it: ParametersHolder): SearchStore{
    return SearchStore()
}

private fun createScopedDataHolder(scope: Scope, it: ParametersHolder): ScopedDataHolder{
    return ScopedDataHolder()
}

private fun _createMapEvents(scope: Scope, it: ParametersHolder): MapEvents {
    return MapEvents()
}

private fun _createRolloutServiceRepository(scope: Scope, it: ParametersHolder): RolloutServiceRepository{
    return RolloutServiceRepository()
}

private fun createCreditCardSaver(scope: Scope, it: ParametersHolder): CreditCardSaver {
    return CreditCardSaver(scope.androidApplication(),scope.get(),scope.get(),scope.get())
}

private fun _crateLocationRepository(scope: Scope, it: ParametersHolder): LocationRepository{
    return LocationRepository()
}

private fun createJoinExistingAccountViewModel(scope: Scope, it: ParametersHolder): JoinExistingAccountViewModel{
    return JoinExistingAccountViewModel(scope.get())
}

private fun createCreditCardPaymentMapper(scope: Scope, it: ParametersHolder): CreditCardPaymentMapper {
    return CreditCardPaymentMapper()
}

private fun createAccountVerificationRepository(scope: Scope, it: ParametersHolder): AccountVerificationRepository{
    return AccountVerificationRepository(scope.get())
}

/**
 * Takes the startup context as a plain Context, whereas the other Android-backed factories here
 * need it to be the Application.
 */
private fun createGooglePayHelper(scope: Scope, it: ParametersHolder): GooglePayHelper {
    return GooglePayHelper(scope.androidContext())
}

/**
 * Each scope.get() takes its type from the constructor parameter in that position, so all nine
 * types need definitions in this scope; Koin throws when one is missing.
 */
private fun _createUserSessionManager(scope: Scope, it: ParametersHolder): UserSessionManager{
   return  UserSessionManager(scope.androidApplication(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get(),scope.get())
}

private fun _crateSpsSessionRepository(scope: Scope, it: ParametersHolder): SpsSessionRepository{
    return SpsSessionRepository(scope.get())
}

private fun creategGettFlow(scope: Scope, it: ParametersHolder): GettFlow{
    return GettFlow(scope.get(),scope.get(),scope.get())
}

private fun _createAdditionalFieldsWizardNavigator(scope: Scope, it: ParametersHolder): AdditionalFieldsWizardNavigator{
    return AdditionalFieldsWizardNavigator()
}

/**
 * Each call builds a fresh CoroutineScope, so every IntercomRepository instance runs its
 * coroutines in a scope of its own rather than a shared one.
 */
private fun _createIntercomRepository(scope: Scope, it: ParametersHolder): IntercomRepository{
    // Supervisor job keeps one failed child from cancelling the whole scope
    return IntercomRepository(scope.androidApplication(),scope.get(),CoroutineScope(zy0.b() + SupervisorJob()),scope.get())
}

private fun createPlacesApiClient(scope: Scope, it: ParametersHolder): PlacesApiClient{
    return PlacesApiClient()
}

private fun _createLiveActivityHelper(scope: Scope, it: ParametersHolder): LiveActivityHelper{
    return LiveActivityHelper(scope.get())
}

private fun _createLocationRepository2(scope: Scope, it: ParametersHolder): LocationRepository2{
    return LocationRepository2(scope.get())
}

/**
 * This and the other MapEvents factories each return a new instance, so consumers obtained through
 * different factories never hold the same object.
 */
private fun createMapEvents(scope: Scope, it: ParametersHolder): MapEvents{
    return MapEvents()
}

private fun createSearchMapEvents(scope: Scope, it: ParametersHolder): MapEvents{
    return MapEvents()
}

private fun createOrderMapEvents(scope: Scope, it: ParametersHolder): MapEvents{
    return MapEvents()
}

private fun createScopedStateHolder(scope: Scope, it: ParametersHolder): ScopedStateHolder{
    return ScopedStateHolder()
}

private fun createLoginViewModel(scope: Scope, it: ParametersHolder): LoginViewModel{
    return LoginViewModel()
}

/**
 * All five dependencies are resolved on every creation, so a missing definition fails when this
 * runs rather than when the module loads.
 */
private fun _createOrderStateInteractor(scope: Scope, it: ParametersHolder): OrderStateInteractor{
    return OrderStateInteractor(scope.get(),scope.get(),scope.get(),scope.get(),scope.get())
}

private fun _cretateActivityTracker(scope: Scope, it: ParametersHolder): ActivityTracker{
    return ActivityTracker()
}
