/*
 * A bottom sheet for picking the date and time of a future ride: taps on its rows and buttons go
 * to subjects on the view model, and LiveData results come back to refresh the texts or open the
 * date and time pop-ups. Subclasses supply the concrete views and layout-specific binding.
 * Observers are registered when the view is attached and removed when it is detached. The hosting
 * context must be a LifecycleOwner, because every observe and removeObservers call casts it to
 * one.
 */
package com.veldevia.android.redesign.ui.gett.customviews.future

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.TimePicker
import androidx.lifecycle.LifecycleOwner
import com.veldevia.android.R
import com.veldevia.android.legacy.settings.ApplicationSettings
import com.veldevia.android.redesign.extentions.getString
import com.veldevia.android.redesign.extentions.secondsToDuration
import com.veldevia.android.redesign.extentions.setOnSingleClickListener
import com.veldevia.android.redesign.extentions.setTextOrGoneInHtmlFormat
import com.veldevia.android.redesign.extentions.toCharSequence
import com.veldevia.android.redesign.ui.base.BaseActivity
import com.veldevia.android.redesign.ui.base.bottomsheet.BaseBottomSheetView
import com.veldevia.android.redesign.ui.composeables.CtaButtonType
import com.veldevia.android.redesign.ui.webview.SimpleWebViewActivity
import gett.drawer_sheet.DrawerSheet
import java.util.Calendar
import java.util.concurrent.TimeUnit
import kotlin.reflect.KClass
import unnamed.Anchor
import unnamed.DateFormatUtils
import unnamed.Logger
import unnamed.SchedulePopUpData

/**
 * Acts as the Anchor of the pop-ups it opens, so their close and setTime calls come back to this
 * view and are forwarded to the view model.
 */
abstract class BaseFutureOrderDateTimePickersView(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int
) : BaseBottomSheetView<FutureOrderDateTimePickersViewModel>(context, attrs, defStyleAttr),
    Anchor {

    /**
     * Subclasses provide these views; the base class only wires clicks and text into them.
     */
    abstract val rootLayout: LinearLayout
    abstract val titleText: TextView
    abstract val subtitleText: TextView
    abstract val pickupDateText: TextView
    abstract val pickupTimeText: TextView
    abstract val pickupDateItemView: View
    abstract val pickupTimeItemView: View
    abstract val nowBtn: View
    abstract val confirmBtn: View

    /**
     * Called at the end of updateUi, after the shared title, date, time and subtitle fields have
     * been filled.
     */
    abstract fun bindFutureOrder(futureOrderUI: SchedulePopUpData)

    /**
     * Binds the ViewModel's LiveData to their corresponding UI components.
     */
    private fun observeViewModel() {
        viewModel.pickupDateTimeLiveData.observe((context as LifecycleOwner)) {
            // A null pair or a null second element is skipped, leaving the current texts in place.
            it?.second?.let { futureUI -> updateUi(futureUI) }
        }

        viewModel.datePickerLiveData.observe((context as LifecycleOwner)) {
            // The pop-up data is changed in place before it is shown, so this view becomes its
            // anchor and its default is the emitted Calendar.
            it.second.anchor = this
            it.second.defaultDate = it.first
            it.second.openMode = DrawerSheet.OpenMode.Normal
            // The hint holds the long-format date of the Calendar's time.
            it.second.hint =  DateFormatUtils.formatLongDate(it.first.time)
            // 7 opens the date picker pop-up
            viewModel.showFutureOrderPopUp(
                it.second,
                7
            )
        }

        viewModel.timePickerLiveData.observe((context as LifecycleOwner)) {
            it.second.anchor = this
            it.second.defaultDate = it.first
            it.second.openMode = DrawerSheet.OpenMode.Normal
            it.second.visible = true
            // 6 opens the time picker pop-up
            viewModel.showFutureOrderPopUp(
                it.second,
                6
            )
        }

        viewModel.policyTextLiveData.observe((context as LifecycleOwner)) {
            showCancellationPolicy(it)
        }

        // Any refresh emission runs the base sheet's callbacks, if set; the emitted value itself
        // is ignored.
        viewModel.refreshLiveData.observe((context as LifecycleOwner)) {
            Logger.log("closeView")
            callbacks?.execute()
        }

    }

    /**
     * Invoked automatically by the system when the View is attached to the window.
     * Sets up the click listeners and starts observing the ViewModel.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        (context as? BaseActivity<*>)?.let { viewModel.composeState = it.composeHost }
        setupClickListeners()
        observeViewModel()
    }


    /**
     * Each tap only pushes a new Any() into a view model subject; the view model decides what
     * happens next.
     */
    open fun setupClickListeners() {
        Logger.log("init FutureOrderDateTimePickersView")
        confirmBtn.setOnSingleClickListener {
            viewModel.dateTimeSelectionSubject.onNext(Any())

        }
        nowBtn.setOnSingleClickListener {
            viewModel.nowClickSubject.onNext(Any())
        }

        pickupDateItemView.setOnClickListener {
            viewModel.dateClickSubject.onNext(Any())
        }

        pickupTimeItemView.setOnClickListener {
            viewModel.timeClickSubject.onNext(Any())
        }
    }

    private fun unbindObservers() {
        Logger.log("inside unBind")

        // removeObservers with the context removes every observer tied to that lifecycle owner on
        // each LiveData, not only the ones this view added.
        viewModel.popupDataLiveData.removeObservers(context as LifecycleOwner)
        viewModel.enabledLiveData.removeObservers(context as LifecycleOwner)
        viewModel.timePickerLiveData.removeObservers(context as LifecycleOwner)
        viewModel.datePickerLiveData.removeObservers(context as LifecycleOwner)
        viewModel.pickupDateTimeLiveData.removeObservers(context as LifecycleOwner)
        viewModel.refreshLiveData.removeObservers(context as LifecycleOwner)
        viewModel.policyTextLiveData.removeObservers(context as LifecycleOwner)


    }

    fun replacePrebookTimePlaceholder(media: String, minutes: Int): String {
        // Replaces every occurrence, e.g. "at least %{min_prebook_time} min" with 30 becomes "at
        // least 30 min".
        return media.replace("%{min_prebook_time}", minutes.toString())
    }

    fun showCancellationPolicy(policyUrl: String) {
        // Without an Activity context nothing is opened.
        val act = context as? Activity ?: return

        val title: String = context.resources.run {
            getString(if (ApplicationSettings.getInstance().isIsrael)  R.string.cancellation_policy_title_IL else R.string.cancellation_policy_title)
        }

        SimpleWebViewActivity.start(
            act,
            title,
            policyUrl,
            showCloseButton = false,
            isAuthorizationNeeded = true,
            enableJS = false,
            closeButtonStyle = CtaButtonType.SecondaryOutline
        )
    }

    /**
     * Whole hours come from truncating division, so 1439 minutes gives 23 hours and uses the
     * duration branch, while 1500 minutes gives 25 hours.
     */
    fun buildNoteText(minutes: Int, distance: String?): String {
        val dist = distance.orEmpty()
        val hours = TimeUnit.MINUTES.toHours(minutes.toLong()).toInt()
        val duration = formatDuration(minutes)

        val distanceText = when {
            distance.isNullOrEmpty() -> ""
            else -> getString(R.string.future_pop_up_note_min_distance, dist)
        }

        return when {
            // e.g. 1500 minutes with distance "5 km" gives the hour note and the distance note
            // joined by ", ".
            hours >= 24 -> {
                val hourText = getString(R.string.future_pop_up_note_hour, hours.toString())
                buildList {
                    add(this@BaseFutureOrderDateTimePickersView.getString(R.string.future_pop_up_note, hourText))
                    if (distanceText.isNotEmpty()) add(distanceText)
                }.joinToString(", ")
            }

            // e.g. 90 minutes with a distance gives the formatted duration note plus the distance
            // note.
            minutes > 0 && !distance.isNullOrEmpty() -> {
                buildList {
                    add(this@BaseFutureOrderDateTimePickersView.getString(R.string.future_pop_up_note, duration))
                    if (distanceText.isNotEmpty()) add(distanceText)
                }.joinToString(", ")
            }

            minutes > 0 ->  this@BaseFutureOrderDateTimePickersView.getString(R.string.future_pop_up_note, duration)

            // Zero or negative minutes fall through to the distance note alone, or to an empty
            // string when there is no distance.
            !distance.isNullOrEmpty() -> distanceText
            else -> ""
        }
    }

    private fun set5MinTimeIntervalsInPicker(timePicker: TimePicker) {

        // used to prevent setCurrentMinute() from trigging another call to onTimeChanged()
        var settingTime = false

        // Snaps the minute to a multiple of 5, guessing the direction from the step: moving from
        // 10 to 11 means up, so 15; moving from 15 to 14 means down, so 10.
        timePicker.setOnTimeChangedListener { view, hourOfDay, minute ->
            if (settingTime) {
                return@setOnTimeChangedListener
            }
            if (minute % 5 == 0) {
                return@setOnTimeChangedListener
            }
            var minuteFloor = minute - minute % 5
            val minuteCeil = minuteFloor + 5

            // Only a minute exactly one past the floor counts as increasing; 59, reached by
            // stepping down from 0, has floor 55 and becomes 55.
            val add5Mins = minute == minuteFloor + 1
            val newMinute = if (add5Mins) {
                // user was increasing - use ceiling

                if (minuteCeil == 60) {
                    // wrap
                    0
                } else {
                    // 56 has a ceiling of 60, which is shown above as 0.
                    minuteCeil
                }
            } else {
                // user was decreasing - use floor (can't be floor of 60)
                minuteFloor
            }
            // Setting currentMinute fires the listener again, so the flag makes that nested call
            // return at once.
            settingTime = true
            view.currentMinute = newMinute
            settingTime = false
        }
    }

    fun updateUi(futureOrderUI: SchedulePopUpData) {
        Logger.log("refreshUI performed with data: date ${futureOrderUI.hint}")
        pickupDateText.text = futureOrderUI.hint
        pickupTimeText.text = futureOrderUI.footnote

        titleText.text = futureOrderUI.title
        // When a description is present it wins, and selectedIndex fills its placeholder as
        // minutes; otherwise the note built from selectedIndex as minutes and actionLabel as
        // distance is joined by a space with any non-empty subtitle.
        val subtitle =
            futureOrderUI.description?.let { replacePrebookTimePlaceholder(it, futureOrderUI.selectedIndex) }
                ?: listOfNotNull(buildNoteText(
                    futureOrderUI.selectedIndex,
                    futureOrderUI.actionLabel
                ),
                    futureOrderUI.subtitle?.takeIf { it.isNotEmpty() }
                )
                    .joinToString(" ")
        subtitleText.setTextOrGoneInHtmlFormat(subtitle)
        bindFutureOrder(futureOrderUI)
        rootLayout.invalidate()
    }

    override fun close() {
        viewModel.dismiss()
    }

    /**
     * The chosen date and time are handed to the view model before the sheet is dismissed.
     */
    override fun setTime(dateTime: Triple<Calendar, SchedulePopUpData, Boolean>) {
        viewModel.emitDateTime(dateTime)
        viewModel.dismiss()
    }

    fun formatDuration(minutes: Int): String {
        // e.g. 90 minutes becomes 5400 seconds. secondsToDuration is given three string resources:
        // whole hours, under an hour, and hours with minutes.
        val seconds = TimeUnit.MINUTES.toSeconds(minutes.toLong())
        return seconds.secondsToDuration(
            R.string.duration_hour_round_bold,
            R.string.duration_minuets_under_hour_bold,
            R.string.duration_hour_and_minuets_bold
        ).toCharSequence(context)
    }

    /**
     * Invoked automatically by the system when the instance of the View becomes detached from the window.
     * Unbinds observers.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the observe calls made in onAttachedToWindow, so a later re-attach does not
        // add the observers twice.
        unbindObservers()
    }


    /**
     * Declares the class of the ViewModel associated with the view.
     */
    override val viewModelClass: KClass<FutureOrderDateTimePickersViewModel>
        get() = FutureOrderDateTimePickersViewModel::class
}
