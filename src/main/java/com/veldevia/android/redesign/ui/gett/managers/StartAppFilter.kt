/*
 * Tests start parameters against a force flag, Play Services availability, account state and
 * beta-only login extras.
 */
package com.veldevia.android.redesign.ui.gett.managers

import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.ui.gett.managers.SplashManager.StartAppParams
import unnamed.BetaUtils
import io.reactivex.rxjava3.functions.Predicate
class StartAppFilter(private val forceStart: Boolean) : Predicate<StartAppParams> {
    override fun test(t: StartAppParams): Boolean {
        // Always false outside beta builds; a missing intent counts as having no extra.
        val hasLoginFromWebExtra = BetaUtils.isBetaBuild() && (
                t.intentData.intent?.getStringExtra("phone_user") != null ||
                        t.intentData.intent?.getStringExtra("token_user") != null ||
                        t.intentData.intent?.getStringExtra("country_user") != null)

        // A true forceStart always fails the test; otherwise Play Services must succeed and either
        // accountState equals 2 or a login extra is present.
        return !forceStart && (t.isPlayServicesSuccess && (ApplicationSettings.getInstance()
            .accountState == 2 || hasLoginFromWebExtra))
    }
}
