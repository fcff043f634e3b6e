package com.veldevia.android.redesign.ui.rideinfo

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.FragmentManager
import com.veldevia.android.legacy.model.BusinessAccountSettings
import com.veldevia.android.legacy.model.Ride
import com.veldevia.android.legacy.settings.DriverInfoScreenSettings
import com.veldevia.android.legacy.settings.Settings
import com.veldevia.android.legacy.model.PriceBreakdownEntity
import com.veldevia.android.redesign.ui.driverinfo.DriverInfoActivity
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import unnamed.BusinessAccountMedia

// The calls the ride info screen makes under another version's names, on this tree's classes that
// hold the same data.

/** The user's business account settings. */
internal fun Settings.getBusinessSettings(): BusinessAccountSettings = Settings.getUserSettings().getBusinessSettings()

/** The company-name row is shown for a business ride that names its company. */
internal fun BusinessAccountSettings.isCompanyNameEnabled(ride: Ride): Boolean = !ride.getCompanyName().isNullOrEmpty()

/** The texts of the price breakdown page. */
internal fun Settings.getPriceBreakdown(): PriceBreakdownEntity? = Settings.getUserSettings().getPriceBreakdownEntity()

/** The price breakdown page's title (its info title). */
internal fun PriceBreakdownEntity.getTitle(): String? = getBreakdownInfoTitle()

/** The price breakdown page's subtitle (its more-info title). */
internal fun PriceBreakdownEntity.getSubtitle(): String? = getBreakdownMoreInfoTitle()

/** The label of the company-name row (the business account's company name label). */
internal fun BusinessAccountMedia.getCompanyNameTitle(): String = companyNameLabel

/** The car colour shown when the driver has none: none, as the session's default driver has no colour. */
internal fun DriverInfoScreenSettings.Defaults.getDefaultCarColor(): String = ""

/** The licence plate shown when the driver has none (the default driver's car number). */
internal fun DriverInfoScreenSettings.Defaults.getDefaultLicensePlate(): String = getCarNumber()

/** The name shown when the driver has none (the default driver's name). */
internal fun DriverInfoScreenSettings.Defaults.getDefaultDriverName(): String = getDriverName()

/**
 * Opens the driver details of [ride] (DriverInfoActivity reads these extras); the rating the user
 * gives there comes back under request code 6 as PARAM_ORDER_RATING.
 */
internal fun DriverInfoActivity.Companion.start(
    activity: Activity,
    ride: Ride,
    hideDriverRating: Boolean,
    isFromHistory: Boolean,
) {
    val intent = Intent(activity, DriverInfoActivity::class.java)
        .putExtra("PARAM_ORDER", ride)
        .putExtra("PARAM_IS_HIDE_DRIVER_RATING", hideDriverRating)
        .putExtra("PARAM_IS_FROM_HISTORY", isFromHistory)
    activity.startActivityForResult(intent, 6)
}

/**
 * Shows the web page [url] under [title] (this tree's web screen; it has no subtitle line, so
 * [subtitle] is not shown, and it opens over the whole screen rather than in [containerId]).
 */
internal fun Activity.showWebViewFragment(
    fragmentManager: FragmentManager,
    title: String,
    url: String,
    subtitle: String,
    containerId: Int,
) {
    SimpleWebViewActivity.start(this, title, url, showCloseButton = true, isAuthorizationNeeded = true)
}
