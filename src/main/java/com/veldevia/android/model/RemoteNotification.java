/*
 * Base type for push notifications, each concrete subclass identified by the integer from getType.
 * Its static parse method turns a push message and its JSON extras into one subclass by testing
 * extras keys in a fixed priority order and building the first match. Any exception while reading
 * the JSON, such as a missing required key or a value of the wrong type, is caught and makes parse
 * return null, so callers must handle a null result.
 */
package com.veldevia.android.model;

import com.veldevia.android.legacy.model.LoyaltyStatus;

import java.io.Serializable;

import org.json.JSONObject;

import com.veldevia.android.api.parsers.CouponParser;

public abstract class RemoteNotification implements Serializable {

	private static final long serialVersionUID = 1917757733018039915L;

    /**
     * Priority runs coupon, autopay_order, autopay_j5_reject, a recognised type value, deeplink,
     * order, brandId, then a plain info notification. For example, extras
     * {"order":{"id":5,"status":"Waiting"}} give a RemoteOrderNotification for ride 5 with status
     * Waiting, not a future ride and no title.
     */
    public static RemoteNotification parse(String message, String extraJson) {

        RemoteNotification notification = null;
        try {
            JSONObject extrasJsonObject = new JSONObject(extraJson);
            if ( extrasJsonObject.has("coupon") ) {
                JSONObject couponJsonObject = extrasJsonObject.getJSONObject("coupon");
                Coupon coupon = new CouponParser().parse(couponJsonObject);
                notification = new RemoteCouponNotification(coupon);
            } else if (extrasJsonObject.has("autopay_order")) {
				// Autopay orders always get the status "Completed" and no title; the future flag
				// is true only when a top-level f equals 1.
				notification = new RemoteOrderNotification(message, extrasJsonObject.getInt("autopay_order"), "Completed", extrasJsonObject.has("f") && extrasJsonObject.getInt("f") == 1);
            } else if (extrasJsonObject.has("autopay_j5_reject")) {
				notification = new RemoteAutoPayRejectNotification(message);
            } else {
                // unknown "type" values fall through to the checks below
                if (extrasJsonObject.has("type")) {
                    String value = extrasJsonObject.getString("type");

                    // Type values are matched case-insensitively, and each match returns at once,
                    // skipping the deeplink and order checks below.
                    if ( "invited_friends_collected_reward".equalsIgnoreCase(value) ) {
                        return new RemoteByTypeNotification(3);
                    } else if ("order_went_to_customer_care".equalsIgnoreCase(value)) {
                        return new RemoteByTypeNotification(6, message);
                    } else if ("loyalty_status_changed".equalsIgnoreCase(value)) {
                        // All five loyalty keys (id, points, name, image, share_text) are
                        // required; a missing one throws JSONException, which ends in a null
                        // result.
                        LoyaltyStatus loyaltyStatus = new LoyaltyStatus(extrasJsonObject.getJSONObject("loyalty").getInt("id"),
                                extrasJsonObject.getJSONObject("loyalty").getInt("points"), extrasJsonObject.getJSONObject("loyalty").getString("name"));
                        loyaltyStatus.setImageUrl(extrasJsonObject.getJSONObject("loyalty").getString("image"));
                        loyaltyStatus.setShareText(extrasJsonObject.getJSONObject("loyalty").getString("share_text"));

                        return new RemoteLoyaltyNotification(loyaltyStatus, message);
                    } else if ("credit_card_expires".equalsIgnoreCase(value)) {
                        return new CreditCardExpiryNotification(message , extrasJsonObject.getString("credit_card_id"));
                    } else if ("split_fare_invitation".equalsIgnoreCase(value)) {
                        return new RemoteSplitFareInvitationNotification(message, extrasJsonObject.getString("inviter_name"),
                                extrasJsonObject.getString("category"),
                                extrasJsonObject.getInt("order_id"));
                    } else if ("supplier_pinged".equalsIgnoreCase(value)) {
                        return new SupplierPingedNotification(message,
                                extrasJsonObject.getInt("order_id"),
                                extrasJsonObject.getBoolean("ill_be_right_there_sent"));
                    }
                }

                // The view, type and data keys are each optional and become "" when absent, but a
                // deeplink value that is not an object throws and yields null.
                if (extrasJsonObject.has("deeplink")) {
                    notification = new RemoteDeepLinkNotification(message,
                            extrasJsonObject.getJSONObject("deeplink").has("view") ?
                                    extrasJsonObject.getJSONObject("deeplink").getString("view") : "",
                            extrasJsonObject.getJSONObject("deeplink").has("type") ?
                                    extrasJsonObject.getJSONObject("deeplink").getString("type") : "",
                            extrasJsonObject.getJSONObject("deeplink").has("data") ?
                                    extrasJsonObject.getJSONObject("deeplink").getString("data") : ""
                    );
                } else if (extrasJsonObject.has("order")) {
                    // The cast throws ClassCastException if order is not an object, and like other
                    // failures this is caught and null is returned. The future flag comes from f
                    // inside order, and the title is optional.
                    JSONObject order = (JSONObject) extrasJsonObject.get("order");
                    notification =  new RemoteOrderNotification(message, order.getInt("id"),
                                              order.getString("status"),
                                              order.has("f") && order.getInt("f") == 1,
                                              extrasJsonObject.has("title") ? extrasJsonObject.getString("title") : null
                    );
                } else if (extrasJsonObject.has("brandId")) {
                    notification =  new RemoteLPMsgNotification(message);
                } else {
                    notification = new RemoteInfoNotification(message);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            notification = null;
        }

        return notification;

    }

    public abstract int getType();
}
