package unnamed

import android.text.Spannable
import android.view.MotionEvent
import android.view.View
import com.veldevia.android.legacy.model.Ride
import gett.drawer_sheet.PopUpData

/**
 * The pop-up that asks why a ride was cancelled (CancellationReasonsDrawerSheet, filled by
 * OrderFlowActivity): title and subtitle (text or resource), the cancellation-policy link, the
 * reason ids to list and what a tap on a reason or outside the sheet does.
 */
class CancellationReasonsPopUpData : PopUpData() {

    private var subtitleText: String? = null
    private var subtitleResId: Int = 0
    private var policy: String? = null
    private var policyClick: View.OnClickListener? = null
    private var reasonIds: ArrayList<Int>? = null
    private var reasonClick: View.OnClickListener? = null
    private var reasonsTitle: String? = null
    private var outsideTouch: (MotionEvent) -> Unit = {}
    private var cancelOnOutsideTouch: Boolean = true
    private var cancelledRide: Ride? = null
    private var feeMessage: String? = null

    val subtitle: String? get() = subtitleText
    val subtitleRes: Int get() = subtitleResId

    // Nothing in this tree colours the title or subtitle; null keeps the layout's colours.
    val titleColorResId: Int? get() = null
    val subtitleColorResId: Int? get() = null

    /** Title of the reasons list. */
    val reasonText: String? get() = reasonsTitle
    val policyText: String? get() = policy

    // Nothing in this tree styles the policy text; null shows it as plain text.
    val policySpannable: Spannable? get() = null
    val policyClickListener: View.OnClickListener? get() = policyClick

    /** Reason ids to list; null or empty lets the sheet fall back to its default ids. */
    val reasons: ArrayList<Int>? get() = reasonIds
    val reasonClickListener: View.OnClickListener? get() = reasonClick

    /** Whether a touch outside the sheet still cancels the ride (cleared after the first one). */
    val isCancelOnOutsideTouch: Boolean get() = cancelOnOutsideTouch

    /** Run for every touch outside the sheet. */
    val touchEventHandler: (MotionEvent) -> Unit get() = outsideTouch

    // Nothing in this tree names a source for the submit event; the ride is its data.
    val analyticsSource: String? get() = null
    val analyticsData: Ride? get() = cancelledRide

    val ride: Ride? get() = cancelledRide
    val cancellationFeeMessage: String? get() = feeMessage

    // PopUpData.title's and titleRes's own setters have these JVM names, so these take others.
    @JvmName("setPopUpTitle")
    fun setTitle(title: String?) {
        this.title = title
    }

    @JvmName("setPopUpTitleRes")
    fun setTitleRes(titleRes: Int) {
        this.titleRes = titleRes
    }

    fun setSubtitle(subtitle: String?) {
        subtitleText = subtitle
    }

    fun setSubtitleRes(subtitleRes: Int) {
        subtitleResId = subtitleRes
    }

    fun setPolicyText(text: String?) {
        policy = text
    }

    fun setOnPolicyClickListener(listener: View.OnClickListener?) {
        policyClick = listener
    }

    fun setReasonIds(ids: ArrayList<Int>?) {
        reasonIds = ids
    }

    fun setOnReasonClickListener(listener: View.OnClickListener?) {
        reasonClick = listener
    }

    fun setReasonsTitle(title: String?) {
        reasonsTitle = title
    }

    fun setOnOutsideTouchListener(listener: (MotionEvent) -> Unit) {
        outsideTouch = listener
    }

    fun setCancelOnOutsideTouch(cancel: Boolean) {
        cancelOnOutsideTouch = cancel
    }

    fun setRide(ride: Ride?) {
        cancelledRide = ride
    }

    fun setCancellationFeeMessage(message: String?) {
        feeMessage = message
    }
}
