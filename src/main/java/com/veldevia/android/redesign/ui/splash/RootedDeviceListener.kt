/*
 * Handles the buttons of the rooted-device dialog that SplashActivity shows for a
 * RootDeviceException, using the rooted flag, device model and device token collected there for
 * analytics. Accepting opens a region-specific page and finishes the splash, and the other button
 * does nothing.
 */
package com.veldevia.android.redesign.ui.splash

import android.content.Intent
import android.net.Uri
import com.veldevia.android.legacy.fragments.popup.RedesignDialogFragmentDrawerSheetHandle
import com.veldevia.android.legacy.settings.ApplicationSettings
import unnamed.AnalyticsTracker
import unnamed.DialogResultListener

class RootedDeviceListener(
    private val rooted: Boolean,
    private val deviceModel: String?,
    private val deviceToken: String?,
    private val activity: SplashActivity
) : DialogResultListener {
    override fun onPrimaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) {
        AnalyticsTracker.get().logRootedDeviceAccept(rooted, deviceModel, deviceToken)
        // The region part of the page name is checked in the order Israel, UK, Russia, and any
        // other region gets "intl"; the page opens in whatever app handles ACTION_VIEW for that
        // address.
        val tosUrl = "https://s3-eu-west-1.amazonaws.com/legal.example/" +
                (if (ApplicationSettings.getInstance().isIsrael()) "il"
                else if (ApplicationSettings.getInstance().isUk()) "uk"
                else if (ApplicationSettings.getInstance().isRussia()) "ru"
                else "intl") +
                "_rooted_device.html"
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(tosUrl)
        activity.startActivity(intent)
        activity.finish()
    }

    /**
     * The secondary button has no handler, so the dialog stays open and the splash stays where it
     * is.
     */
    override fun onSecondaryClick(usedDialog: RedesignDialogFragmentDrawerSheetHandle) = Unit
}
