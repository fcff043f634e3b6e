/*
 * Callbacks the host activity implements for taps on the driver panel.
 */
package com.veldevia.android.fragments.driverinfo;

public interface IDriverInfoPanel {
    void onDriverPanelClicked();

    void onCallDriverClicked();
}
