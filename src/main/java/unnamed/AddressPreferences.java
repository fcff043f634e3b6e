package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's address choices kept in the app's preferences.
 */
public final class AddressPreferences {

    private static final String PREFS_NAME = "address_preferences";
    private static final String KEY_ADDRESS_IN = "address_in";
    private static final String KEY_ADDRESS_IN_SELECTED = "address_in_selected";

    private static final String KEY_MARKETING_EVENT_SHOWN = "marketing_event_shown_";

    private static final String KEY_INVITE_CAMPAIGN_SEEN = "invite_campaign_seen";

    private AddressPreferences() {
    }

    /**
     * Keeps the "address in" choice (the place within the address, e.g. a terminal) of the
     * address-in dialog: userSelected is true for a row the user tapped, false for the row the
     * dialog preselected.
     */
    public static void saveAddressIn(Context context, String addressIn, boolean userSelected) {
        if (context == null) {
            return;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        prefs.edit()
                .putString(KEY_ADDRESS_IN, addressIn)
                .putBoolean(KEY_ADDRESS_IN_SELECTED, userSelected)
                .apply();
    }

    /** The marketing page of the event trigger (e.g. 5, the app's start) is now shown. */
    public static void onMarketingEventShown(int eventTrigger) {
        setMarketingEventShown(eventTrigger, true);
    }

    /** The marketing page of the event trigger was hidden again. */
    public static void onMarketingEventHidden(int eventTrigger) {
        setMarketingEventShown(eventTrigger, false);
    }

    /**
     * The invite screen was opened with this invite campaign: its id is kept as the campaign the
     * user has seen. Nothing here reads it back.
     */
    public static void update(com.veldevia.android.legacy.model.InviteFriendsInfo info) {
        Context context = com.veldevia.android.legacy.GettApplication.getAppContext();
        if (context == null || info == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putInt(KEY_INVITE_CAMPAIGN_SEEN, info.getCampaignId())
                .apply();
    }

    private static void setMarketingEventShown(int eventTrigger, boolean shown) {
        Context context = com.veldevia.android.legacy.GettApplication.getAppContext();
        if (context == null) {
            return;
        }
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_MARKETING_EVENT_SHOWN + eventTrigger, shown)
                .apply();
    }
}
