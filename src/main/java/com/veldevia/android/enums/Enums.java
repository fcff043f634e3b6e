/*
 * Holds the app's fixed codes and how they map to one another. It has string constants for order
 * categories, driver badges and car classes. Static helpers turn numeric ride states, payment
 * types, cancellation reasons and HTTP methods into names, keys or localized text. Enums pair each
 * constant with the string or int that the rest of the app sends or reads. The numeric helpers are
 * chains of comparisons rather than tables, so a code with no branch falls through to a default:
 * an empty string, null in getPaymentTypeKey, or 1 in getPaymentTypeId. The payment ids 1, 2 and 4
 * recur across all PaymentType helpers, so a new type has to be added to each of them.
 */
package com.veldevia.android.enums;

import android.content.Context;
import android.text.TextUtils;
import android.view.inputmethod.EditorInfo;

import com.veldevia.android.R;

import org.json.JSONArray;
import org.json.JSONException;

public class Enums {

    /**
     * Category strings are used exactly as written. delivery is upper case while the other two are
     * lower case, so an exact-case comparison has to use "DELIVERY".
     */
    public static class OrderCategory {
        public static String transportation = "transportation";
        public static String delivery = "DELIVERY";
        public static String service = "service";
    }

    public static class RideState {
        /**
         * Maps the state codes 0 to 8 to state names. For example, 3 gives "TaxiArrivingState".
         * Any code outside 0..8, including a negative one, gives an empty string.
         */
        public static String getRideStateName(int rideState) {
            return rideState == 0 ? "IdleState" :
                    rideState == 1 ? "LookingForTaxiState" :
                            rideState == 2 ? "TaxiOnTheWayState" :
                                    rideState == 3 ? "TaxiArrivingState" :
                                            rideState == 4 ? "TaxiArrivedState" :
                                                    rideState == 5 ? "InTaxiState" :
                                                            rideState == 6 ? "BackgroundState" :
                                                                    rideState == 7 ? "RideCompleted" :
                                                                            rideState == 8 ? "OnBoardState" :
                                                                                    "";
        }
    }

    public static class PaymentType {
        /**
         * Matches the string with case ignored, so "Credit_Card" gives 4. Id 3 is never produced.
         * Any other string, and null, falls back to 1, the cash id: calling equalsIgnoreCase on
         * the literal returns false for null instead of throwing.
         */
        public static int getPaymentTypeId(String paymentType) {
            int paymentTypeId = 1;
            if ("cash".equalsIgnoreCase(paymentType)) {
                paymentTypeId = 1;
            } else if ("voucher".equalsIgnoreCase(paymentType)) {
                paymentTypeId = 2;
            } else if ("credit_card".equalsIgnoreCase(paymentType)) {
                paymentTypeId = 4;
            }
            return paymentTypeId;
        }

        /**
         * Reads a localized label from the app's string resources for ids 1, 2 and 4, so context
         * must be non-null for those ids. Every other id returns an empty string without touching
         * the Context.
         */
        public static String getPaymentTypeText(int paymentTypeId, Context context) {
            String paymentTypeName = paymentTypeId == 1 ? context.getString(R.string.Order_PaymentType_Cash) :
                    paymentTypeId == 2 ? context.getString(R.string.Order_PaymentType_Voucher) :
                            paymentTypeId == 4 ? context.getString(R.string.Order_PaymentType_CreditCard) :
                                    "";
            return paymentTypeName;
        }

        /**
         * Returns a fixed English name rather than a localized one, with an empty string for any
         * id other than 1, 2 or 4.
         */
        public static String getPaymentTypeName(int paymentTypeId) {
            String paymentTypeName = paymentTypeId == 1 ? "Cash" :
                    paymentTypeId == 2 ? "Voucher" :
                            paymentTypeId == 4 ? "CreditCard" :
                                    "";
            return paymentTypeName;
        }

        /**
         * Inverts getPaymentTypeId for the three known ids, e.g.
         * getPaymentTypeKey(getPaymentTypeId("voucher")) gives "voucher". An unknown string goes
         * to 1 and comes back as "cash". Unknown ids give null rather than an empty string, so
         * callers must check for null.
         */
        public static String getPaymentTypeKey(int paymentTypeId) {
            switch (paymentTypeId) {
                case 1:
                    return "cash";
                case 2:
                    return "voucher";
                case 4:
                    return "credit_card";
                default:
                    return null;
            }
        }

        /**
         * The alias differs from the key for two ids: 2 gives "account" and 4 gives "credit".
         * Unknown ids give an empty string.
         */
        public static String getPaymentTypeAlias(int paymentTypeId) {
            return paymentTypeId == 1 ? "cash" :
                    paymentTypeId == 2 ? "account" :
                            paymentTypeId == 4 ? "credit" :
                                    "";
        }
    }


    /**
     * Badge identifiers, compared or sent with their case exactly as written.
     */
    public static class DriverBadge {
        public static String top1 = "Top1";
        public static String top10 = "Top10";
        public static String top100 = "Top100";
        public static String top10Percent = "Top10Percent";
        public static String returnedDriver = "ReturnedDriver";
        public static String birthday = "Birthday";
        public static String birthdayWeek = "BirthdayWeek";
        public static String hobby = "Hobby";
    }

    public static class CancellationReason {
        /**
         * Gives localized text for codes 0, 2, 3 and 4 only. Codes 1 and 5 have no branch and
         * return an empty string, and so does 6, even though getCancellationReasonName names it
         * "Close".
         */
        public static String getCancellationReasonText(int cancellationReason, Context context) {
            return cancellationReason == 0 ? context.getString(R.string.cancellation_reason_mistake) :
                    cancellationReason == 2 ? context.getString(R.string.cancellation_reason_street_hail) :
                            cancellationReason == 3 ? context.getString(R.string.cancellation_reason_driver) :
                                    cancellationReason == 4 ? context.getString(R.string.cancellation_reason_eta) :
                                            "";
        }

        /**
         * Gives English names for codes 0, 2, 3, 4 and 6. Any other code gives an empty string.
         */
        public static String getCancellationReasonName(int cancellationReason) {
            return cancellationReason == 0 ? "Mistake" :
                    cancellationReason == 2 ? "Street hail" :
                            cancellationReason == 3 ? "Driver" :
                                    cancellationReason == 4 ? "ETA" :
                                            cancellationReason == 6 ? "Close" :
                                                    "";
        }
    }

    public static class HttpMethod {
        /**
         * Maps 1 to GET, 2 to POST and 3 to PUT. Any other id, 0 included, returns the initial
         * empty string.
         */
        public static String getHttpMethodName(int methodId) {
            String methodName = "";
            switch (methodId) {
                case 1: {
                    methodName = "GET";
                    break;
                }
                case 2: {
                    methodName = "POST";
                    break;
                }
                case 3: {
                    methodName = "PUT";
                }
            }
            return methodName;
        }
    }

    public static class PlaceType {
        /**
         * Scans the entries in order and returns true at the first one that matches one of the six
         * listed place types, case ignored. For example, ["route","premise"] returns true on the
         * second entry. A null array, an empty array or no match gives false. An entry that
         * getString cannot read is skipped and the scan continues.
         */
        public static boolean isEstablishment(JSONArray jsonArrayPlaceTypes) {
            boolean isEstablishment = true;
            for (int i = 0; jsonArrayPlaceTypes != null && i < jsonArrayPlaceTypes.length(); i++) {
                try {
                    String placeType = jsonArrayPlaceTypes.getString(i);
                    if (!TextUtils.isEmpty(placeType) && ("establishment".equalsIgnoreCase(placeType) || "point_of_interest".equalsIgnoreCase(placeType) || "premise".equalsIgnoreCase(placeType) || "bus_station".equalsIgnoreCase(placeType) || "transit_station".equalsIgnoreCase(placeType) || "subway_station".equalsIgnoreCase(placeType)))
                        return true;
                } catch (JSONException ex) {
                    // unreadable entries are skipped
                }
            }
            isEstablishment = false;
            return isEstablishment;
        }
    }

    public static class CarClass {
        public static String comfort = "comfort";
        public static String vip = "vip";
        public static String ilPremium = "il_premium";
    }

    /**
     * Each constant carries a fixed number from 1 to 10, returned by getValue, that is separate
     * from ordinal(). LOOKING_FOR_TAXI has value 1 but ordinal 0.
     */
    public enum RideDrawerViewType {
        LOOKING_FOR_TAXI(1), ROUTE_INFO(2), DRIVER_INFO(3), PAYMENT_INFO(4), RIDE_INFO(5), RATING(6),
        INSTRUCTIONS(7), MANDETORY_PICKUP_INFO(8), SHARE_RIDE(9), FLEET_INFO(10);

        int value;

        RideDrawerViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Items of the old navigation drawer (DrawerHolder), in the order BaseMapActivity lists them.
     */
    public enum DrawerItem {
        PROFILE, INVITE_FRIENDS, PAYMENT_SETTINGS, RIDES, COUPON, PAY_BY_GETTAXI, CC, TOUR, SETTINGS;

        /** Item number read by the drawer adapter (below 100: first header group). Nothing here numbers
         *  the items apart, so it is the position, and all items fall in the first group. */
        public final int id = ordinal();
    }

    /**
     * Click kinds are told apart by the constant alone; they carry no value.
     */
    public enum RideDrawerClick {
        DRIVER_CLICK, CALL_DRIVER_CLICK, RIDE_INFO_CLICK, PAYMENT_TYPE_CLICK, SPLIT_PAYMENT_CLICK, ADD_DESTINATION_CLICK, I_WILL_BE_THERE, PERSONALIZE, WAITING_TIME_INFO,
        SHARE_RIDE, INSTRUCTIONS, MANDATORY_PICKUP_INFO;
    }

    public enum LocalLanguage {
        /**
         * Each value equals its constant's name, so getValue() gives the same text as name(). iw
         * and he are both listed.
         */
        ru("ru"), iw("iw"), he("he"), en_GB("en_GB"), en("en");

        String value;

        LocalLanguage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum ScreenSource {
        /**
         * Lower-case string forms of where a location screen was opened from.
         */
        DESTINATION("destination"),
        PICKUP("pickup"),
        MANDATORY_DESTINATION("mandatory_destination");

        String value;

        ScreenSource(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum SurgeSubType {
        /**
         * Lower-case string forms of the price subtypes, returned by getValue.
         */
        FIX_PRICE("fix_price"),
        METER("meter"),
        FIXED_WITH_METER("fixed_with_meter");

        String value;

        SurgeSubType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PricePopupOpenSource {
        ORDER_FLOW, RIDE_INFO, DYNAMIC_ORDER_CONFIRMATION, FIXED_PRICE_IL
    }

    public enum LifeCycleState {
        ON_CREATE, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY, ON_ATTACHED_TO_WINDOW, ON_DETACHED_FROM_WINDOW
    }

    public enum ImeKeyboardAction {
        /**
         * Each value is the platform's EditorInfo action id, so it can be compared directly with
         * the actionId an editor action listener receives.
         */
        ACTION_NEXT(EditorInfo.IME_ACTION_NEXT), ACTION_DONE(EditorInfo.IME_ACTION_DONE);

        int value;

        ImeKeyboardAction(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum RideHistoryLoadType {
        LOAD_ALL, LOAD_NEXT_PAGE
    }

    public enum EnvId {
        /**
         * Each envValue equals the constant's name.
         */
        IL("IL"), RU("RU"), UK("UK");

        String envValue;

        EnvId(String envValue) {
            this.envValue = envValue;
        }

        public String getEnvValue() {
            return envValue;
        }
    }

    public enum MandatoryPickupPageType {
        ZONES_PAGE, POINTS_PAGE
    }

    public enum EmailRegistrationPlace {
        AFTER_LOGIN, ON_BOARD_MSG_BOX, ON_BOARD, AFTER_RIDE_COMPLETE_MSG_BOX, AFTER_RIDE_COMPLETE
    }

    public enum LoyaltyShareChannel {
        /**
         * Most values are the lower-cased name, but FACEBOOK's is "fb".
         */
        GOOGLE_PLUS("google_plus"), WHATSAPP("whatsapp"), FACEBOOK("fb"), VK("vk"), TWITTER("twitter"), CONTACTS("contacts"), NATIVE_SHARE("native_share"), EMAIL("email");

        String value;

        LoyaltyShareChannel(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Payment gateways that the server may require for adding a card; value is the gateway's key in
     * the server's responses.
     */
    public enum RequiredGateways {
        PAYMENTS_OS("payments_os"), BRIDGER_PAY("bridger_pay");

        String value;

        RequiredGateways(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }

        /** The gateway whose key is value (case ignored), or null for an unknown key. */
        public static RequiredGateways fromValue(String value) {
            // Linear scan over all gateways, case ignored. A null argument matches nothing,
            // because equalsIgnoreCase returns false for null, so the method returns null.
            for (RequiredGateways gateway : values()) {
                if (gateway.value.equalsIgnoreCase(value)) {
                    return gateway;
                }
            }
            return null;
        }
    }

    /** The app's notification channels: id and the name the system settings show. */
    public enum NotificationChannelType {
        /**
         * The channel ids must stay distinct, since each one identifies a separate channel.
         */
        RIDE("ride", "Ride updates"),
        RIDE_ASSIGNED("ride_assigned", "Driver assigned"),
        RIDE_ARRIVING("ride_arriving", "Driver arriving"),
        LIVE_ACTIVITY("live_activity", "Ride progress");

        String channelId;
        String channelName;

        NotificationChannelType(String channelId, String channelName) {
            this.channelId = channelId;
            this.channelName = channelName;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getChannelName() {
            return channelName;
        }
    }

    /** How a verification code is sent again: by text message or by a voice call. */
    public enum ResendMethod {
        /**
         * The method string is what getMethod hands out for the chosen way of resending.
         */
        SMS("sms"), IVR("ivr");

        String method;

        ResendMethod(String method) {
            this.method = method;
        }

        public String getMethod() {
            return method;
        }
    }

    /** A company's order fields it may make mandatory (the old order confirmation's). */
    public enum MandatoryFields {
        REFERENCE, DRIVER_COMMENT, DESTINATION
    }
}
