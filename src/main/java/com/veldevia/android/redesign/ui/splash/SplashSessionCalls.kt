package com.veldevia.android.redesign.ui.splash

import com.veldevia.android.legacy.settings.ApplicationSettings
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import unnamed.ApiError
import unnamed.LoadingData
import unnamed.LoadingState
import unnamed.LocationRepository
import unnamed.Logger
import unnamed.LoyaltyState
import unnamed.SpsSessionRepository
import unnamed.SpsSessionResult
import unnamed.UiEvent
import unnamed.UserManagementEvent
import unnamed.UserPrefs
import unnamed.UserSessionManager
import com.veldevia.android.legacy.model.UserLocation

/*
 * The splash start (SplashActivityViewModel) was written against session, location and SPS
 * repositories that name their streams otherwise; these are those calls on this tree's
 * UserSessionManager, LocationRepository and SpsSessionRepository.
 */

/** The splash's UI events (pushes opened at the start). */
private val splashUiEvents: PublishSubject<UiEvent> = PublishSubject.create()

/** The splash's session events. */
private val splashSessionEvents: PublishSubject<UserManagementEvent> = PublishSubject.create()

/** The user's loyalty state, as the session manager streams it. */
internal fun UserSessionManager.userState(): Observable<LoyaltyState> = userStateStream()

internal fun UserSessionManager.emit(event: UiEvent) {
    Logger.info("emit $event")
    splashUiEvents.onNext(event)
}

internal fun UserSessionManager.uiEvents(): Observable<UiEvent> = splashUiEvents

internal fun UserSessionManager.dispatch(event: UserManagementEvent) {
    Logger.info("dispatch $event")
    splashSessionEvents.onNext(event)
}

internal fun UserSessionManager.events(): Observable<UserManagementEvent> = splashSessionEvents

/** Where the app was opened from, as the start stored it (UserPrefs.appSource; "organic" when none). */
internal fun UserSessionManager.appOpenSource(): Observable<String> =
    Observable.fromCallable { UserPrefs.get().appSource ?: "organic" }

/** An active user's account is marked active (accountState 2); an inactive one is left as it is. */
internal fun UserSessionManager.setUserActive(active: Boolean) {
    if (active) {
        activateAccountState()
    }
}

/**
 * When the user's session began: now while the account is active, 0 while there is none
 * (no session start time is kept; the start only asks whether it is positive).
 */
internal fun UserSessionManager.sessionTimestamps(): Observable<Long> =
    accountActiveStream().map { active -> if (active) System.currentTimeMillis() else 0L }

/** userMode 2 of the splash is this tree's active account state (2). */
internal fun ApplicationSettings.userMode(): Int = accountState

/** The location permission state, as the permission request answers it. */
internal fun LocationRepository.permissionRequest(): Observable<LocationRepository.UiStateItem> = permissionStatus

/** The location flow's state: Start until the user's permission action completed. */
internal fun LocationRepository.statusUpdates(): Observable<LoadingState> =
    userActionObserver.map { if (it == LoadingData.LoadingComplete) LoadingState.Completed else LoadingState.Start }

/** Start sets the location flow back to its beginning; any other state marks it complete. */
internal fun LocationRepository.setState(state: LoadingState) {
    updateUserAction(if (state == LoadingState.Start) LoadingData.EmptyLoadingData else LoadingData.LoadingComplete)
}

internal fun LocationRepository.locationUpdates(): Observable<UserLocation> = userLocationObserver

/** The SPS check of [sessionId] as the splash reads it. */
internal fun SpsSessionRepository.startSession(sessionId: String?): Single<SpsSessionResult.State> =
    fetchSession(sessionId).map { SpsSessionResult.from(it) }

/** Asks the server to send the session's link again (the renewal of [sessionId]). */
internal fun SpsSessionRepository.requestLink(sessionId: String): Single<LinkResponse> =
    renewSession(sessionId).map { LinkResponse(it) }

/** The answer to a link request, read like an HTTP response. */
internal class LinkResponse(private val error: ApiError) {
    fun isSuccessful(): Boolean = error.isSuccess

    fun code(): Int = error.httpCode

    fun message(): String? = error.errorMessage

    fun errorCode(): Int = error.errorCode
}

/**
 * Seconds an SPS retry stays blocked: the session's link resend delay, which the home's SplashManager
 * waits as well (at 0 the VM blocks for its default 120 s).
 */
internal fun com.veldevia.android.legacy.settings.Settings.retryLimit(): Int =
    com.veldevia.android.legacy.settings.Settings.getUserSettings().appCentricLinkResendDelayInSeconds
