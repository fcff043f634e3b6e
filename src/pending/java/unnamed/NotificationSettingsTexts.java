/*
 * Builds a MarketingMedia bundle of notification texts from a JSON response. parse fills each
 * section of a new MarketingMedia with what optText returns for a dotted key, passing a hard-coded
 * English fallback alongside each key. The sections are the settings entry, the notification
 * screen, popups for turning marketing or push notifications off, a popup for turning marketing
 * on, and control and test variants of an opt-in screen. parseRaw contributes nothing.
 */
package unnamed;

import com.veldevia.android.legacy.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSettingsTexts extends JsonResponseParser4 {
    @Override
    public Object parseRaw(JSONObject response) throws JSONException, ApiException {
        return null;
    }

    @Override
    public MarketingMedia parse(JSONObject response) throws JSONException, ApiException {
        // Every setter below works on a part reached through a getter of this object, so any
        // getter returning null would make parse throw NullPointerException.
        MarketingMedia marketingMedia = new MarketingMedia();
        // These locals only carry keys for the later setters: str is the opt-in image key, str2 to
        // str9 are the test and control opt-in keys, and the rest are popup keys.
        String str = "rider_3_0.default.opt_in_screen.image_url";
        String str2 = "rider_3_0.default.opt_in_screen.button_no_test";
        String str3 = "rider_3_0.default.opt_in_screen.button_yes_test";
        String str4 = "rider_3_0.default.opt_in_screen.body_test";
        String str5 = "rider_3_0.default.opt_in_screen.title_test";
        String str6 = "rider_3_0.default.opt_in_screen.button_no_control";
        String str7 = "rider_3_0.default.opt_in_screen.button_yes_control";
        String str8 = "rider_3_0.default.opt_in_screen.body_control";
        String str9 = "rider_3_0.default.opt_in_screen.title_control";
        String str10 = "phone_app.notification_tab.turn_off_push_notifications_popup.negative_button";
        String str12 = "phone_app.notification_tab.turn_off_push_notifications_popup.positive_button";
        String str13 = "phone_app.notification_tab.turn_off_push_notifications_popup.subtitle";
        String str14 = "phone_app.notification_tab.turn_off_push_notifications_popup.title";
        String str15 = "phone_app.notification_tab.turn_off_marketing_popup.negative_button";
        String str16 = "phone_app.notification_tab.turn_off_marketing_popup.positive_button";
        String str17 = "phone_app.notification_tab.turn_off_marketing_popup.subtitle";
        // Settings entry texts: the second argument is the key and the third is the fallback, for
        // example "NOTIFICATIONS" for the section title.
        marketingMedia.getSettingsSection().setTitle(optText(response, "phone_app.notification_tab.settings_section.title", "NOTIFICATIONS"));
        marketingMedia.getSettingsSection().setButton(optText(response, "phone_app.notification_tab.settings_section.button", "Notification Settings"));
        // Notification screen texts for the rides group, including an override message, followed
        // by the general updates group.
        marketingMedia.getNotificationScreen().setTitle(optText(response, "phone_app.notification_tab.notification_screen.title", "Notification Settings"));
        marketingMedia.getNotificationScreen().setRidesTitle(optText(response, "phone_app.notification_tab.notification_screen.rides.title", "Ride Updates"));
        marketingMedia.getNotificationScreen().setPushNotificationsButton(optText(response, "phone_app.notification_tab.notification_screen.rides.push_notifications_button", "Push notifications (recommended)"));
        marketingMedia.getNotificationScreen().setTextMessagesButton(optText(response, "phone_app.notification_tab.notification_screen.rides.text_messages_button", "SMS"));
        marketingMedia.getNotificationScreen().setRidesBody(optText(response, "phone_app.notification_tab.notification_screen.rides.body", "Choose how to know when your driver arrives."));
        marketingMedia.getNotificationScreen().setRidesOverride(optText(response, "phone_app.notification_tab.notification_screen.rides.override", "Those options are disabled right now, if you’d like to change that please contact customer care."));
        marketingMedia.getNotificationScreen().setMarketingTitle(optText(response, "phone_app.notification_tab.notification_screen.marketing.title", "General Updates"));
        marketingMedia.getNotificationScreen().setMarketingToggleButton(optText(response, "phone_app.notification_tab.notification_screen.marketing.toggle_button", "News and Special Offers"));
        marketingMedia.getNotificationScreen().setMarketingBody(optText(response, "phone_app.notification_tab.notification_screen.marketing.body", "Get updates on discounts and new features"));
        // Turn-off-marketing popup: only the title key is written inline, while the subtitle and
        // buttons use the keys held in str17, str16 and str15.
        marketingMedia.getTurnOffMarketingPopup().setTitle(optText(response, "phone_app.notification_tab.turn_off_marketing_popup.title", "Turn off updates?"));
        marketingMedia.getTurnOffMarketingPopup().setSubtitle(optText(response, str17, "You might miss our special offers and discounts"));
        marketingMedia.getTurnOffMarketingPopup().setPositiveButton(optText(response, str16, "Turn off"));
        marketingMedia.getTurnOffMarketingPopup().setNegativeButton(optText(response, str15, "Cancel"));
        // The turn-off-push popup takes its title, subtitle, positive and negative buttons from
        // the keys in str14, str13, str12 and str10.
        marketingMedia.getTurnOffPushPopup().setTitle(optText(response, str14, "Turn off notifications?"));
        marketingMedia.getTurnOffPushPopup().setSubtitle(optText(response, str13, "You might miss updates about your ride"));
        marketingMedia.getTurnOffPushPopup().setPositiveButton(optText(response, str12, "Turn off"));
        marketingMedia.getTurnOffPushPopup().setNegativeButton(optText(response, str10, "Cancel"));
        // Control opt-in texts come from the keys ending in _control, and the test variant below
        // comes from those ending in _test.
        marketingMedia.getOptInControl().setTitle(optText(response, str9, "Since we are already here..."));
        marketingMedia.getOptInControl().setBody(optText(response, str8, "Get our latest discounts, offers and updates. You can opt out at any time"));
        marketingMedia.getOptInControl().setPositiveButton(optText(response, str7, "Sure"));
        marketingMedia.getOptInControl().setNegativeButton(optText(response, str6, "Not Now"));
        marketingMedia.getOptInTest().setTitle(optText(response, str5, "Say Yes to our messages and get the best of Ridely"));
        marketingMedia.getOptInTest().setBody(optText(response, str4, "Enjoy the latest discounts, offers, coupons and news."));
        marketingMedia.getOptInTest().setPositiveButton(optText(response, str3, "Yes, Please"));
        marketingMedia.getOptInTest().setNegativeButton(optText(response, str2, "No, Thanks"));
        // The image URL is given an empty fallback, while every other text has visible fallback
        // wording.
        marketingMedia.getOptInTest().setImageUrl(optText(response, str, ""));
        // The turn-on-marketing popup maps its settings and close buttons to the positive and
        // negative button setters.
        marketingMedia.getTurnOnMarketingPopup().setTitle(optText(response, "phone_app.notification_tab.turn_on_marketing_popup.title", "Allow notifications on your device"));
        marketingMedia.getTurnOnMarketingPopup().setSubtitle(optText(response, "phone_app.notification_tab.turn_on_marketing_popup.subtitle", "Go to your device settings and enable notifications from Ridely. Screen reader support enabled."));
        marketingMedia.getTurnOnMarketingPopup().setPositiveButton(optText(response, "phone_app.notification_tab.turn_on_marketing_popup.settings_button", "SETTINGS"));
        marketingMedia.getTurnOnMarketingPopup().setNegativeButton(optText(response, "phone_app.notification_tab.turn_on_marketing_popup.close_button", "CANCEL"));
        // Push and email marketing toggle labels are set on the notification screen after the
        // other sections, with generic fallbacks such as "Push toggle button".
        marketingMedia.getNotificationScreen().setPushMarketingToggleButton(optText(response, "phone_app.notification_tab.notification_screen.push_marketing.toggle_button", "Push toggle button"));
        marketingMedia.getNotificationScreen().setEmailMarketingToggleButton(optText(response, "phone_app.notification_tab.notification_screen.email_marketing.toggle_button", "Email toggle button"));
        // Separate push and email titles are added to the turn-off-marketing popup that was filled
        // earlier.
        marketingMedia.getTurnOffMarketingPopup().setPushMarketingTitle(optText(response, "phone_app.notification_tab.turn_off_push_marketing.popup.title", "Turn off marketing push title"));
        marketingMedia.getTurnOffMarketingPopup().setEmailMarketingTitle(optText(response, "phone_app.notification_tab.turn_off_email_marketing.popup.title", "Turn off marketing email title"));
        // A new instance is built and returned on each call, and nothing is kept between calls.
        return marketingMedia;
    }
}
