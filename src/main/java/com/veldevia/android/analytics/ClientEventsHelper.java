/*
 * Translates UI actions into analytics calls on the ClientEvents singleton. Most methods take an
 * integer screen state and a Ride, and a switch picks the state-specific event method, so one
 * handler can report the same button from several screens. A state without a case sends nothing
 * and raises no error. Flags are turned into the string values the events expect, such as
 * "yes"/"no", "add"/"update" or "active"/"inactive". Two private helpers map a language name and a
 * marketing trigger code to labels.
 */
package com.veldevia.android.analytics;

import android.content.Context;

import com.veldevia.android.R;
import com.veldevia.android.model.PromoInfo;
import com.veldevia.android.model.Ride;
import com.veldevia.android.settings.Settings;

public class ClientEventsHelper {

    /**
     * Only states 1, 3 and 6 report. The label reflects the destination at call time: "add" when
     * the ride has none yet and "update" otherwise. So if the new destination is stored before
     * this call, a first add is reported as "update".
     */
    public static void clientEventAddDestination(int currentState, Ride ride) {
        switch (currentState) {

            case 1:
                ClientEvents.getInstance().eventRadarScreenDestinationClicked(ride,
                        ride.getDestinationLocation() == null ? "add" : "update");
                break;

            case 3:
                ClientEvents.getInstance().eventDriverOnTheWayScreenDestinationClicked(ride,
                        ride.getDestinationLocation() == null ? "add" : "update");
                break;

            case 6:
                ClientEvents.getInstance().eventOnboardScreenDestinationClicked(ride,
                        ride.getDestinationLocation() == null ? "add" : "update");
                break;
        }
    }

    /**
     * In state 6 the event also carries whether the user has no saved credit cards, read from the
     * card manager at call time. State 3 sends only the ride.
     */
    public static void clientEventPaymentTypeClicked(int currentState, Ride ride) {
        switch (currentState) {

            case 3:
                ClientEvents.getInstance().eventDriverOnTheWayScreenPaymentClicked(ride);
                break;

            case 6:
                ClientEvents.getInstance().eventOnboardScreenPaymentTypeClicked(ride,
                        !Settings.getInstance().getCreditCardManager().hasCreditCards());
                break;
        }
    }

    public static void clientEventMoreMenuClicked(int currentState, Ride ride) {
        switch (currentState) {

            case 3:
                ClientEvents.getInstance().eventDriverOnTheWayScreenMoreMenuClicked(ride);
                break;

            case 6:
                ClientEvents.getInstance().eventOnboardScreenMoreMenuClicked(ride);
                break;
        }
    }

    public static void clientEventRideDetailsClicked(int currentState, Ride ride) {
        switch (currentState) {

            case 3:
                ClientEvents.getInstance().eventDriverOnTheWayScreenRideDetailsClicked(ride);
                break;

            case 6:
                ClientEvents.getInstance().eventOnboardScreenRideDetailsClicked(ride);
                break;
        }
    }

    /**
     * This method and the call-driver one below report in states 3 and 5. Most siblings here use
     * states 3 and 6 instead.
     */
    public static void clientEventDriverDetailsClicked(int currentState, Ride ride) {
        switch (currentState) {

            case 3:
                ClientEvents.getInstance().eventDriverOnTheWayScreenDriverDetailsClicked(ride);
                break;

            case 5:
                ClientEvents.getInstance().eventDriverArrivedDriverDetailsClicked(ride);
                break;
        }
    }

    public static void clientEventCallDriverClicked(int currentState, Ride ride) {
        switch (currentState) {

            case 3:
                ClientEvents.getInstance().eventDriverOnTheWayScreenCallDriverClicked(ride);
                break;

            case 5:
                ClientEvents.getInstance().eventDriverArrivedCallDriverClicked(ride);
                break;
        }
    }

    public static void clientEventInviteFriendsClicked(int currentState, Ride ride) {
        switch (currentState) {

            case 3:
                ClientEvents.getInstance().eventDriverOnTheWayScreenInviteFriendsClicked(ride);
                break;

            case 6:
                ClientEvents.getInstance().eventOnboardScreenInviteFriendsClicked(ride);
                break;
        }
    }

    /**
     * Only state 6 reports; every other state is a no-op.
     */
    public static void clientEventFreeWifiClicked(int currentState, Ride ride) {
        switch (currentState) {

            case 6:
                ClientEvents.getInstance().eventOnboardScreenFreeWifiClicked(ride);
                break;
        }
    }

    public static void clientEventSplitPaymentClicked(int currentState, Ride ride) {
        switch (currentState) {

            case 3:
                ClientEvents.getInstance().eventDriverOnTheWayScreenSplitPaymentClicked(ride);
                break;

            case 6:
                ClientEvents.getInstance().eventOnboardScreenSplitPaymentClicked(ride);
                break;
        }
    }

    /**
     * Both overlay methods report only in state 1, and both send the invite-friends overlay
     * events.
     */
    public static void clientEventOverlayDismissed(int currentState, Ride ride) {
        switch (currentState) {

            case 1:
                ClientEvents.getInstance().eventOnboardScreenInviteFriendsOverlayDismissed(ride);
                break;
        }
    }

    public static void clientEventOverlayClicked(int currentState, Ride ride) {
        switch (currentState) {

            case 1:
                ClientEvents.getInstance().eventOnboardScreenInviteFriendsOverlayClicked(ride);
                break;
        }
    }

    /**
     * agree becomes "yes" or "no" in every branch. The fee and type strings are forwarded only for
     * states 3 and 5; state 1 sends the answer alone and ignores them.
     */
    public static void clientEventCancellationButtonClicked(int currentState, boolean agree, Ride ride, String cancellationFee, String cancellationType) {
        switch (currentState) {

            case 1:
                ClientEvents.getInstance().eventRadarScreenCancellationButtonClicked(ride, agree ? "yes" : "no");
                break;

            case 3:
                ClientEvents.getInstance().eventDriverOnTheWayScreenCancellationClicked(ride, agree ? "yes" : "no", cancellationFee, cancellationType);
                break;

            case 5:
                ClientEvents.getInstance().eventDriverArrivedScreenCancellationConfirmClicked(ride, agree ? "yes" : "no", cancellationFee, cancellationType);
                break;
        }
    }

    /**
     * clicked chooses between the click event and the appearance event. Both carry the code from
     * getFormattedEventLanguage, which is null for an unrecognized language.
     */
    public static void clientEventMainScreenChooseLanguagePopup(Context context, String language, boolean clicked) {
        if (clicked) {
            ClientEvents.getInstance().eventMainScreenChooseLanguagePopupClicked(getFormattedEventLanguage(context, language));
        } else {
            ClientEvents.getInstance().eventMainScreenChooseLanguagePopupAppears(getFormattedEventLanguage(context, language));
        }
    }

    public static void clientEventRateUsButtonClicked(boolean clickedOnRateUs) {
        String eventValue = clickedOnRateUs ? "yes" : "no";
        ClientEvents.getInstance().eventRateUsPopupButtonClicked(eventValue);
    }

    /**
     * Counts which of the two promo buttons exist; a promo with only a positive button gives 1. A
     * null promo sends division id 0, a null name and 0 buttons, still tagged "active" or
     * "inactive" from the flag.
     */
    public static void clientEventMainScreenClassPromoAppears(PromoInfo promoInfo, boolean activePromo) {
        String eventValue = activePromo ? "active" : "inactive";
        int numOfButtons = 0;
        if (promoInfo != null) {
            if (promoInfo.getNegativeButton() != null) {
                numOfButtons++;
            }

            if (promoInfo.getPositiveButton() != null) {
                numOfButtons++;
            }
        }

        ClientEvents.getInstance().eventMainScreenClassPromoPopupAppears(promoInfo != null ? promoInfo.getDivisionId() : 0,
                promoInfo != null ? promoInfo.getDivisionName() : null, eventValue, numOfButtons);
    }

    public static void clientEventMainScreenClassPromoButtonClicked(boolean takeAction) {
        String eventValue = takeAction ? "take_action" : "dismiss";
        ClientEvents.getInstance().eventMainScreenClassPromoPopupButtonClick(eventValue);
    }

    /**
     * The integer trigger is mapped to a label by getPopupMarketingTriggerType before sending, and
     * closing uses the same mapping.
     */
    public static void clientEventMarketingScreenAppears(int triggerType) {
        ClientEvents.getInstance().eventMarketingScreenAppears(getPopupMarketingTriggerType(triggerType));
    }

    public static void clientEventMarketingScreenCloses(int triggerType) {
        ClientEvents.getInstance().eventMarketingScreenCloses(getPopupMarketingTriggerType(triggerType));
    }

    /**
     * Only codes 2, 3 and 5 get a label. Any other code, for example 4, leaves type null, and the
     * event is then sent with a null trigger.
     */
    private static String getPopupMarketingTriggerType(int triggerType) {
        String type = null;
        switch (triggerType) {
            case 2:
                type = "after_signin";
                break;
            case 3:
                type = "after_ride";
                break;
            case 5:
                type = "in_ride";
                break;
        }

        return type;
    }

    /**
     * Compares the given name, ignoring case, with the Hebrew, Russian and English names taken
     * from string resources, in that order. The match therefore follows whatever those resources
     * resolve to for the current configuration. A null or unmatched language yields null.
     */
    private static String getFormattedEventLanguage(Context context, String language) {
        String result = null;
        if (context.getString(R.string.settings_language_hebrew).equalsIgnoreCase(language)) {
            result = "he";
        } else if (context.getString(R.string.settings_language_russia).equalsIgnoreCase(language)) {
            result = "ru";
        } else if (context.getString(R.string.settings_language_english).equalsIgnoreCase(language)) {
            result = "en";
        }

        return result;
    }
}
