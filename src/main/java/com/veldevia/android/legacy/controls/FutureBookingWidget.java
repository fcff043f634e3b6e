/*
 * Shows the current ride's scheduled date and time in a clickable vertical tile, or an
 * outstanding-balance warning instead. Every constructor calls initLayout, which sets the tile's
 * size, padding and background and inflates the child views. bindRide looks those views up by id,
 * so it depends on that inflation, which is skipped in the layout editor. Each bindRide call reads
 * the ride again from Settings and hides the widget when there is none.
 */
package com.veldevia.android.legacy.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.legacy.model.Ride;
import com.veldevia.android.legacy.settings.Settings;

import java.util.Date;

import unnamed.DateFormatUtils;

/**
 * Widget to show the future booking in a nicer way
 *
 */
public class FutureBookingWidget extends LinearLayout {

    public FutureBookingWidget(Context context) {
        super(context);
        initLayout();
    }

    public FutureBookingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    /**
     * The three-argument LinearLayout constructor only exists from Honeycomb on, so this
     * constructor must not be used below that level.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public FutureBookingWidget(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        initLayout();
    }

    /**
     * Called from every constructor; calling it again would inflate a second copy of the child
     * views.
     */
    public final void initLayout() {
        setOrientation(LinearLayout.VERTICAL);

        setBackgroundResource(R.drawable.btn_future_rides_selector);
        setClickable(true);

        // 84 dip is converted to pixels with the screen density, e.g. density 2.0 gives 168 px,
        // and the same value is the minimum for both height and width.
        int widthPx = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 84, getContext().getResources().getDisplayMetrics()));
        setMinimumHeight(widthPx);
        setMinimumWidth(widthPx);

        // Only the left padding uses 12 dip; the top value is also reused for right and bottom.
        int paddingLeft = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getContext().getResources().getDisplayMetrics()));

        int paddingTop = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 13, getContext().getResources().getDisplayMetrics()));

        setPadding(paddingLeft,
                paddingTop,
                paddingTop,
                paddingTop);

        // In the layout editor no children are inflated, so only the empty styled tile is
        // previewed.
        if (!isInEditMode()) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Attaching to this view adds the layout's children directly into the tile.
            inflater.inflate(R.layout.future_booking_views, this, true);
        }
    }

    /**
     * sets the future booking ride date time according to the current ride in settings / if no ride is found then the widget will hide itself
     */
    public void bindRide() {

        // The ride is fetched anew on each call, so the widget only reflects a change after
        // bindRide runs again.
        Ride ride = Settings.getInstance().getCurrentRide();

        if (ride != null) {
            setVisibility(View.VISIBLE);

            Date date = ride.getScheduleAtDate();

            TextView dateTextView = (TextView) findViewById(R.id.future_date);
            TextView timeTextView = (TextView) findViewById(R.id.future_time);

            // The warning appears only when the balance is outstanding and the user is also
            // blocked; either alone still shows the normal date and time.
            if (Settings.getInstance().hasOutstandingBalance() && Settings.getUserSettings().isBlocked()) {
                ((ImageView) findViewById(R.id.future_booking_icon)).setImageResource(R.drawable.ic_futureorder_error);
                dateTextView.setText(getContext().getString(R.string.OutstandingBalance_FutureBookingTitle));
                timeTextView.setText(getContext().getString(R.string.OutstandingBalance_FutureBookingSubtitle));

                dateTextView.setTextColor(getResources().getColor(R.color.guid_c18));
                timeTextView.setTextColor(getResources().getColor(R.color.guid_c18));
            } else {
                ((ImageView) findViewById(R.id.future_booking_icon)).setImageResource(R.drawable.ic_future_rides);
                // The long date is upper-cased, while the time text keeps the formatter's case.
                dateTextView.setText(DateFormatUtils.formatLongDate(date).toUpperCase());
                timeTextView.setText(DateFormatUtils.formatTime(date));

                dateTextView.setTextColor(getResources().getColor(R.color.guid_c2));
                // The time color is a fixed literal here, unlike the resource colors used
                // elsewhere in this method.
                timeTextView.setTextColor(Color.parseColor("#4aabff"));
            }

        } else {
            // GONE also frees the tile's layout space, not just its drawing.
            setVisibility(View.GONE);
        }

    }
    // the old pickup screen's widget state and whether the rider dismissed the widget (kept as state;
    // nothing here reads them yet; hiding is the caller's)
    private int state;
    private boolean dismissed;

    public void setState(int state) {
        this.state = state;
    }

    public void dismiss() {
        dismissed = true;
    }

    /**
     * The cast requires the parent to give MarginLayoutParams. Changing the field does not request
     * a layout itself, so the margin shows on the next layout pass.
     */
    public void setTopMargin(int topMargin) {
        ((ViewGroup.MarginLayoutParams)this.getLayoutParams()).topMargin = topMargin;
    }

}
