/*
 * Turns user settings into a title and url pair taken from the legal terms response.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
object LegalTermsMapper : Function<UserSettings, Pair<String, String>> {
    override fun apply(t: UserSettings): Pair<String, String> {
        return t.run {
            // The response is fetched twice; a null response, title or url becomes an empty
            // string, so neither half is ever null.
            Pair(getLegalTermsResponse()?.getTitle().orEmpty(), getLegalTermsResponse()?.getUrl().orEmpty())
        }
    }
}
