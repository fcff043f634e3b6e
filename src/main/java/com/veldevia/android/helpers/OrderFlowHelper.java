/*
 * Decides which overlay or prompt an order screen should show for a ride state and reports the
 * choice through IOrderFlowActivity callbacks. setState maps state codes to driverOnTheWayMode or
 * inTaxiMode, and each of those calls at most one callback, chosen from the ride and from the
 * settings and profile given to the constructor.
 */
package com.veldevia.android.helpers;

import android.text.TextUtils;

import com.veldevia.android.enums.Enums;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DisplayUtils;

public class OrderFlowHelper {

    private IOrderFlowActivity activityCallback;
    private Ride mRide;
    private Settings mSettings;
    private AppProfile mAppProfile;

    public OrderFlowHelper(IOrderFlowActivity activity, Settings settings, AppProfile appProfile, Ride ride) {
        this.activityCallback = activity;
        mSettings = settings;
        mAppProfile = appProfile;
        mRide = ride;
    }

    public void setState(int state) {
        // Automation builds skip every prompt.
        if (DisplayUtils.isAutomationBuild()) {
            return;
        }

        // Codes 3 and 4 go to driverOnTheWayMode and 6 goes to inTaxiMode; any other code does
        // nothing.
        switch (state) {
            case 1:
                break;
            case 3:
            case 4:
                driverOnTheWayMode();
                break;
            case 5:
                break;
            case 6:
                inTaxiMode();
                break;
            default:
                break;
        }
    }

    /**
     * The split-fare bubble wins when the ride allows split fare, the user owns it, it has no line
     * and the bubble is still enabled. Otherwise, a ride with a positive id gets its details
     * popup.
     */
    private void driverOnTheWayMode() {
        if (mRide != null && mRide.getRideDivision() != null && mRide.getRideDivision().isSplitFareEnable()
                && mRide.isOwner() && !mRide.hasLine() && AppProfile.getInstance().isShowSplitFareFtueBubble()) {
            //Show split fare FTUE bubble
            activityCallback.onSplitFareFtuBubble();
        } else if (mRide != null && mRide.getId() > 0) {
            activityCallback.onPopupDetails();
        }
    }

    private void inTaxiMode() {
        if (mRide != null && !"Completed".equals(mRide.getStatus())) {
            // The checks form a priority chain, and only the first match fires. The promotional
            // overlay needs a completed count above 3 and divisible by 4 (4, 8, 12…). The
            // credit-card prompt needs count + 1 divisible by 3 (2, 5, 8…), so at a count of 8 the
            // overlay wins when its other conditions hold.
            if (!mAppProfile.isDidFirstInvite() && mAppProfile.showPromotionalOverlay() &&
                    mAppProfile.getNumOfCompleteOrdersPerVersion() > 3 && (mAppProfile.getNumOfCompleteOrdersPerVersion() % 4 == 0)) {
                //Promotional overlay. Every 4th ride
                activityCallback.onPromotionalOverlay(1);
            } else if (mAppProfile.getNumOfCompleteOrdersPerVersion() > 0 && ((mAppProfile.getNumOfCompleteOrdersPerVersion() + 1) % 3 == 0) &&
                    !mSettings.getCreditCardManager().hasCreditCards() && mSettings.getCreditCardManager().isAllowCreditCards() && mRide.getPaymentType() != 2) {
                //Add credit card prompt. Every 3rd ride
                activityCallback.onAddCreditCard();
            } else if (mSettings.getInviteFriends() != null && mSettings.getInviteFriends().hasCollectedReward()) {
                activityCallback.onFriendAcceptedOverlay();
            } else if (TextUtils.isEmpty(mSettings.getUser().getEmail()) && mAppProfile.showEmailRegistrationScreen(Enums.EmailRegistrationPlace.ON_BOARD_MSG_BOX)) {
                activityCallback.onEmailRegistration();
            }
        }
    }

    public interface IOrderFlowActivity {
        void onPromotionalOverlay(int type);

        void onAddCreditCard();

        void onFriendAcceptedOverlay();

        void onEmailRegistration();

        void onSplitFareFtuBubble();

        void onPopupDetails();
    }
}
