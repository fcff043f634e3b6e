package com.veldevia.android.legacy.fragments.pickup;

/**
 * The steps of ordering a ride on a line (the line picker screen and its presenter).
 */
public final class MapLinePickerContract {

    private MapLinePickerContract() {
    }

    /**
     * Declaration order defines the step sequence used by next(), so reordering constants changes
     * the flow.
     */
    public enum Mode {
        LINE_PICKER, PICKUP_ADDRESS, DROP_OFF_ADDRESS, CONFIRM_ORDER;

        /** The following step, or null after CONFIRM_ORDER. */
        public Mode next() {
            return ordinal() < values().length - 1 ? values()[ordinal() + 1] : null;
        }
    }
}
