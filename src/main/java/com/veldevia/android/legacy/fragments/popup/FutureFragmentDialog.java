/*
 * Lets the user choose a future pickup time with NumberPickers for the day (over 30 days), hour,
 * minute and, on 12-hour clocks, AM/PM. onCreate reads the ride, an optional preset time and the
 * division's future-order settings. onActivityCreated calls setupButtons, which sets currentTime
 * to now and then calls setupPickers to compute the start time, fill the day tables, configure
 * each picker and show the notes. Every picker change edits the shared selectedTime and enables
 * the confirm button only when that time is at least the order's minimum lead time from now. The
 * chosen Date, or null for now, goes to the FutureListener.
 */
package com.veldevia.android.legacy.fragments.popup;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.veldevia.android.R;
import android.widget.NumberPicker;
import com.veldevia.android.legacy.model.FutureOrder;
import com.veldevia.android.legacy.model.Ride;

import java.util.Calendar;
import java.util.Date;

import unnamed.AnalyticsTracker;
import unnamed.DateHelper;
import com.veldevia.android.utils.TimeUtils;
import unnamed.FutureListener;

public class FutureFragmentDialog extends DialogFragment {

    public Ride ride;
    public FutureOrder order;
    public Calendar currentTime;
    /**
     * Working time that each picker listener edits and Set passes to the listener; it is a clone,
     * so these edits leave currentTime unchanged.
     */
    public Calendar selectedTime;
    /**
     * Preset time from the arguments, used as the start time when the ride already has a scheduled
     * date.
     */
    public Date time;
    public String[] dayLabels;
    public String[] amPmLabels;
    /**
     * Parallel to dayLabels: entry i is the calendar behind label i, starting at now plus the
     * minimum lead time and stepping one day at a time.
     */
    public Calendar[] dayCalendars;
    public FutureListener listener;
    public NumberPicker dayPicker;
    public NumberPicker hourPicker;
    public NumberPicker minutePicker;
    public NumberPicker amPmPicker;


    public static FutureFragmentDialog newInstance() {
        return new FutureFragmentDialog();
    }


    public final void setupPickers() {
        // Both tables hold 30 entries, which sets the day picker's range to 0..29.
        dayLabels = new String[30];
        dayCalendars = new Calendar[30];
        if (ride.getScheduleAtDate() != null) {
            currentTime.setTime(time);
        } else {
            // Without a schedule the start is now plus the minimum lead, plus one, plus the minute
            // remainder mod 5. For example, at 10:42 with a 30-minute minimum, rest is 2, so 33
            // minutes are added, giving 11:15.
            int rest = (DateHelper.getCurrentCalendar().get(Calendar.MINUTE)) % 5;
            currentTime.add(Calendar.MINUTE, order.getMinimumTimeInMin() + 1 + rest);
        }
        selectedTime = (Calendar) currentTime.clone();
        // fillDayLabels must run before setupDayPicker, which sizes and labels that picker from
        // dayLabels.
        fillDayLabels();
        setupDayPicker();
        setupHourPicker();
        setupMinutePicker();
        setupAmPmPicker();


        TextView lblNote = (TextView) getView().findViewById(R.id.lbl_note);
        lblNote.setText(Html.fromHtml(getString(R.string.future_pop_up_note, order.getMinimumTimeText())));
        if (!TextUtils.isEmpty(order.getMinimumDistance())) {
            TextView lblTLVNote = (TextView) getView().findViewById(R.id.lbl_tlv_extra_note);
            lblTLVNote.setText(Html.fromHtml(getString(R.string.future_pop_up_note_min_distance, order.getMinimumDistance())));
        } else {
            getView().findViewById(R.id.lbl_tlv_extra_note).setVisibility(View.GONE);
        }

        // Values are set only after every picker is configured. setValue does not fire change
        // listeners, so selectedTime stays as computed.
        dayPicker.setValue(findDayIndex(selectedTime));
        hourPicker.setValue(selectedTime.get(TimeUtils.is24hoursClock() ? Calendar.HOUR_OF_DAY : Calendar.HOUR));
        minutePicker.setValue(selectedTime.get(Calendar.MINUTE));
        amPmPicker.setValue(selectedTime.get(Calendar.AM_PM));

        // The confirm button starts in the state given by the same lead-time check that the
        // listeners apply.
        updateConfirmButton(isAfterMinimum(selectedTime.getTime().getTime()));
    }

    public final void updateConfirmButton(boolean isEnable) {
        getView().findViewById(R.id.btn_yes).setEnabled(isEnable);
        TextView btnYes = (TextView) getView().findViewById(R.id.btn_yes);
        Resources resources = getResources();
        // The enabled and disabled states also get distinct text colours, guid_c3 and guid_c19.
        btnYes.setTextColor((isEnable) ? resources.getColor(R.color.guid_c3) : resources.getColor(R.color.guid_c19));
    }

    public final void setupButtons() {
        // Analytics gets the minimum distance and time text, or nulls when there is no order.
        AnalyticsTracker.getInstance().trackFuturePopupShown(order != null ? order.getMinimumDistance() : null, order != null ? order.getMinimumTimeText() : null);

        Button btnSet = (Button) getView().findViewById(R.id.btn_yes);
        Button btnNow = (Button) getView().findViewById(R.id.btn_continue);
        btnSet.setText(R.string.general_pop_up_dialog_btn_set);


        // With no order, or an order that is future-only, the second button reads Cancel instead
        // of Now.
        if (order != null && !order.isFutureOnlyOrder()) {
            btnNow.setText(R.string.general_pop_up_dialog_btn_now);
        } else {
            btnNow.setText(R.string.general_pop_up_dialog_btn_cancel);
        }

        btnSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AnalyticsTracker.getInstance().trackFutureSetClicked();
                // Set passes the picked Date to the listener before the dialog is dismissed.
                if (listener != null)
                    listener.onTimeSelected(FutureFragmentDialog.this, selectedTime.getTime());
                dismissAllowingStateLoss();
            }
        });

        btnNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AnalyticsTracker.getInstance().trackFutureNowClicked();
                // Only the Now form of the button reports, with a null time meaning ride now; as
                // Cancel it just dismisses without telling the listener.
                if (listener != null && order != null && !order.isFutureOnlyOrder())
                    listener.onTimeSelected(FutureFragmentDialog.this, null);
                dismissAllowingStateLoss();
            }
        });

        // currentTime must be set before setupPickers, which adds to it or overwrites it.
        currentTime = DateHelper.getCurrentCalendar();
        setupPickers();
    }

    public final Calendar getDayCalendar(int day) {
        // There is no bounds check: day must lie within 0..29, which the day picker's range
        // ensures.
        return dayCalendars[day];
    }

    public final void fillDayLabels() {
        // The start moves forward by the minimum lead time, so index 0 is the earliest day a ride
        // may be booked, not necessarily the device's current day.
        Calendar today = DateHelper.getCurrentCalendar();
        today.add(Calendar.MINUTE, order.getMinimumTimeInMin());
        Calendar dateAtAndroidDevice = DateHelper.getCurrentCalendar();
        boolean isToday = false;//not today

        // For example, at 23:50 with a 30-minute lead, today becomes 00:20 the next day. The days
        // of month differ and isTomorrow(now) holds, so index 0 reads Tomorrow. Because isToday
        // stays false, index 1 onward show formatted dates.
        for (int i = 0; i <= 29; i++) {
            if (i == 0 && today.get(Calendar.DAY_OF_MONTH) == dateAtAndroidDevice.get(Calendar.DAY_OF_MONTH)) {
                // It is today
                dayLabels[i] = getString(R.string.Main_Today);
                isToday = true;
            } else if ((i == 0 && today.get(Calendar.DAY_OF_MONTH) != dateAtAndroidDevice.get(Calendar.DAY_OF_MONTH) && isTomorrow(dateAtAndroidDevice.getTime())) || ((i == 1) && isToday)) {
                // It is tomorrow if isToday=true or (isTomorrow==true ->isToday=false -> and i=0)
                dayLabels[i] = getString(R.string.Main_Tomorrow);
            } else {
                // Neither today nor tomorrow, so show the formatted date
                dayLabels[i] = TimeUtils.formatShortDate(today.getTime());
            }

            //this is for next 30 days
            dayCalendars[i] = (Calendar) today.clone();
            // Each entry is cloned before this advance, so the stored calendars keep the
            // lead-adjusted time of day and differ by whole days.
            today.add(Calendar.DATE, 1);
        }
    }

    public final void setupAmPmPicker() {
        amPmPicker = (NumberPicker) getView().findViewById(R.id.numberPickerAmPm);
        // On a 24-hour clock the AM/PM picker is hidden and left unconfigured, and amPmLabels
        // stays null.
        if (TimeUtils.is24hoursClock()) {
            amPmPicker.setVisibility(View.GONE);
        } else {
            String[] amPmArray = new String[]{"AM", "PM"};
            amPmLabels = amPmArray;
            amPmPicker.setMaxValue(amPmLabels.length - 1);
            amPmPicker.setMinValue(0);
            amPmPicker.setFocusable(true);
            amPmPicker.setFocusableInTouchMode(true);
            amPmPicker.setDisplayedValues(amPmLabels);
            amPmPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            amPmPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    // Picker value 0 is AM and 1 is PM, matching Calendar.AM and Calendar.PM, so
                    // the value is stored directly.
                    selectedTime.set(Calendar.AM_PM, picker.getValue());
                    updateConfirmButton(isAfterMinimum(selectedTime.getTime().getTime()));
                }
            });
        }
    }

    public final void setupDayPicker() {
        dayPicker = (NumberPicker) getView().findViewById(R.id.numberPickerDay);
        dayPicker.setMaxValue(dayLabels.length - 1);
        dayPicker.setMinValue(0);
        dayPicker.setFocusable(true);
        dayPicker.setFocusableInTouchMode(true);
        dayPicker.setDisplayedValues(dayLabels);
        // Blocking descendant focus keeps the picker's inner text field from taking focus, so
        // values are chosen by scrolling rather than typing.
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar c = Calendar.getInstance();
                c = getDayCalendar(newVal);
                // Only the year, month and day are copied from the chosen entry; the hour and
                // minute already in selectedTime stay.
                selectedTime.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                updateConfirmButton(isCalendarValid(selectedTime));
            }
        });
    }

    public final void setupHourPicker() {
        hourPicker = (NumberPicker) getView().findViewById(R.id.numberPickerHour);
        if (TimeUtils.is24hoursClock()) {
            hourPicker.setMaxValue(23);
            hourPicker.setMinValue(0);
        } else {
            hourPicker.setMaxValue(12);
            hourPicker.setMinValue(1);
        }
        hourPicker.setFocusable(true);
        hourPicker.setFocusableInTouchMode(true);
        hourPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        hourPicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        hourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The value that represents 12 on the number picker is actually 0
                if (!TimeUtils.is24hoursClock()) {
                    // The AM_PM field is applied again from the AM/PM picker together with hour 0.
                    if (newVal == 12) {
                        selectedTime.set(Calendar.HOUR, 0);
                        selectedTime.set(Calendar.AM_PM, amPmPicker.getValue());
                    } else {
                        selectedTime.set(Calendar.HOUR, newVal);
                    }
                } else {
                    // In 24-hour mode the picker value is the hour of day, 0 to 23.
                    selectedTime.set(Calendar.HOUR_OF_DAY, newVal);
                }
                updateConfirmButton(isCalendarValid(selectedTime));
            }
        });
    }

    public final void setupMinutePicker() {
        minutePicker = (NumberPicker) getView().findViewById(R.id.numberPickerMinute);
        minutePicker.setMaxValue(59);
        minutePicker.setMinValue(0);
        minutePicker.setFocusable(true);
        minutePicker.setFocusableInTouchMode(true);
        minutePicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        minutePicker.setFormatter(NumberPicker.getTwoDigitFormatter());
        minutePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedTime.set(Calendar.MINUTE, picker.getValue());
                // Each minute change rechecks the lead time, because moving earlier can drop the
                // time below the minimum.
                updateConfirmButton(isCalendarValid(selectedTime));
            }
        });
    }

    /**
     * Returns true if the time in the calendar is not before the minimum allowed time.
     *
     * @param calendar
     */
    public final boolean isCalendarValid(final Calendar calendar) {
        final Calendar current = DateHelper.getCurrentCalendar();
        current.add(Calendar.MINUTE, order.getMinimumTimeInMin());
        // Equality counts as valid. With a 30-minute lead at 10:00:00, a time of 10:30:00 passes
        // while 10:29 fails.
        return !current.after(calendar);
    }

    /**
     * Returns true if the time is not before the minimum allowed time for future order.
     *
     * @param time UTC time in miliseconds.
     */
    public final boolean isAfterMinimum(long time) {
        Calendar minimum = DateHelper.getCurrentCalendar();
        minimum.add(Calendar.MINUTE, order.getMinimumTimeInMin());
        long minimumFutureTime = minimum.getTime().getTime();
        // Applies the same rule as isCalendarValid, compared in epoch milliseconds, so a time
        // exactly at the minimum passes.
        return minimumFutureTime <= time;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setShowsDialog(true);
        setupButtons();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, R.style.PopupGeneralTheme);
        if (getArguments() != null) {
            ride = (Ride) getArguments().getSerializable("ride");
            time = (Date) getArguments().getSerializable("time");
            // The minimum lead time, minimum distance and future-only flag all come from the
            // ride's division settings.
            order = ride.getDivision().getFutureOrderSettings();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.future_popup_fragment_dialog, container, false);
        view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The minimum time may have passed meanwhile, so check it again.
        updateConfirmButton(isAfterMinimum(selectedTime.getTime().getTime()));
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(this, tag);
        // commitAllowingStateLoss lets show run after the host saved its state without throwing;
        // the fragment may then not survive a restore.
        transaction.commitAllowingStateLoss();
    }

    public void setListener(FutureListener listener) {
        this.listener = listener;
    }

    /**
     * Check if the minimum allowed time falls on the day after the given date.
     *
     * @param time the date to compare with.
     */
    public final boolean isTomorrow(Date time) {
        Calendar c1 = Calendar.getInstance();
        c1.setTime(time);
        Calendar c2 = DateHelper.getCurrentCalendar();
        c2.add(Calendar.MINUTE, order.getMinimumTimeInMin());
        // Only the day-of-month numbers are compared. A difference of one counts, and so does a
        // negative difference when the lead-adjusted day is the 1st. For example, 31 followed by 1
        // gives -30 with a 1st, so it returns true.
        if ((c2.get(Calendar.DAY_OF_MONTH) - c1.get(Calendar.DAY_OF_MONTH)) == 1) {
            return true;
        } else if (((c2.get(Calendar.DAY_OF_MONTH) - c1.get(Calendar.DAY_OF_MONTH)) < 0) && (c2.get(Calendar.DAY_OF_MONTH) == 1)) {
            // The next day is the first day of the next month
            return true;
        }
        return false;
    }

    public final int findDayIndex(Calendar selectedTime) {
        for (int i = 0; i < dayCalendars.length; i++) {
            // Only the day of month is matched and the first match wins; when nothing matches,
            // index 0 is returned.
            if (selectedTime.get(Calendar.DAY_OF_MONTH) == dayCalendars[i].get(Calendar.DAY_OF_MONTH)) {
                return i;
            }
        }
        return 0;
    }

}
