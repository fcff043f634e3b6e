/*
 * Bottom sheet for choosing between a pickup now and a future pickup, and for picking that future
 * date and time. Button clicks only fire events on the view model, and the results return through
 * LiveData observers that are registered on attach and removed on detach. A pickupDateTimeData
 * value fills the sheet through refreshUI. A now or future date value first hands this view to its
 * FutureOrderUI and then asks for the matching popup. The popup answers through setTime or close,
 * and both of them end with viewModel.goBack(). Every observer uses the view's context as its
 * LifecycleOwner, so the view must be created with a context that is one.
 */
package com.veldevia.android.redesign.ui.orderflow.views.orderbutton.future

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.TimePicker
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.databinding.FutureOrderDatePickerLayoutBinding
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.getFormattedString
import com.veldevia.android.redesign.extentions.getPluralString
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.extentions.trigger
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import com.veldevia.android.redesign.ui.orderflow.activity.webview.WebViewActivity
import com.veldevia.android.redesign.ui.orderflow.bottomsheet.BaseBottomSheetView
import kotlin.jvm.internal.Ref
import java.util.Calendar
import unnamed.FutureTimeSetter
import unnamed.StyleColor
import unnamed.DrawableResolver
import unnamed.Logger

class FutureOrderDateTimePickersView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
) : BaseBottomSheetView<FutureOrderDateTimePickersViewModel>(context, attrs, defStyleAttr),
    FutureTimeSetter {

    override fun getViewModelClass() = FutureOrderDateTimePickersViewModel::class

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this view. Because
     * the property is declared above the init block, it is already set when init attaches the
     * listeners.
     */
    private val binding: FutureOrderDatePickerLayoutBinding =
        FutureOrderDatePickerLayoutBinding.inflate(
            LayoutInflater.from(context), this, true
        )

    init {
        Logger.log("init FutureOrderDateTimePickersView")
        binding.apply {
            // The clicks carry no data, and the view model decides what each event leads to.
            confirmFuture.setOnClickListener {
                viewModel.futureConfirmed.trigger(Any())
            }
            confirmNow.setOnClickListener {
                viewModel.nowConfirmed.trigger(Any())
            }
            pickupDateArea.setOnClickListener {
                viewModel.datePickup.trigger(Any())
            }
            pickupTimeArea.setOnClickListener {
                viewModel.timePickup.trigger(Any())
            }
        }

    }

    /**
     * Publishes the chosen date, the UI state and the flag before going back, so the value is
     * already set when the view model leaves this step.
     */
    override fun setTime(dateTime: Triple<Calendar, FutureOrderUI, Boolean>) {
        viewModel.publishDateTime(dateTime)
        viewModel.goBack()
    }

    override fun close() {
        viewModel.goBack()
    }

    /** Back closes the sheet, as the order flow's other sheets (FavouritesSubMenuView) do. */
    override fun handleBackPress(): Boolean {
        // Returns true even when no callbacks are set, so the back press is always treated as
        // consumed by this sheet.
        callbacks?.onClose()
        return true
    }

    private fun set5MinTimeIntervalsInPicker(picker: TimePicker) {
        // The flag is shared with the listener so it can tell apart a change the user made from
        // the change its own setCurrentMinute call causes.
        val mIgnoreEvent = Ref.BooleanRef()
        picker.setOnTimeChangedListener { timePicker, hourOfDay, minute ->
            adjustMinuteInterval(mIgnoreEvent, 5, timePicker, hourOfDay, minute)
        }
    }

    private fun observeViewModel() {
        // Null values are skipped here and in the other observers, so a LiveData that holds null
        // does not reach the UI.
        viewModel.pickupDateTimeData.observe(context as LifecycleOwner) {
            if (it == null) return@observe
            refreshUI(it.second)
        }
        viewModel.nowDateTime.observe(context as LifecycleOwner) {
            if (it == null) return@observe
            // The FutureOrderUI receives this view before its date is updated, and the popup is
            // then requested with the code for the now case.
            it.second.bindView(this)
            it.second.updateDateTime(it.first)
            viewModel.showPopup(it.second, POPUP_NOW)
        }
        viewModel.futureDateTime.observe(context as LifecycleOwner) {
            if (it == null) return@observe
            it.second.bindView(this)
            it.second.updateDateTime(it.first)
            viewModel.showPopup(it.second, POPUP_FUTURE)
        }
        // A non-null value is treated as a URL and opened as the cancellation policy page.
        viewModel.popUpText.observe(context as LifecycleOwner) { url ->
            if (url == null) {
                return@observe
            }
            openCancellationPolicy(url)
        }
        viewModel.closeScreen.observe(context as LifecycleOwner) {
            if (it == null) return@observe
            Logger.log("closeView")
            callbacks?.onClose()
        }
    }

    /**
     * removeObservers(owner) drops every observer that this activity registered on each of these
     * LiveData, and not only the ones this view added. Three of these LiveData are never observed
     * in observeViewModel.
     */
    private fun unobserveViewModel() {
        Logger.log("inside unBind")
        viewModel.loading.removeObservers(context as LifecycleOwner)
        viewModel.selectedDateTime.removeObservers(context as LifecycleOwner)
        viewModel.futureDateTime.removeObservers(context as LifecycleOwner)
        viewModel.nowDateTime.removeObservers(context as LifecycleOwner)
        viewModel.pickupDateTimeData.removeObservers(context as LifecycleOwner)
        viewModel.futureOrderUi.removeObservers(context as LifecycleOwner)
        viewModel.closeScreen.removeObservers(context as LifecycleOwner)
        viewModel.popUpText.removeObservers(context as LifecycleOwner)
    }

    private fun openCancellationPolicy(url: String) {
        // The page title depends on the isIsrael application setting, which chooses between the
        // two cancellation policy strings.
        WebViewActivity.startActivity(
            context, resources.getString(
                if (ApplicationSettings.getInstance()
                        .isIsrael
                ) R.string.cancellation_policy_title_IL else R.string.cancellation_policy_title
            ), url, false
        )
    }

    /**
     * Joins the minutes note and the distance note with a comma, and drops either part when it is
     * absent. For example, minutes 3 and "2 km" give both parts, minutes 0 and "2 km" give only
     * the distance part, and minutes 0 with null give "". TextUtils.isEmpty counts both null and
     * "" as empty.
     */
    private fun buildNote(minutes: Int, distanceText: String?): String {
        val distance = distanceText ?: ""
        return when {
            minutes > 0 && !TextUtils.isEmpty(distanceText) ->
                "${
                    getFormattedString(R.string.future_pop_up_note,
                        getPluralString(R.string.future_pop_up_note_min, minutes)
                    )
                }, ${getFormattedString(R.string.future_pop_up_note_min_distance, distance)}"

            minutes > 0 -> getFormattedString(R.string.future_pop_up_note,
                getPluralString(R.string.future_pop_up_note_min, minutes)
            )

            !TextUtils.isEmpty(distanceText) -> getFormattedString(R.string.future_pop_up_note_min_distance,
                distance
            )

            else -> ""
        }
    }

    private fun refreshUI(futureOrderUI: FutureOrderUI) {
        // This tree's FutureOrderUI (built by FutureOrderCounter) is read as the compiled gett twin
        // reads it: the date and time rows are note / headerSubtitle, the title headerTitle, the
        // note's minutes / distance selectedIndex / pickupTime, the Now and Set buttons dateText /
        // timeText with their resource fallbacks, the error line description.
        Logger.log("refreshUI performed with data: date ${futureOrderUI.note}")
        with(binding) {
            pickupDateText.text = futureOrderUI.note
            pickupTimeText.text = futureOrderUI.headerSubtitle
            textTitle.text = futureOrderUI.headerTitle
            textSubtitle.setTextOrHide(
                buildNote(
                    futureOrderUI.selectedIndex,
                    futureOrderUI.pickupTime
                )
            )
            confirmNow.setTextOrGone(futureOrderUI.dateText, futureOrderUI.delayMinutes)
            confirmFuture.setTextOrGone(futureOrderUI.timeText, futureOrderUI.hourOffset)
            pickupTimeArea.background = DrawableResolver.resolve(context, futureOrderUI.iconResId)
            pickupTimeTitle.setTextStyleAndColorResource(StyleColor(futureOrderUI.textStyle.styleRes, futureOrderUI.textStyle.colorAttr))
            futureErrorDatetimeExceeded.setTextOrGone(futureOrderUI.description)

            // Asks the container to redraw after its texts, background and styles have changed.
            layout.invalidate()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observing on attach and removing the observers on detach keeps repeated attach and
        // detach cycles from stacking duplicate observers.
        observeViewModel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unobserveViewModel()
    }

    companion object {
        /**
         * These are the popup codes passed to showPopup for the now case and the future case.
         */
        private const val POPUP_NOW = 7

        private const val POPUP_FUTURE = 6

        // Snaps the picked minute to a multiple of the interval; a one-minute step up jumps to the next multiple
        private fun adjustMinuteInterval(
            mIgnoreEvent: Ref.BooleanRef, interval: Int, picker: TimePicker,
            hourOfDay: Int, minute: Int
        ) {
            // The flag is true only while setCurrentMinute runs, so a listener call made during
            // that call returns without adjusting again.
            if (!mIgnoreEvent.element) {
                if (minute % interval != 0) {
                    // With an interval of 5, minute 16 gives 15 + 5 = 20, a step up from 15, while
                    // minute 14 gives 10 + 0 = 10, taken as a step down from 15.
                    var adjRoundedMin = minute / interval * interval + if (minute == minute / interval * interval + 1) interval else 0
                    // Minute 56 rounds up to 60, which wraps to 0 so the minute stays within 0 to
                    // 59. The hour is not advanced.
                    if (adjRoundedMin == 60) { adjRoundedMin = 0 }
                    mIgnoreEvent.element = true
                    picker.setCurrentMinute(adjRoundedMin)
                    mIgnoreEvent.element = false
                }
            }
        }
    }
}
