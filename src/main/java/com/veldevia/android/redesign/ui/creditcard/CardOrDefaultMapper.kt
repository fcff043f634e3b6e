/*
 * Returns the settings' MarketingMedia, or a newly built default MarketingMedia when that is null;
 * the Boolean half is ignored.
 */
package com.veldevia.android.redesign.ui.creditcard

import com.veldevia.android.legacy.settings.UserSettings
import io.reactivex.rxjava3.functions.Function
import unnamed.MarketingMedia

object CardOrDefaultMapper : Function<Pair<Boolean, UserSettings>, MarketingMedia> {
    override fun apply(it: Pair<Boolean, UserSettings>): MarketingMedia = it.second.marketingMedia ?: MarketingMedia()
}
