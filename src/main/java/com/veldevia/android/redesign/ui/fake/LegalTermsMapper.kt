/*
 * Maps user settings to the legal terms title and URL, in that order.
 */
package com.veldevia.android.redesign.ui.fake

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function

// Mapper: UserSettings -> Pair<String, String> for legal terms
object LegalTermsMapper : Function<UserSettings, Pair<String, String>> {
    override fun apply(userSettings: UserSettings): Pair<String, String> {
        // Each part falls back to an empty string on its own, so a missing legal terms response
        // gives two empty strings.
        return Pair(
            userSettings.getLegalTermsResponse()?.getTitle().orEmpty(),
            userSettings.getLegalTermsResponse()?.getUrl().orEmpty(),
        )
    }
}
