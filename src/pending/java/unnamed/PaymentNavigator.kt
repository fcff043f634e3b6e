package unnamed

import android.app.Activity
import android.os.Bundle
import com.veldevia.android.redesign.ui.creditcard.AddCreditCardActivity

/**
 * Opens the order flow's payment pages. The page is the screen the request came from (the
 * add-card screen's origin source); the bundle carries the page's flags (e.g.
 * "PARAM_ADD_BUSINESS_CREDIT_CARD"), as the confirmation drawer's payment switcher opens it.
 */
class PaymentNavigator private constructor() {

    fun openPage(activity: Activity, page: String, bundle: Bundle) {
        Logger.log("openPage $page")
        AddCreditCardActivity.launch(activity, page, bundle)
    }

    companion object {
        private val navigator = PaymentNavigator()

        @JvmStatic
        fun instance(): PaymentNavigator = navigator
    }
}
