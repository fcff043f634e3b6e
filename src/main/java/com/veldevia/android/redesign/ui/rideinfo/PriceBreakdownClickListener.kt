/*
 * Opens a web view with the fare breakdown for one ride's estimation when the price row is
 * clicked. The relative URL is built from the ride's estimation id and the current night mode, and
 * it is shown in the activity's full-screen container. The title and subtitle come from the price
 * breakdown settings, or are empty when those settings are null.
 */
package com.veldevia.android.redesign.ui.rideinfo

import android.content.res.Configuration
import android.view.View
import com.veldevia.android.R
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.Settings
import java.text.MessageFormat
import unnamed.OnClickBase as SingleClickListener
import unnamed.RequestInfo as WebUrl

internal class PriceBreakdownClickListener(
    private val ride: Ride,
    private val activity: RideInfoActivity,
) : SingleClickListener() {
    override fun onSingleClick(v: View) {
        // The dark_mode parameter is true only when the night bits of uiMode equal
        // UI_MODE_NIGHT_YES. MessageFormat writes the booleans as "true" or "false".
        val url =
            MessageFormat.format(
                "rpp/estimation/{0}/breakdown?hide_title={1}&dark_mode={2}",
                ride.getEstimationId(),
                true,
                (activity.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                    Configuration.UI_MODE_NIGHT_YES
            ) // hide_title=true
        val intentUrlEntity = WebUrl(url, 1, null)
        activity.showWebViewFragment(
            activity.supportFragmentManager,
            Settings
                .getInstance()
                .getPriceBreakdown()
                ?.getTitle() ?: "",
            intentUrlEntity.getUrl(),
            Settings
                .getInstance()
                .getPriceBreakdown()
                ?.getSubtitle() ?: "",
            R.id.full_container
        )
    }
}
