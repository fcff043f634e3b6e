/*
 * Shows a ride's pickup or destination address with an icon inside a layout it inflates into
 * itself on construction. setMode and updateDuration choose whether the view is visible from the
 * ride state and from whether the ride has a division and a line. updateDuration stores the
 * walking time so that later setMode(rideState, ride) calls reuse it. updateAddress resets both
 * labels and chooses the icon and walking-time text. It then fills the two rows from the Geocode
 * after GeocodeHelper.parseTemplates has run with the pickup-screen configuration from Settings.
 */
package com.veldevia.android.controls;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veldevia.android.R;
import com.veldevia.android.api.parsers.GeocodeHelper;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;

public class DisplayPickupDestinationView extends LinearLayout {

    /**
     * This is the last duration given to updateDuration. It is reused when only the state and ride
     * are passed.
     */
    private String mDuration;

    private View view;

    public DisplayPickupDestinationView(Context context) {
        super(context);
        init();
    }

    public DisplayPickupDestinationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DisplayPickupDestinationView(Context context, AttributeSet attrs,
                                        int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
        view = inflate(getContext(), R.layout.display_pickup_destination_view, null);

        addView(view);
    }

    public void setMode(int rideState, Ride ride) {
        setMode(rideState, ride, mDuration);
    }

    private void setMode(int rideState, Ride ride, String duration) {

        // The whole view is hidden unless the ride, its division and its line are all present.
        if (ride != null && ride.getRideDivision() != null && ride.hasLine()) {
            if (rideState == 2) {
                setVisibility(GONE);
            } else if (rideState == 1) {
                setVisibility(GONE);
            } else if (rideState == 3
                    || rideState == 4
                    || rideState == 5) {
                // show the pickup address with the walking time
                setVisibility(VISIBLE);
                updateAddress(rideState, ride.getPickupLocation(), duration);
            } else if (rideState == 6) {
                // show the destination address
                setVisibility(VISIBLE);
                updateAddress(rideState, ride.getDestinationLocation(), null);
            }

            // States outside 1 to 6 leave the visibility as it was, but the view is still redrawn.
            invalidate();
        } else {
            setVisibility(GONE);
        }
    }

    public void updateDuration(int rideState, Ride ride, String duration) {
        mDuration = duration;

        setMode(rideState, ride, duration);
    }

    private void updateAddress(int rideState, Geocode destination, String duration) {
        TextView lblDestinationRowOne = (TextView) view.findViewById(R.id.lbl_dest_row1);
        TextView lblDestinationRowTwo = (TextView) view.findViewById(R.id.lbl_dest_row2);

        lblDestinationRowOne.setSelected(true);
        lblDestinationRowOne.setTypeface(null, Typeface.NORMAL);

        // Text and hints are cleared first, so nothing from an earlier address remains if the new
        // one has an empty row.
        lblDestinationRowOne.setText("");
        lblDestinationRowOne.setHint("");
        lblDestinationRowTwo.setText("");
        lblDestinationRowTwo.setHint("");

        // Icon
        ImageView icon = (ImageView) view.findViewById(R.id.img);

        if (rideState == 6) {
            // Hide 'walking min'
            findViewById(R.id.img_text).setVisibility(View.GONE);

            // Set margin for img
            LayoutParams params = (LayoutParams) icon.getLayoutParams();
            // 8dp is converted to pixels for the left and right margins only, so at density 2.0
            // each becomes 16px. Top and bottom margins stay unchanged.
            params.setMargins((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()),
                    params.topMargin, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()),
                    params.bottomMargin);
            icon.setLayoutParams(params);

            icon.setImageResource(R.drawable.ic_conformation_destination);
        } else {
            // A null or empty duration shows the plain walking icon with no text. Otherwise the
            // text is shown next to the ETA icon.
            if (!TextUtils.isEmpty(duration)) {
                // Show 'walking min'
                findViewById(R.id.img_text).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.img_text)).setText(duration);

                icon.setImageResource(R.drawable.ic_walking_eta);
            } else {
                // Hide 'walking min'
                findViewById(R.id.img_text).setVisibility(View.GONE);

                icon.setImageResource(R.drawable.ic_walking);
            }
        }

        // The rows are read only after the templates are applied to this Geocode, so this call has
        // to come before the getFirstRow and getSecondRow calls below.
        GeocodeHelper.parseTemplates(destination, Settings
                .getInstance().getPickupScreenConfiguration());

        lblDestinationRowOne.setText(destination.getFirstRow());

        // The second row is collapsed rather than left blank when it has no text.
        if (!TextUtils.isEmpty(destination.getSecondRow())) {
            lblDestinationRowTwo.setVisibility(View.VISIBLE);
            lblDestinationRowTwo.setText(destination.getSecondRow());
        } else {
            lblDestinationRowTwo.setVisibility(View.GONE);
        }
    }
}
