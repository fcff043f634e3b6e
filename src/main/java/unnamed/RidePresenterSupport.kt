package unnamed

import android.view.View
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.UserSettings
import com.veldevia.android.redesign.ui.gett.GettActivity
import gett.drawer_sheet.PopUpData

/*
 * What the home ride presenter (redesign/ui/gett/managers/RidePresenterManager) asks of the home
 * screen and of the order flow.
 */

/** A view that shows a count in a badge. */
interface BadgeCounter {
    fun setCount(count: Int)
}

/**
 * The home screen's count badge. The home's menu button draws its badge itself (Compose, from
 * GettMenuArrowButtonViewModel's count), so the activity holds no badge view: null.
 */
fun GettActivity.getBadgeCounter(): BadgeCounter? = null

/**
 * Asks the rider during a ride to turn on push notifications: a pop-up whose button opens the app's
 * settings page (notifications and permissions). RidePresenterManager posts it while the alert was
 * shown fewer times than the settings allow (UserSettings.pushAlertMaxShowCount).
 */
fun GettActivity.showPushNotificationsAlert(userSettings: UserSettings) {
    showPopUp(PopUpData().apply {
        titleRes = R.string.push_alert_title
        bodyRes = R.string.push_alert_message
        positiveBtnTextRes = R.string.push_alert_open_settings
        negativeBtnTextRes = R.string.general_pop_up_dialog_btn_cancel
        positiveButtonClickListener = View.OnClickListener {
            dismissDrawerSheet()
            openAppSettings()
        }
        negativeButtonClickListener = View.OnClickListener { dismissDrawerSheet() }
    })
}

/**
 * Starts the order flow over on the home screen, e.g. after a cancelled ride that needs a new order.
 */
class OrderFlowLauncher private constructor() {

    /**
     * Takes the home back to its start. Unless [keepCurrentOrder], the order being made is dropped
     * first (GettFlow.resetOrderFlow), so the rider orders anew.
     */
    fun restart(keepCurrentOrder: Boolean, activity: GettActivity) {
        val gettFlow = activity.viewModel.gettFlow
        if (!keepCurrentOrder) {
            gettFlow.resetOrderFlow()
        }
        gettFlow.initOrderFlow()
    }

    companion object {
        private val instance = OrderFlowLauncher()

        @JvmStatic
        fun getInstance(): OrderFlowLauncher = instance
    }
}
