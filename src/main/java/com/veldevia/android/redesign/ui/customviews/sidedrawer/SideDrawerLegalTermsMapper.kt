/*
 * Maps UserSettings to the legal terms title and URL; a missing legal terms response or a missing
 * field yields an empty string rather than null.
 */
package com.veldevia.android.redesign.ui.customviews.sidedrawer

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function as MapFunction

object SideDrawerLegalTermsMapper :
    MapFunction<UserSettings, Pair<String, String>> {

    override fun apply(
        t: UserSettings
    ): Pair<String, String> =
        (t.getLegalTermsResponse()?.getTitle() ?: "") to
            (t.getLegalTermsResponse()?.getUrl() ?: "")
}
