package com.veldevia.android.redesign.ui.gett.views.accountswitcher

import io.reactivex.rxjava3.core.Observable
import unnamed.UserSessionManager

/**
 * Whether the user's wallet is on, as the home account switcher reads it (on, the user counts as
 * having seen the switcher). The user session carries no wallet setting, so the stream emits
 * nothing.
 */
internal fun UserSessionManager.observeWalletEnabled(): Observable<Boolean> = Observable.empty()
