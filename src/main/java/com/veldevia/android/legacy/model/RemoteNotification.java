/*
 * Turns a push message's text and its JSON payload into one typed notification object, and each
 * subclass reports its kind as a number through getType. fromJson reads the payload and returns a
 * different subclass depending on which keys are present. The keys are tested in a fixed order,
 * and the first match decides the result. A payload that is not valid JSON is treated as an empty
 * object, so it ends up as a plain info notification. A failure while reading fields makes the
 * method return null. toNotificationId squeezes a long ride id into an int.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

import org.json.JSONObject;

import unnamed.CouponJsonParser;

public abstract class RemoteNotification implements Serializable {
    private static final long serialVersionUID = 1917757733018039915L;

    /**
     * Ids above 100000000 keep only their last three digits, for example 123456789012 becomes 12.
     * The id 100000000 itself and anything smaller is simply cast to int, so two large ids ending
     * in the same three digits get the same value.
     */
    public static int toNotificationId(long rideId) {
	if (rideId > 100000000) {
	    return (int) (rideId % 1000);
	} else {
	    return (int) rideId;
	}
    }

    public static RemoteNotification fromJson(String msg, String json) {
	try {
            JSONObject data = null;
            // Malformed JSON does not end the parse: data falls back to an empty object, and the
            // method then returns a RemoteInfoNotification carrying msg.
            try{
                data = new JSONObject(json);
            }catch (Exception e){
                // If even the empty object cannot be built, null is returned, so callers must be
                // ready for null.
                try{
                    data = new JSONObject("{}");
                }catch (Exception e1){
                    e1.printStackTrace();
                    return null;
                }
            }

            // The order of these checks decides ties: a payload with both "coupon" and "order"
            // becomes a coupon notification.
            if (data.has("coupon")) {
                JSONObject jsonCoupon = data.getJSONObject("coupon");
                Coupon coupon = new CouponJsonParser().parse(jsonCoupon);
                return new RemoteCouponNotification(coupon);
            } else if (data.has("autopay_order")) {
                // Autopay orders always get status "Completed". The ride counts as future only
                // when "f" equals 1, and a non-numeric "f" throws, so the method returns null.
                long rideId = data.getLong("autopay_order");
                boolean isFutureRide = false;
                if (data.has("f") && data.getInt("f") == 1) {
                    isFutureRide = true;
                }

                return new RemoteOrderNotification(msg, rideId, "Completed", isFutureRide);
            } else if (data.has("autopay_j5_reject")) {
                return new RemoteAutoPayRejectNotification(msg);
            } else if (data.has("type")) {
                String type = data.getString("type");
                if ("invited_friends_collected_reward".equalsIgnoreCase(type)) {
                    return new RemoteByTypeNotification(3);
                } else if ("order_went_to_customer_care".equalsIgnoreCase(type)) {
                    return new RemoteByTypeNotification(6, msg);
                } else if ("loyalty_status_changed".equalsIgnoreCase(type)) {
                    // The loyalty object must hold id, points, name, image and share_text. If any
                    // one is missing, an exception is thrown, caught below, and the method returns
                    // null.
                    int loyaltyId = data.getJSONObject("loyalty").getInt("id");
                    int loyaltyPoints = data.getJSONObject("loyalty").getInt("points");
                    String loyaltyName =  data.getJSONObject("loyalty").getString("name");

                    LoyaltyStatus loyaltyStatus = new LoyaltyStatus(loyaltyId, loyaltyPoints, loyaltyName);
                    String loyaltyImage =  data.getJSONObject("loyalty").getString("image");
                    loyaltyStatus.setImageUrl(loyaltyImage);

                    String loyaltyShareText =  data.getJSONObject("loyalty").getString("share_text");
                    loyaltyStatus.setShareText(loyaltyShareText);
                    return new RemoteLoyaltyNotification(loyaltyStatus, msg);
                } else if ("credit_card_expires".equalsIgnoreCase(type)) {
                    String cardId = data.getString("credit_card_id");
                    return new CreditCardExpiryNotification(msg, cardId);
                }else if ("supplier_pinged".equalsIgnoreCase(type)) {
                    // order_id and ill_be_right_there_sent are both required: if either is
                    // missing, the exception handler returns null.
                    long orderId = data.getLong("order_id");
                    boolean ill_be_right_there_sent = data.getBoolean("ill_be_right_there_sent");
                    return new SupplierPingedNotification(msg,orderId,ill_be_right_there_sent);
                }else if("emergency_call_initiated".equalsIgnoreCase(type)){
                    String text = data.getString ("body");
                    return new RemoteByTypeNotification(14, text);
                }
            }
            // an unknown "type" falls through to the checks below
            if (data.has("deeplink")) {
                // Each deeplink field becomes an empty string when absent, so a bare
                // {"deeplink":{}} still gives a deep-link notification.
                String view = data.getJSONObject("deeplink").has("view") ? data.getJSONObject("deeplink").getString("view") : "";
                String type = data.getJSONObject("deeplink").has("type") ? data.getJSONObject("deeplink").getString("type") : "";
                String dataMap = data.getJSONObject("deeplink").has("data") ? data.getJSONObject("deeplink").getString("data") : "";

                return new RemoteDeepLinkNotification(msg, view, type, dataMap);
            } else if (data.has("order")) {
                // "order" must be a JSON object or the cast fails and null is returned. Its id and
                // status are required, while title and "f" are optional.
                JSONObject json_order = (JSONObject) data.get("order");
                long rideId = json_order.getLong("id");
                String rideStatus = json_order.getString("status");
                boolean isFutureRide = false;
                if (json_order.has("f") && json_order.getInt("f") == 1) {
                    isFutureRide = true;
                }
                String title = null;
                if (data.has("title")) {
                    title = data.getString("title");
                }

                return new RemoteOrderNotification(msg, rideId, rideStatus, isFutureRide, title);
            }else if(data.has("receiver") && data.getString("receiver").equals("intercom_sdk")){
                return new RemoteIntercomMsgNotification(msg);
            }

            // This is the default for any payload that matched none of the keys above, including
            // an empty or invalid one.
            return new RemoteInfoNotification(msg);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public abstract int getType();
}
