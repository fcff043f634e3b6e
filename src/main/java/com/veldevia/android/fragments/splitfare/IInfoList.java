/*
 * Callbacks for cancelling a split-fare participant and opening the contact list, plus action-bar
 * control.
 */
package com.veldevia.android.fragments.splitfare;

import com.veldevia.android.model.splitfare.SplitFareParticipant;

public interface IInfoList extends IActionBar {

    void onCancelClicked(SplitFareParticipant participant);

    void onOpenContactList();
}
