package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import io.reactivex.rxjava3.core.Observable
import unnamed.UserSessionManager

/**
 * Whether the user's wallet is on, as another version's home account switcher reads it (on, the
 * user counts as having seen the switcher). This tree's user session carries no wallet setting
 * (D13), so the stream emits nothing.
 */
internal fun UserSessionManager.observeWalletEnabled(): Observable<Boolean> = Observable.empty()
