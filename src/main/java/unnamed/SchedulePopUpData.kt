/*
 * Holds mutable state for a schedule-a-ride pop-up: display texts, picker date bounds and default,
 * labels, icon and text style, and the confirm and cancel callbacks. Callers set the fields before
 * display, and each callback receives the chosen title, subtitle, icon, timestamp and hint.
 */
package unnamed

import com.veldevia.android.R
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import gett.drawer_sheet.PopUpData
import java.util.Calendar

class SchedulePopUpData : PopUpData() {
    override var title: String? = null
    var subtitle: String? = null
    var description: String? = null
    var footnote: String? = null
    var hint: String? = null
    var timestampMillis: Long = 0L
    var timeSlotCount = 0
    var priority = 0
    var ctaButtonType: CtaButtonType? = null
    val headingText: String
        get() = "Schedule a ride"
    /**
     * When only future rides are supported, the button uses the cancel string; otherwise it uses
     * the now string.
     */
    fun getButtonTextResId(isSupportFutureOnly: Boolean): Int = when (isSupportFutureOnly) {
        true -> R.string.general_pop_up_dialog_btn_cancel
        false -> R.string.general_pop_up_dialog_btn_now
    }
    var actionLabel: String? = null
    var selectedIndex = 0
    var anchor: Anchor? = null
    /**
     * Each date field gets its own Calendar from a separate call, so setting one bound never
     * changes another.
     */
    var minDate: Calendar = CalendarUtils.getCalendar()
    var maxDate: Calendar = CalendarUtils.getCalendar()
    var defaultDate: Calendar = CalendarUtils.getCalendar()
    var pickerLabel = ""
    var cancelLabel = ""
    var confirmLabel = ""
    var iconResId = R.drawable.search_background
    var textStyle = StyleColor(
        com.veldevia.gettdesign.R.style.subheadSecondary,
        com.veldevia.gettdesign.R.attr.textBrand
    )
    var pickerTitle = ""
    /**
     * Both callbacks default to no-ops, so invoking one before assignment does nothing.
     */
    var onConfirm: (
        title: String,
        subtitle: String,
        iconResId: Int,
        timestampMillis: Long,
        hint: String,
    ) -> Unit = { _, _, _, _, _ -> }
    var onCancel: (
        title: String,
        subtitle: String,
        iconResId: Int,
        timestampMillis: Long,
        hint: String,
    ) -> Unit = { _, _, _, _, _ -> }
    var scheduleLabel = ""
}
