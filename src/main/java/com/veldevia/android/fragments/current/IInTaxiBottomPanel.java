/*
 * Actions a bottom panel reports to its host; onMoreClicked also passes a list of phone strings.
 */
package com.veldevia.android.fragments.current;

import java.util.ArrayList;

public interface IInTaxiBottomPanel {

    public void onPaymentPageClicked();

    public void onSplitFareClicked();

    public void onWifiClicked();

    public void onInviteFriendClicked();

    public void onOrderDetailsClicked();

    public void onMoreClicked(ArrayList<String> phones);

}
