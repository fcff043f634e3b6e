/*
 * Turns an incoming ACTION_VIEW deep-link URI into stored app state followed by a relaunch. init
 * works out an action from the "action" query parameter, then from Yozio metadata, then from the
 * URI authority, and sends it to exactly one handler; the order, coupon, now and view actions
 * first log an analytics event through deepLinkEvent. The order, widget, coupon, now and view
 * handlers leave pending data on the AppProfile singleton, then start the next activity and finish
 * the calling one, so the new screen starts with that state in place. Unrecognised actions go to
 * onRunGettTaxi, which can wipe stored data and pass the URL to the application.
 */
package com.veldevia.android.helpers;

import android.app.Activity;
import android.content.Intent;
import android.database.SQLException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.veldevia.android.GetTaxiApplication;
import com.veldevia.android.activities.ScreenManager;
import com.veldevia.android.activities.login.LoadingActivity;
import com.veldevia.android.analytics.ClientEvents;
import com.veldevia.android.loaders.AppOpenFromReferrerTask;
import com.veldevia.android.mixpanel.MixPanelNew;
import com.veldevia.android.model.FavoriteGeocode;
import com.veldevia.android.model.Geocode;
import com.veldevia.android.model.RemoteDeepLinkNotification;
import com.veldevia.android.model.RemoteSplitFareInvitationNotification;
import com.veldevia.android.model.deeplink.OrderDeepLinkData;
import com.veldevia.android.model.deeplink.ViewDeepLinkData;
import com.veldevia.android.persistent.PersistentStorage;
import com.veldevia.android.settings.AppProfile;
import com.veldevia.android.settings.Settings;
import com.veldevia.android.utils.DeviceUtils;
import com.veldevia.android.utils.StringUtils;
import com.yozio.android.Yozio;

import java.text.MessageFormat;
import java.util.HashMap;

import net.singular.sdk.Singular;

/**
 * Class for perform helper actions for Deep Links.
 */
public class DeepLinkHelper {

    /**
     * Does nothing unless the intent action is ACTION_VIEW and it carries a non-null URI. Actions
     * are compared case-insensitively. For example, a URI with authority "view" and query
     * "coupon=ABC" and no "action" parameter resolves to "coupon". A URI with authority "view" and
     * "deeplink=now" resolves to "now".
     */
    public void init(Activity activity, Intent intent) {
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();

            if (data != null) {
                // Every VIEW URI is reported here before the action is parsed, including ones that
                // later fall through to onRunGettTaxi.
                Singular.appOpen(data);

                String action = data.getQueryParameter("action");
                if (action == null) {
                    // Yozio Check
                    HashMap<String, Object> metaData = Yozio.getMetaData(intent);
                    // Yozio metadata is consulted only when the URI has no "action" parameter at
                    // all.
                    if (metaData != null && metaData.containsKey("action")) {
                        action = (String) metaData.get("action");
                    }
                }

                // TextUtils.isEmpty covers both null and "", so "?action=" falls back to the
                // authority just like a missing action.
                if (TextUtils.isEmpty(action)) {
                    if ("order".equalsIgnoreCase(data.getAuthority())) {
                        action = "order";

                    } else if ("view".equalsIgnoreCase(data.getAuthority())) {
                        action = "view";

                        // A coupon takes precedence over "deeplink=now" when both parameters are
                        // present.
                        if (!TextUtils.isEmpty(data.getQueryParameter("coupon"))) {
                            action = "coupon";

                        } else if ("now".equalsIgnoreCase(data.getQueryParameter("deeplink"))) {
                            action = "now";
                        }
                    }
                }

                // "widget_order" is the one action that skips deepLinkEvent and reads the intent
                // extras instead of the URI. Any other value, including null from an authority
                // other than order or view, goes to onRunGettTaxi.
                if ("order".equalsIgnoreCase(action)) {
                    deepLinkEvent(data, action);
                    onOrder(activity, data);

                } else if ("widget_order".equalsIgnoreCase(action)) {
                    onWidgetOrder(activity, intent);

                } else if ("coupon".equalsIgnoreCase(action)) {
                    deepLinkEvent(data, action);
                    onCouponAdded(activity, data);

                } else if ("now".equalsIgnoreCase(action)) {
                    deepLinkEvent(data, action);
                    onGoogleNow(activity, data);

                } else if ("view".equalsIgnoreCase(action)) {
                    deepLinkEvent(data, action);
                    onView(activity, data);

                } else {
                    onRunGettTaxi(activity, data);
                }
            }
        }
    }

    /**
     * The partner id precedence is referrer, then client_id, then "organic". For example,
     * "client_id=a&referrer=b" reports "b". A missing or non-numeric product_id is reported as 0.
     * The coordinate flags only check that both latitude and longitude are present, not that they
     * parse. The last flag is true for either explicit pickup coordinates or pickup=my_location.
     */
    private void deepLinkEvent(Uri data, String action) {
        String partnerId = "organic";

        if (!TextUtils.isEmpty(data.getQueryParameter("client_id"))) {
            partnerId = data.getQueryParameter("client_id");
        }

        if (!TextUtils.isEmpty(data.getQueryParameter("referrer"))) {
            partnerId = data.getQueryParameter("referrer");
        }

        ClientEvents.getInstance().eventDeeplinkActivated(partnerId,
                parseIntOrDefault(data.getQueryParameter("product_id"), 0),
                action,
                !TextUtils.isEmpty(data.getQueryParameter("deeplink")) ? data.getQueryParameter("deeplink") : null,
                !TextUtils.isEmpty(data.getQueryParameter("coupon")) ? data.getQueryParameter("coupon").trim() : null,
                data.getQueryParameter("pickup_latitude") != null && data.getQueryParameter("pickup_longitude") != null,
                data.getQueryParameter("dropoff_latitude") != null && data.getQueryParameter("dropoff_longitude") != null,
                "my_location".equalsIgnoreCase(data.getQueryParameter("pickup")),
                (data.getQueryParameter("pickup_latitude") != null && data.getQueryParameter("pickup_longitude") != null) || "my_location".equalsIgnoreCase(data.getQueryParameter("pickup")));
    }

    /**
     * Builds an OrderDeepLinkData from the URI. Pickup is GPS when pickup=my_location. Otherwise
     * it is a Geocode when both coordinates parse. Otherwise the error flag is set. A dropoff that
     * can't be resolved only disables the destination and raises no error.
     */
    private void onOrder(Activity activity, Uri data) {
        OrderDeepLinkData deepLinkData = new OrderDeepLinkData();

        if ("my_location".equalsIgnoreCase(data.getQueryParameter("pickup"))) {
            deepLinkData.setUseGpsForPickup(true);

        } else if (isAddressValid(data.getQueryParameter("pickup_latitude"))
                && isAddressValid(data.getQueryParameter("pickup_longitude"))) {
            Geocode pickup = new Geocode();

            pickup.setLatitude(commaToDotFixAndDoubleParse(data.getQueryParameter("pickup_latitude")));
            pickup.setLongitude(commaToDotFixAndDoubleParse(data.getQueryParameter("pickup_longitude")));

            pickup.setStreet(data.getQueryParameter("pickup_street"));
            pickup.setHouse(data.getQueryParameter("pickup_street_number"));
            pickup.setCity(data.getQueryParameter("pickup_city"));
            pickup.setZip(data.getQueryParameter("pickup_postal_code"));
            pickup.setCountryCode(data.getQueryParameter("pickup_countrycode"));
            pickup.setTitle(data.getQueryParameter("pickup_title"));
            pickup.setFullAddress(data.getQueryParameter("pickup_formatted_address"));
            // An empty POI name leaves the geocode as a plain address and not a POI.
            if (!TextUtils.isEmpty(data.getQueryParameter("pickup_poi_name"))) {
                pickup.setPoiName(data.getQueryParameter("pickup_poi_name"));
                pickup.setPoi(true);
            }

            deepLinkData.setPickupLocation(pickup);

        } else {
            deepLinkData.setShowError(true);
        }

        if ("my_location".equalsIgnoreCase(data.getQueryParameter("dropoff"))) {
            deepLinkData.setUseGpsForDestination(true);

        } else if (isAddressValid(data.getQueryParameter("dropoff_latitude"))
                && isAddressValid(data.getQueryParameter("dropoff_longitude"))) {
            Geocode dropoff = new Geocode();

            dropoff.setLatitude(commaToDotFixAndDoubleParse(data.getQueryParameter("dropoff_latitude")));
            dropoff.setLongitude(commaToDotFixAndDoubleParse(data.getQueryParameter("dropoff_longitude")));

            dropoff.setStreet(data.getQueryParameter("dropoff_street"));
            dropoff.setHouse(data.getQueryParameter("dropoff_street_number"));
            dropoff.setCity(data.getQueryParameter("dropoff_city"));
            dropoff.setZip(data.getQueryParameter("dropoff_postal_code"));
            dropoff.setCountryCode(data.getQueryParameter("dropoff_countrycode"));
            dropoff.setTitle(data.getQueryParameter("dropoff_title"));
            dropoff.setFullAddress(data.getQueryParameter("dropoff_formatted_address"));
            if (!TextUtils.isEmpty(data.getQueryParameter("dropoff_poi_name"))) {
                dropoff.setPoiName(data.getQueryParameter("dropoff_poi_name"));
                dropoff.setPoi(true);
            }

            deepLinkData.setDestinationLocation(dropoff);

        } else {
            deepLinkData.setDestinationDisable(true);
        }
        // The provider uses the same referrer-over-client_id precedence as deepLinkEvent but has
        // no "organic" default, so it can be null. In that case the analytics call below receives
        // "None".
        deepLinkData.setProvider(data.getQueryParameter("client_id"));
        if (!TextUtils.isEmpty(data.getQueryParameter("referrer"))) {
            deepLinkData.setProvider(data.getQueryParameter("referrer"));
        }
        if ("business".equalsIgnoreCase(data.getQueryParameter("order_type"))) {
            deepLinkData.setBusiness(true);
        }

        // A missing product_id sets the division id to -1. A non-numeric one only logs the stack
        // trace and does not call setDivisionId, so the object keeps the value it was constructed
        // with.
        String pid = data.getQueryParameter("product_id");
        if (TextUtils.isEmpty(pid)) {
            deepLinkData.setDivisionId(-1);

        } else {
            try {
                deepLinkData.setDivisionId(Integer.parseInt(pid));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        MixPanelNew.Instance().eventDeepLinkOpen(deepLinkData.getProvider() != null ? deepLinkData.getProvider() : "None",
                deepLinkData.getPickupLocation() != null, deepLinkData.getDestinationLocation() != null, pid,
                deepLinkData.isRequireGpsForPickup() || deepLinkData.isRequireGpsForDestination());

        // The background task receives the current user's phone and the resolved provider, which
        // may be null.
        AppOpenFromReferrerTask asyncTask = new AppOpenFromReferrerTask();
        Bundle arguments = new Bundle();
        arguments.putString("phone", Settings.getInstance().getUser().getPhone());
        arguments.putString("referrer", deepLinkData.getProvider());
        DeviceUtils.compatExecuteOnExecutor(asyncTask, arguments);

        // The order data is stored before LoadingActivity is started, so it is already in place
        // when that activity runs.
        AppProfile.getInstance().setOrderDeeplinkData(deepLinkData);

        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("SHOW_CITIES_ANIMATION", false);
        // The task-clearing flags plus finish() keep the deep-link entry activity out of the back
        // stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * Returns false for null. Commas become dots first, so "32,08" parses as 32.08 and returns
     * true, while "1,2,3" becomes "1.2.3", fails to parse and returns false.
     */
    private boolean isAddressValid(String data) {
        boolean result = false;

        if (data != null) {
            if (data.contains(",")) {
                data = data.replace(",", ".");
            }

            try {
                Double.parseDouble(data);
            } catch (NumberFormatException e) {
                return result;
            }

            result = true;
        }

        return result;
    }

    /**
     * The caller must pass a non-null string that isAddressValid accepted. Every comma is
     * replaced, not only the first.
     */
    private double commaToDotFixAndDoubleParse(String data) {
        if (data.contains(",")) {
            data = data.replace(",", ".");
        }

        return Double.parseDouble(data);
    }

    /**
     * Reads PARAM_WIDGET_ORDER from the intent extras. For the home or work action, an invalid
     * stored favourite sets the pending-favourite-list flag and relaunches without order data. A
     * valid one gives a GPS pickup with that favourite as the destination. Any other value orders
     * from GPS pickup with the destination disabled.
     */
    private void onWidgetOrder(Activity activity, Intent intent) {
        String action = intent.getExtras().getString("PARAM_WIDGET_ORDER");
        OrderDeepLinkData deepLinkData = new OrderDeepLinkData();
        String provider = "widget order now";

        if ("android.gettaxi.appwidget.action.home".equalsIgnoreCase(action)) {
            FavoriteGeocode home = PersistentStorage.getInstance().getHomeFavorite();

            if (!home.isValid()) {
                AppProfile.getInstance().setPendingFavoriteList(true);
                Intent actionIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                actionIntent.putExtra("SHOW_CITIES_ANIMATION", false);
                activity.startActivity(actionIntent);
                activity.finish();
                return;
            }

            provider = "widget home";

            deepLinkData.setUseGpsForPickup(true);
            deepLinkData.setDestinationLocation(PersistentStorage.getInstance().getHomeFavorite());

        } else if ("android.gettaxi.appwidget.action.work".equalsIgnoreCase(action)) {
            FavoriteGeocode work = PersistentStorage.getInstance().getWorkFavorite();

            if (!work.isValid()) {
                AppProfile.getInstance().setPendingFavoriteList(true);
                Intent actionIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                actionIntent.putExtra("SHOW_CITIES_ANIMATION", false);
                activity.startActivity(actionIntent);
                activity.finish();
                return;
            }

            provider = "widget work";

            deepLinkData.setUseGpsForPickup(true);
            deepLinkData.setDestinationLocation(PersistentStorage.getInstance().getWorkFavorite());

        } else {
            deepLinkData.setUseGpsForPickup(true);
            deepLinkData.setDestinationDisable(true);
        }

        // Analytics receives the widget-specific label ("widget home", "widget work" or "widget
        // order now") with no product id. The stored provider is then overwritten with
        // "WIDGET_ANDROID", so the two values differ.
        MixPanelNew.Instance().eventDeepLinkOpen(provider,
                deepLinkData.getPickupLocation() != null, deepLinkData.getDestinationLocation() != null, null,
                deepLinkData.isRequireGpsForPickup() || deepLinkData.isRequireGpsForDestination());

        deepLinkData.setProvider("WIDGET_ANDROID");

        AppProfile.getInstance().setOrderDeeplinkData(deepLinkData);

        Intent actionIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // Unlike the URI handlers, this launch enables the cities animation and uses only
        // FLAG_ACTIVITY_CLEAR_TASK.
        actionIntent.putExtra("SHOW_CITIES_ANIMATION", true);
        actionIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.startActivity(actionIntent);
        activity.finish();
    }

    /**
     * Stores the coupon trimmed, as deepLinkEvent does, so " ABC " is saved as "ABC" for the
     * loading flow to pick up.
     */
    private void onCouponAdded(Activity activity, Uri data) {
        AppProfile.getInstance().setPendingCouponCode(data.getQueryParameter("coupon").trim());

        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("SHOW_CITIES_ANIMATION", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The raw "pickup" and "dest" query values are stored unparsed. Either may be null.
     */
    private void onGoogleNow(Activity activity, Uri data) {
        MixPanelNew.Instance().eventGoogleNowCardClicked();
        AppProfile.getInstance().setPendingRideGoogleNow(
                data.getQueryParameter("pickup"),
                data.getQueryParameter("dest")
        );

        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("SHOW_CITIES_ANIMATION", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * The "deeplink" value chooses what to store. "split_fare_invite" stores an invitation.
     * "pickup" stores ViewDeepLinkData. Anything else, including null, is wrapped as a
     * RemoteDeepLinkNotification whose other fields are empty strings. Every branch then sends the
     * marketing event and relaunches LoadingActivity.
     */
    private void onView(Activity activity, Uri data) {
        String deepLinkActionDestination = data.getQueryParameter("deeplink");

        if ("split_fare_invite".equalsIgnoreCase(deepLinkActionDestination)) {
            onSplitFareInvite(data);

        } else if ("pickup".equalsIgnoreCase(deepLinkActionDestination)) {
            // The defaults are division -1 and order type "private". For example, "product_id=abc"
            // also yields -1 through parseIntOrDefault.
            int divisionId = -1;
            if (data.getQueryParameter("product_id") != null) {
                divisionId = parseIntOrDefault(data.getQueryParameter("product_id"), -1);
            }
            String orderType = "private";
            if (data.getQueryParameter("order_type") != null) {
                orderType = data.getQueryParameter("order_type");
            }
            AppProfile.getInstance().setViewDeeplinkData(new ViewDeepLinkData(divisionId, orderType));
        } else {
            AppProfile.getInstance().setDeepLink(
                    new RemoteDeepLinkNotification("", deepLinkActionDestination, "", "")
            );
        }

        MarketingHelper.getInstance().sendEventDeepLink(deepLinkActionDestination);

        Intent intent = new Intent(activity, LoadingActivity.class);
        intent.putExtra("SHOW_CITIES_ANIMATION", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction(Intent.ACTION_MAIN);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * A missing or non-numeric order_id makes Integer.valueOf throw, so no invitation is stored.
     * onView still goes on to send its event and relaunch.
     */
    private void onSplitFareInvite(Uri data) {
        try {
            AppProfile.getInstance().setPendingSplitFareInvitation(new RemoteSplitFareInvitationNotification(
                    "",
                    data.getQueryParameter("inviter_name"),
                    data.getQueryParameter("category"),
                    Integer.valueOf(data.getQueryParameter("order_id"))
            ));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for null as well, so null returns the default.
     * For example, "12" gives 12, while "1.5" or null gives defaultValue.
     */
    private int parseIntOrDefault(String value, int defaultValue) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    private void onRunGettTaxi(Activity activity, Uri data) {
        try {
            String address = MessageFormat.format("{0}:{1}", data.getHost(), data.getPath());

            // Check invalid address format
            if (!StringUtils.isNullOrEmpty(address) && address.startsWith("http://")) {

                ScreenManager.instance().closeAllActivities();

                AppProfile.getInstance().clearAll();
                Settings.getInstance().clearPreferences();
                try {
                    // android.database.SQLException is unchecked. It is caught here so that a
                    // failed location deletion still lets the pending URL be set and the relaunch
                    // happen.
                    PersistentStorage.getInstance().deleteLocations();
                } catch (SQLException e) {
                    e.printStackTrace();
                }

                GetTaxiApplication.setPendingUrl(address);

                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                activity.startActivity(intent);
                activity.finish();
            }

        } catch (Exception e) {
            // Any exception from the reset path is logged and swallowed, so init returns normally.
            e.printStackTrace();
        }
    }
}
