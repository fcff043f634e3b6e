/*
 * Shows a time-wheel dialog for choosing when a future order should start: a day wheel, hour and
 * minute wheels, and an AM/PM wheel on 12-hour clocks. The day wheel's labels and dates are filled
 * in first, and the ride's scheduled time or the earliest allowed time is then written to the
 * wheels. Each wheel's change listener edits the shared Calendar selected_date and re-checks it,
 * enabling the set button only while the time falls in the allowed window. The set button hands
 * the chosen Date to the listener, while the other button hands it null.
 */
package com.veldevia.android.fragments.popup;

import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldevia.android.R;
import android.widget.NumberPicker;
import com.veldevia.android.model.FutureOrder;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.TimeUtils;

import java.util.Calendar;
import java.util.Date;

public class FutureFragmentDialog extends DialogFragment
{
	/** Two-digit labels for the hour and minute wheels ("05"). */
	private static final NumberPicker.Formatter TWO_DIGIT_FORMATTER = new NumberPicker.Formatter()
	{
		@Override
		public String format(int value)
		{
			return String.format(java.util.Locale.US, "%02d", value);
		}
	};

	/**
	 * The future-order settings (minimum lead time) are the ride division's; a ride without a
	 * division gets the defaults.
	 */
	private FutureOrder futureOrderSettings()
	{
		// Both the ride and its division may be null, and each falls back to a fresh FutureOrder.
		FutureOrder settings = mRide != null && mRide.getRideDivision() != null
				? mRide.getRideDivision().getFutureOrderSettings() : null;
		return settings != null ? settings : new FutureOrder();
	}


	private NumberPicker picker_date;
	private NumberPicker picker_min;
	private NumberPicker picker_hour;
	private NumberPicker picker_ampm;
	private String[] dates_strings;
	private Date[] dates;
	private String[] ampm_strings;
	/**
	 * The single source of the chosen time: every wheel listener edits only its own fields and
	 * leaves the rest as they were.
	 */
	private Calendar selected_date;
	private IFuturePopup listener;
	private Ride mRide;
	private Date date;

	/**
	 * Commits with commitAllowingStateLoss, so the dialog can be added even after the host has
	 * saved its state; such a transaction is not restored if the state is rebuilt.
	 */
	@Override
	public void show(FragmentManager fragManager, String tag)
	{
		FragmentTransaction ft = fragManager.beginTransaction();
		ft.add(this, tag);
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
	}

	public static FutureFragmentDialog newInstance()
	{
		return new FutureFragmentDialog();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Re-checks the selected time because the allowed window moves with the clock while the
		// dialog is paused; selected_date is already set because onActivityCreated runs before
		// onResume.
		setButtonEnable(isFutureDate(selected_date.getTime().getTime()));
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFragmentTheme);
		if (getArguments() != null)
		{
			// initFutureUI reads mRide without a null check, so the "ride" argument is expected;
			// "time" is only read when the ride has a schedule date.
			mRide = (Ride) getArguments().getSerializable("ride");
			date = (Date) getArguments().getSerializable("time");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.dialog_wheel_time, container, false);

		// touching the dialog background does nothing
		rootView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v, MotionEvent event)
			{
				// Returning true consumes every touch on the root view, so taps there go no
				// further.
				return true;
			}
		});
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		this.setShowsDialog(true);
		initUI();
	}

	private void initUI()
	{
		((TextView) getView().findViewById(R.id.set_btn)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				// listener must be set through setOnDateChangeListener before either button is
				// pressed; getTime builds a new Date from the calendar.
				listener.onFutureDateSelected(FutureFragmentDialog.this, selected_date.getTime());
				dismiss();
			}
		});

		((TextView) getView().findViewById(R.id.new_order_btn)).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				listener.onFutureDateSelected(FutureFragmentDialog.this, null);
				dismiss();
			}
		});
		selected_date = TimeUtils.getCalendar();
		initFutureUI();
	}

	private void initFutureUI()
	{
		dates_strings = new String[16];
		dates = new Date[16];
		// A ride already scheduled reopens at its stored time; otherwise the wheels start at now
		// plus the minimum lead time, e.g. 10:00 with 120 minutes gives 12:00.
		if (mRide.getScheduleAtDate() != null)
		{
			selected_date.setTime(date);
		}
		else
		{
			selected_date.add(Calendar.MINUTE, futureOrderSettings().getMinimumTimeInMin());
		}

		// Must run before the day wheel is configured, since that wheel displays dates_strings and
		// its listener reads dates.
		populateDates();
		picker_date = (NumberPicker) getView().findViewById(R.id.date_picker);
		picker_date.setMaxValue(dates_strings.length - 1);
		picker_date.setMinValue(0);
		picker_date.setFocusable(true);
		picker_date.setFocusableInTouchMode(true);
		picker_date.setDisplayedValues(dates_strings);
		picker_date.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker_date.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				Calendar cal_new = Calendar.getInstance();
				cal_new.setTime(positionToDate(newVal));

				// Only year, month and day are taken from the chosen entry, so the hour and minute
				// already picked are kept.
				selected_date.set(cal_new.get(Calendar.YEAR), cal_new.get(Calendar.MONTH),
						cal_new.get(Calendar.DAY_OF_MONTH));

				setButtonEnable(isFutureDate(selected_date.getTime().getTime()));
			}
		});
		picker_hour = (NumberPicker) getView().findViewById(R.id.hour_picker);
		if (TimeUtils.is24hoursClock())
		{
			picker_hour.setMaxValue(23);
			picker_hour.setMinValue(0);
		}
		else
		{
			picker_hour.setMaxValue(12);
			picker_hour.setMinValue(1);
		}
		picker_hour.setFocusable(true);
		picker_hour.setFocusableInTouchMode(true);
		picker_hour.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker_hour.setFormatter(TWO_DIGIT_FORMATTER);
		picker_hour.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				if (!TimeUtils.is24hoursClock())
				{
					// The 12-hour wheel runs from 1 to 12, but Calendar.HOUR runs from 0 to 11, so
					// 12 is stored as hour 0 and the half of the day is reapplied from the AM/PM
					// wheel.
					if (newVal == 12)
					{
						selected_date.set(Calendar.HOUR, 0);
						selected_date.set(Calendar.AM_PM, picker_ampm.getValue());
					}
					else
					{
						selected_date.set(Calendar.HOUR, newVal);
					}
				}
				else
				{
					selected_date.set(Calendar.HOUR_OF_DAY, newVal);
				}

				setButtonEnable(isFutureDate(selected_date.getTime().getTime()));
			}
		});

		picker_min = (NumberPicker) getView().findViewById(R.id.min_picker);
		picker_min.setMaxValue(59);
		picker_min.setMinValue(0);
		picker_min.setFocusable(true);
		picker_min.setFocusableInTouchMode(true);
		picker_min.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
		picker_min.setFormatter(TWO_DIGIT_FORMATTER);
		picker_min.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
		{
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal)
			{
				selected_date.set(Calendar.MINUTE, picker.getValue());
				setButtonEnable(isFutureDate(selected_date.getTime().getTime()));
			}
		});

		picker_ampm = (NumberPicker) getView().findViewById(R.id.ampm_picker);
		if (TimeUtils.is24hoursClock())
		{
			picker_ampm.setVisibility(View.GONE);
		}
		else
		{
			ampm_strings = new String[2];
			ampm_strings[0] = "AM";
			ampm_strings[1] = "PM";
			picker_ampm.setMaxValue(ampm_strings.length - 1);
			picker_ampm.setMinValue(0);
			picker_ampm.setFocusable(true);
			picker_ampm.setFocusableInTouchMode(true);
			picker_ampm.setDisplayedValues(ampm_strings);
			picker_ampm.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			picker_ampm.setOnValueChangedListener(new NumberPicker.OnValueChangeListener()
			{
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal)
				{
					selected_date.set(Calendar.AM_PM, picker.getValue());
					setButtonEnable(isFutureDate(selected_date.getTime().getTime()));
				}
			});
		}

		((TextView) getView().findViewById(R.id.hours_under_two_title)).setText(getString(
				R.string.This_flow_is_only_for_time, futureOrderSettings().getMinimumTimeInMin()));

		// Wheel values are written only after every listener is attached; the final check sets the
		// button for the starting time.
		picker_date.setValue(dateToPosition(selected_date));
		picker_hour.setValue(selected_date
				.get(TimeUtils.is24hoursClock() ? Calendar.HOUR_OF_DAY : Calendar.HOUR));
		picker_min.setValue(selected_date.get(Calendar.MINUTE));
		picker_ampm.setValue(selected_date.get(Calendar.AM_PM));
		setButtonEnable(isFutureDate(selected_date.getTime().getTime()));
	}

	private void setButtonEnable(boolean isEnabled)
	{
		((TextView) getView().findViewById(R.id.set_btn)).setEnabled(isEnabled);
		((TextView) getView().findViewById(R.id.set_btn)).setTextColor(isEnabled ? getResources()
				.getColor(R.color.common_button_color) : getResources().getColor(
				R.color.common_button_color_alpha30));
	}

	private void populateDates()
	{
		// Starts at the earliest allowed time, so the first entry's day can already be tomorrow;
		// e.g. at 23:30 with a 60-minute minimum it is 00:30 the next day.
		Calendar helper = TimeUtils.getCalendar();

		// the earliest time an order may be scheduled for
		helper.add(Calendar.MINUTE, futureOrderSettings().getMinimumTimeInMin());
		Calendar todayCheack = TimeUtils.getCalendar();

		boolean today_was_used = false;
		// Fills 15 consecutive days and leaves the last of the 16 slots for the closing entry
		// written after the loop.
		for (int i = 0; i < dates_strings.length - 1; i++)
		{
			// Days are compared by day of month alone. Index 1 is labelled "tomorrow" only when
			// index 0 was labelled "today"; otherwise index 0 itself may be "tomorrow".
			if (i == 0 && helper.get(Calendar.DAY_OF_MONTH) == todayCheack.get(Calendar.DAY_OF_MONTH))
			{
				dates_strings[i] = getString(R.string.hours_wheel_today);
				today_was_used = true;
			}
			else if ((i == 0
					&& helper.get(Calendar.DAY_OF_MONTH) != todayCheack.get(Calendar.DAY_OF_MONTH) && checkIfTomorrow(todayCheack
					.getTime())) || (i == 1 && today_was_used))
			{
				dates_strings[i] = getString(R.string.tomorrow_caps);
			}
			else
			{
				dates_strings[i] = TimeUtils.formatShortDate(helper.getTime());
			}

			dates[i] = helper.getTime();
			helper.add(Calendar.DATE, 1);
		}

		dates_strings[dates_strings.length - 1] = getString(R.string.forever_more);
		helper = TimeUtils.getCalendar();
		helper.add(Calendar.DATE, -1);
		dates[dates.length - 1] = helper.getTime(); // the last entry is dated yesterday
	}

	private boolean checkIfTomorrow(Date today)
	{
		// Compares day of month after adding the minimum lead time. A difference of 1 is tomorrow.
		// A negative difference means the month rolled over, e.g. 31 to 1 gives -30, and it counts
		// only when the new day is the 1st.
		Calendar c = Calendar.getInstance();
		c.setTime(today);
		Calendar helper = TimeUtils.getCalendar();
		helper.add(Calendar.MINUTE, futureOrderSettings().getMinimumTimeInMin());
		if ((helper.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH)) == 1)
		{
			return true;
		}
		else if ((helper.get(Calendar.DAY_OF_MONTH) - c.get(Calendar.DAY_OF_MONTH)) < 0)
		{
			return (helper.get(Calendar.DAY_OF_MONTH)) == 1;
		}
		return false;
	}

	private Date positionToDate(int position)
	{
		// position comes from the day wheel, whose range 0 to 15 matches the array length.
		return dates[position];
	}

	private int dateToPosition(Calendar date)
	{
		for (int i = 0; i < dates.length; i++)
		{
			// Matches on day of month only, so the first entry with that day number wins; if none
			// matches, the first entry is used.
			if (date.get(Calendar.DAY_OF_MONTH) == dates[i].getDate())
			{
				return i;
			}
		}

		return 0;
	}

	/**
	 * Checks whether the given time is no earlier than one minute before the minimum future order
	 * time and no later than 14 days after it.
	 * 
	 * @param timestamp time in milliseconds
	 * @return true if the time can be used for a future order
	 */
	private boolean isFutureDate(long timestamp)
	{

		long now = 0;

		// The window starts at now plus the minimum lead time and opens one minute early. With now
		// at 10:00 and a 120-minute minimum, it runs from 11:59 to 12:00 fourteen days later.
		Calendar now_cal = TimeUtils.getCalendar();
		now_cal.add(Calendar.MINUTE, futureOrderSettings().getMinimumTimeInMin());
		now = now_cal.getTime().getTime();

		// 1000*60*60*24*14 is 1,209,600,000, which still fits in an int before it is widened to
		// long.
		return now - 60000 <= timestamp && now + (1000 * 60 * 60 * 24 * 14) >= timestamp;
	}

	public void setOnDateChangeListener(IFuturePopup listener)
	{
		this.listener = listener;
	}
}
