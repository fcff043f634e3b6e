/*
 * Adds call-driver and message-driver callbacks on top of the IActionBar contract.
 */
package com.veldevia.android.fragments.current;

import com.veldevia.android.fragments.splitfare.IActionBar;

public interface ITaxiArrived extends IActionBar {

    void onCallDriverClicked();
    void onSendMessageToDriverClicked();

}
