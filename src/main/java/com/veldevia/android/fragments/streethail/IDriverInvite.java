/*
 * Reports the invite outcome: accept carries the confirmation, cancel covers declines and
 * dismissals.
 */
package com.veldevia.android.fragments.streethail;

import com.veldevia.android.model.StreetHailConfirmationResponse;

public interface IDriverInvite {
    void onAcceptClickListener(StreetHailConfirmationResponse data);
    void onCancelClickListener();
}
