package com.veldevia.android.redesign.ui.gett.managers

import com.google.android.gms.maps.model.LatLng
import com.veldevia.android.api.ServerApi
import com.veldevia.android.legacy.model.Country
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.model.SearchConfiguration
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.GettActivity
import com.veldevia.android.redesign.ui.gett.enums.GettStates
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.schedulers.Schedulers
import unnamed.AppHolder
import unnamed.AppProfile
import unnamed.ChangeCountryResult
import unnamed.GeocodeRepository
import unnamed.GeocodeResult
import unnamed.GettFlow
import unnamed.LocationState
import unnamed.Logger
import unnamed.ServerUrlResult
import unnamed.UserRemoteDataSource

/*
 * The names this version's RoamingManager reads, each over this tree's member or service that
 * holds the same data.
 */

/**
 * Asks the entry point server for the countries the app serves (each with its API server), for
 * the app's distribution channel, as the old app's server-url task does. Runs on the io scheduler;
 * a failed call is a Failure.
 */
internal fun UserRemoteDataSource.fetchServerUrl(): Observable<ServerUrlResult> =
    Observable.fromCallable<ServerUrlResult> {
        val response = ServerApi().getServerUrls(
            AppHolder.getInstance().appProvider,
            ApplicationSettings.getInstance().getServerUrl()
        )
        val error = response.throwable
        if (error == null && response.isHttpOk && response.body != null) {
            ServerUrlResult.Success(ServerUrlResult.Response(response.body))
        } else {
            ServerUrlResult.Failure(error ?: IllegalStateException("get server url failed: ${response.httpCode}"))
        }
    }.subscribeOn(Schedulers.io())
        .onErrorReturn { ServerUrlResult.Failure(it) }

/**
 * Tells the server that the user now orders in [country] (the change-country call of the old
 * app). Runs on the io scheduler; a failed call is a Failure.
 */
internal fun UserRemoteDataSource.changeCountry(country: Country): Observable<ChangeCountryResult> =
    Observable.fromCallable<ChangeCountryResult> {
        val response = ServerApi().changeCountry(
            ApplicationSettings.getInstance().getUserPhone(),
            country.iso,
            true
        )
        val error = response.throwable
        if (error == null && response.isHttpOk) {
            ChangeCountryResult.Success
        } else {
            ChangeCountryResult.Failure(error ?: IllegalStateException("change country failed: ${response.httpCode}"))
        }
    }.subscribeOn(Schedulers.io())
        .onErrorReturn { ChangeCountryResult.Failure(it) }

/**
 * The address at [latLng], as a geocode result: Success with the geocode the service found,
 * Empty when it found none. Errors reach the caller as errors.
 */
internal fun GeocodeRepository.reverseGeocode(
    latLng: LatLng,
    source: String?,
    searchConfiguration: SearchConfiguration
): Observable<GeocodeResult> =
    getReverseGeocodeWithRetry(latLng, source.orEmpty(), searchConfiguration)
        .map { state ->
            if (state is LocationState.Data) GeocodeResult.Success(state.geocode) else GeocodeResult.Empty()
        }

/** The failure's message for an Error result; null for any other result. */
internal val GeocodeResult.errorMessage: String?
    get() = (this as? GeocodeResult.Error)?.throwable?.message

/**
 * The default address of the user settings (its id and details). UserSettings carries none, so it
 * is always null and the stored default-address values are kept.
 */
internal class DefaultAddress(val id: Any?, val details: Any?)

internal val UserSettings.defaultAddress: DefaultAddress?
    get() = null

/** The ride screen: a ride is active. */
internal fun GettStates.isRideScreen(): Boolean = isRide()

/** The order screens: the home screen and the order confirmation. */
internal fun GettStates.isOrderScreen(): Boolean = isHomeScreen() || isConfirmationState()

/** Drops an order that was still being set up from a deep link. */
internal fun GettFlow.cancelPending() = orderStateStore.resetOrderFlow()

/** Starts the order flow over. */
internal fun GettFlow.reset() = resetOrderFlow()

/** An error dialog may be shown while the screen is neither finishing nor destroyed. */
internal fun GettActivity.canShowErrorDialog(): Boolean = !isFinishing && !isDestroyed

/** The settings of the session opened in the new country become the user's settings. */
internal fun GettActivity.applyRoamingSettings(settings: UserSettings) {
    viewModel.userManagementRepository.onUserSettings(settings)
}

/** The screen's ride is the one the roaming step made after clearing the old ride data. */
internal fun GettActivity.updateRide(ride: Ride?) {
    if (ride == null) {
        Logger.debug("updateRide - no ride")
        return
    }
    AppProfile.getInstance().saveRide(ride)
}
