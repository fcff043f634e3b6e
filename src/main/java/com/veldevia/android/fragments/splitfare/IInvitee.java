/*
 * Callbacks for an invitee's card, balance, accept and decline actions, each given an int resource
 * id.
 */
package com.veldevia.android.fragments.splitfare;

public interface IInvitee extends IActionBar {
    void onInviteeAddCreditCard(int resId);

    void onInviteeOutstandingBalance(int resId);

    void onAcceptClicked(int resId);

    void onDeclineClicked(int resId);
}
