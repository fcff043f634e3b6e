/*
 * Applies one snapshot of journey values to the pickup fragment's summary sheet when run: pickup
 * and drop-off walking times, start and end addresses, a start icon and walking texts. With no
 * times at all it hides the sheet and stops. Otherwise it shows each time that is non-null, and
 * enables dragging and click toggling only when an address exists. Unless collapsed, it also
 * resets the sheet to its closed layout with a recomputed maximum height. It finishes by
 * installing a SheetExpandProgressListener, and, when an address exists, a
 * SheetToggleClickListener; both hold this updater and read mapFragment and endAddress from it.
 */
package com.veldevia.android.legacy.fragments.pickup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldevia.android.R;

public class JourneySummaryUpdater implements Runnable {
    /**
     * Public so the listeners created in run can reach the fragment's views and presenter through
     * this updater.
     */
    public final MapLinesPickerFragment mapFragment;
    /**
     * A null pickup or drop-off time hides its row; if both are null the whole summary is hidden.
     */
    public final String pickupTime;
    public final String dropOffTime;
    /**
     * When true, run leaves the summary's visibility, sheet height and expand views as they are.
     */
    public final boolean collapsed;
    public final String startAddress;
    public final String endAddress;
    public final int startIconRes;
    public final String startWalking;
    public final String endWalking;

    public JourneySummaryUpdater(
            MapLinesPickerFragment mapFragment,
            String pickupTime,
            String dropOffTime,
            boolean collapsed,
            String startAddress,
            String endAddress,
            int startIconRes,
            String startWalking,
            String endWalking
    ) {
        this.mapFragment = mapFragment;
        this.pickupTime = pickupTime;
        this.dropOffTime = dropOffTime;
        this.collapsed = collapsed;
        this.startAddress = startAddress;
        this.endAddress = endAddress;
        this.startIconRes = startIconRes;
        this.startWalking = startWalking;
        this.endWalking = endWalking;
    }

    @Override
    public void run() {
        // If there are no times to show we hide the summary page
        boolean isVisible = pickupTime != null || dropOffTime != null;
        if (!isVisible) {
            mapFragment.getView().findViewById(R.id.journey_summary).setVisibility(View.GONE);
            mapFragment.getView().findViewById(R.id.journey_start_expand).setVisibility(View.GONE);
            mapFragment.getView().findViewById(R.id.journey_expend_collapse).setVisibility(View.GONE);
            // Removing the height listener stops SheetExpandProgressListener from resizing the
            // order content while the summary is hidden.
            mapFragment.journeyLayout.setTouchDisabled(true);
            mapFragment.journeyLayout.setHeightChangeListener(null);
            return;
        }

        if (!collapsed) {
            mapFragment.getView().findViewById(R.id.journey_summary).setVisibility(View.VISIBLE);
            mapFragment.getView().findViewById(R.id.journey_expend_collapse).setVisibility(View.VISIBLE);
        }

        // Without either address there is nothing to expand into, so dragging and both click
        // targets are switched off.
        if (startAddress == null && endAddress == null) {
            mapFragment.journeyLayout.setTouchDisabled(true);
            mapFragment.summaryView.setOnClickListener(null);
            mapFragment.collapseView.setOnClickListener(null);
            mapFragment.collapseView.setVisibility(View.GONE);
        } else {
            mapFragment.journeyLayout.setTouchDisabled(false);
            // One listener is shared by both click targets; each click calls animateExpansion on
            // the journey layout.
            SheetToggleClickListener toggleListener = new SheetToggleClickListener(this);
            mapFragment.summaryView.setOnClickListener(toggleListener);
            mapFragment.collapseView.setOnClickListener(toggleListener);
            mapFragment.collapseView.setVisibility(View.VISIBLE);
        }

        boolean hasPickup = pickupTime != null;
        mapFragment.getView().findViewById(R.id.walking_to_pickup_time).setVisibility(hasPickup ? View.VISIBLE : View.GONE);
        if (hasPickup) {
            ((TextView) mapFragment.getView().findViewById(R.id.walking_to_pickup_time)).setText(pickupTime);
        }

        boolean hasDropOff = dropOffTime != null;
        mapFragment.getView().findViewById(R.id.walking_from_drop_off_time).setVisibility(hasDropOff ? View.VISIBLE : View.GONE);
        mapFragment.getView().findViewById(R.id.walking_from_drop_off_arrow).setVisibility(hasDropOff ? View.VISIBLE : View.GONE);
        if (hasDropOff) {
            ((TextView) mapFragment.getView().findViewById(R.id.walking_from_drop_off_time)).setText(dropOffTime);
        }

        View bottomBarView = mapFragment.getView().findViewById(R.id.walking_from_drop_off_bar);
        // Unlike the other views here, the drop-off bar is null-checked, so a layout without it is
        // tolerated.
        if (bottomBarView != null) {
            bottomBarView.setVisibility(hasDropOff ? View.VISIBLE : View.GONE);
        }

        ((TextView) mapFragment.startExpandView.findViewById(R.id.journey_start_Address)).setText(startAddress);
        ((ImageView) mapFragment.startExpandView.findViewById(R.id.journey_start_icon)).setImageResource(startIconRes);
        ((TextView) mapFragment.startExpandView.findViewById(R.id.journey_start_walking)).setText(startWalking);
        // End address views are only written when an end address exists;
        // SheetExpandProgressListener uses the same test to decide whether to show them.
        boolean hasEndAddressInfo = endAddress != null;
        if (hasEndAddressInfo) {
            ((TextView) mapFragment.endExpandView.findViewById(R.id.journey_end_Address)).setText(endAddress);
            ((TextView) mapFragment.endExpandView.findViewById(R.id.journey_end_walking)).setText(endWalking);
        }

        // Reset the expandable layout properties
        if (!collapsed) {
            // For example listHeight 300, summaryHeight 80, indicatorSpacing 16 and dragOffset 40
            // give 436 with an end address and 396 without one.
            int maxHeight = mapFragment.listHeight + mapFragment.summaryHeight +
                    mapFragment.indicatorSpacing + (hasEndAddressInfo ? mapFragment.dragOffset : 0);
            mapFragment.journeyLayout.setMaxExpandHeight(maxHeight);
            // Matches the starting margin SheetExpandProgressListener uses at progress 0, where it
            // adds no indicator spacing.
            mapFragment.setAddressesTopMargin(mapFragment.summaryHeight);

            mapFragment.summaryView.setVisibility(View.VISIBLE);
            mapFragment.summaryView.setAlpha(1);
            mapFragment.startExpandView.setVisibility(View.GONE);
            mapFragment.endExpandView.setVisibility(View.GONE);

            // Updating request order screen height
            ViewGroup.LayoutParams orderLayoutParams = mapFragment.orderContentView.getLayoutParams();
            // The order content goes back to filling its parent; SheetExpandProgressListener later
            // sets an explicit height as the sheet moves.
            orderLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mapFragment.orderContentView.setLayoutParams(orderLayoutParams);
        }
        mapFragment.journeyLayout.setHeightChangeListener(new SheetExpandProgressListener(this));
    }
}
