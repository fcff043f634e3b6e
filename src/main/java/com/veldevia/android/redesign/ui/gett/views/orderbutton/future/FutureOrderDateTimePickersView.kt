/*
 * Bottom-sheet view for choosing a future pickup date and time, or for ordering now. It relays
 * taps to subjects on its view model and renders what the view model publishes back. While
 * attached to a window it observes five LiveData streams, and on detach it removes them so a
 * reattach does not stack duplicate observers. Date and time taps come back as popups that get
 * this view as their dismiss listener, so results from the popups return through setTime and
 * close. A scheduled event ends the flow by running the base class callbacks.
 */
package com.veldevia.android.redesign.ui.gett.views.orderbutton.future

import android.app.Activity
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
import com.veldevia.android.redesign.extentions.setOnSingleClickListener as setDebouncedClickListener
import com.veldevia.android.redesign.extentions.setTextOrGone
import com.veldevia.android.redesign.extentions.setTextOrHide
import com.veldevia.android.redesign.extentions.setTextStyleAndColorResource
import com.veldevia.android.redesign.model.futureorder.FutureOrderUI
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.ui.webview.WebViewActivity
import java.util.Calendar
import kotlin.reflect.KClass
import unnamed.DrawableResolver
import unnamed.FutureTimeSetter
import unnamed.Logger
import unnamed.StyleColor

/**
 * Also acts as the FutureTimeSetter handed to the picker popups, so choices made there reach this
 * view's view model.
 */
class FutureOrderDateTimePickersView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseBottomSheetView<FutureOrderDateTimePickersViewModel>(context, attrs, defStyleAttr),
    FutureTimeSetter {
    /**
     * Inflated with attachToParent true, so the layout becomes a child of this view at
     * construction time.
     */
    private val binding: FutureOrderDatePickerLayoutBinding =
        FutureOrderDatePickerLayoutBinding.inflate(LayoutInflater.from(context), this, true)
    init {
        Logger.log("init FutureOrderDateTimePickersView")
        // Debounced listeners on the two confirm buttons keep a fast double tap from emitting
        // twice, while the date and time areas use plain click listeners.
        binding.confirmFuture.setDebouncedClickListener {
            viewModel.dateSelectedSubject.onNext(Any())
        }

        binding.confirmNow.setDebouncedClickListener {
            viewModel.nowClickSubject.onNext(Any())
        }

        binding.pickupDateArea.setOnClickListener { viewModel.pickUpDateClickSubject.onNext(Any()) }
        binding.pickupTimeArea.setOnClickListener { viewModel.pickUpTimeClickSubject.onNext(Any()) }
    }

    override val viewModelClass: KClass<FutureOrderDateTimePickersViewModel>
        get() = FutureOrderDateTimePickersViewModel::class

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Observers are registered here rather than in init, pairing with their removal in
        // onDetachedFromWindow.
        observeViewModel()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        unbindObservers()
    }

    private fun observeViewModel() {
        // The context must be a LifecycleOwner, or each cast throws ClassCastException. Only the
        // second element of the emitted pair drives the UI, and a null value is ignored.
        viewModel.pickupDateTimeLiveData.observe(context as LifecycleOwner) { it?.let { refreshUi(it.second) } }
        viewModel.pickUpDateLiveData.observe(context as LifecycleOwner) {
            // Before the popup is shown, its minimum date is set from the pair's first element and
            // its dismiss callbacks are routed to this view.
            it.second.dismissListener = this
            it.second.minDate = it.first
            viewModel.showFutureOrderPopup(it.second, 7)
        }

        viewModel.pickUpTimeLiveData.observe(context as LifecycleOwner) {
            it.second.dismissListener = this
            it.second.minDate = it.first
            viewModel.showFutureOrderPopup(it.second, 6)
        }

        // Any error value is treated as a cancellation-policy URL and opened in a web view.
        viewModel.errorLiveData.observe(context as LifecycleOwner) { openCancellationPolicy(it) }
        viewModel.scheduledLiveData.observe(context as LifecycleOwner) {
            Logger.log("closeView")
            callbacks?.execute()
        }
    }

    /**
     * Joins the minutes note and the distance note with ", " when both are present. For example,
     * selectedNumber 10 with distance "2 km" gives the minutes note followed by ", " and the
     * distance note. A zero or negative number drops the minutes part, a null or empty distance
     * drops the distance part, and the result is an empty string when both are missing.
     */
    private fun buildNoteText(selectedNumber: Int, selectedDistance: String?): String {
        val distance = selectedDistance ?: ""
        return when {
            selectedNumber > 0 && !TextUtils.isEmpty(distance) -> {
                getFormattedString(R.string.future_pop_up_note, getPluralString(R.string.future_pop_up_note_min, selectedNumber)) +
                        ", " + getFormattedString(R.string.future_pop_up_note_min_distance, distance)
            }
            selectedNumber > 0 -> {
                getFormattedString(R.string.future_pop_up_note, getPluralString(R.string.future_pop_up_note_min, selectedNumber))
            }
            !TextUtils.isEmpty(distance) -> {
                getFormattedString(R.string.future_pop_up_note_min_distance, distance)
            }
            else -> {
                ""
            }
        }
    }

    /**
     * Removes every observer tied to the context's lifecycle on these five streams, not only the
     * ones added by this view.
     */
    private fun unbindObservers() {
        Logger.log("inside unBind")
        viewModel.pickUpDateLiveData.removeObservers(context as LifecycleOwner)
        viewModel.pickUpTimeLiveData.removeObservers(context as LifecycleOwner)
        viewModel.errorLiveData.removeObservers(context as LifecycleOwner)
        viewModel.pickupDateTimeLiveData.removeObservers(context as LifecycleOwner)
        viewModel.scheduledLiveData.removeObservers(context as LifecycleOwner)
    }

    private fun set5MinTimeIntervalsInPicker(timePicker: TimePicker) {
        var ignoreEvent = false
        timePicker.setOnTimeChangedListener { picker, _, minute ->
            if (!ignoreEvent) {
                if ((minute % 5) != 0) {
                    val mod = minute % 5
                    val newMin = minute - mod + if (minute == minute - mod + 1) 5 else 0
                    ignoreEvent = true
                    picker.currentMinute =
                        if (newMin == 60) 0 else newMin // set minute value according to min 5 interval
                    ignoreEvent = false
                }
            }
        }
    }

    private fun refreshUi(data: FutureOrderUI) {
        Logger.log("refreshUI performed with data: date ${data.note}")
        with(binding) {
            pickupDateText.text = data.note
            pickupTimeText.text = data.headerSubtitle
            textTitle.text = data.headerTitle
            // selectedIndex supplies the minutes count and pickupTime supplies the distance text
            // of the note.
            textSubtitle.setTextOrHide(buildNoteText(data.selectedIndex, data.pickupTime))
            confirmNow.setTextOrGone(data.dateText, data.delayMinutes)
            confirmFuture.setTextOrGone(data.timeText, data.hourOffset)
            pickupTimeArea.background = DrawableResolver.resolve(getContext(), data.iconResId)
            pickupTimeTitle.setTextStyleAndColorResource(StyleColor(data.textStyle.styleRes, data.textStyle.colorAttr))
            futureErrorDatetimeExceeded.setTextOrGone(data.description)
            layout.invalidate()
        }
    }

    private fun openCancellationPolicy(policyUrl: String?) {
        // A context that is not an Activity is passed as null, and a null URL becomes an empty
        // string. The title differs when the settings report the Israel market.
        WebViewActivity.launch(
            context as? Activity, title = resources.getString(
                if (ApplicationSettings.getInstance().isIsrael) R.string.cancellation_policy_title_IL else R.string.cancellation_policy_title
            ), url = policyUrl.orEmpty(), shouldDisplayCloseButton = false
        )
    }
    /**
     * As the popups' dismiss listener, this only asks the view model to dismiss the popup.
     */
    override fun close() {
        viewModel.dismissPopup()
    }

    /**
     * Forwards the picked calendar, UI data and flag before dismissing, so the view model holds
     * the value by the time the popup closes.
     */
    override fun setTime(dateTime: Triple<Calendar, FutureOrderUI, Boolean>) {
        viewModel.emitDateTime(dateTime)
        viewModel.dismissPopup()
    }
}
