/*
 * Turns a coupon JSON reply into a Coupon model, accepting either a bare coupon object or one
 * wrapped under a "data" key. parse chooses which object to read and hands it to extractData,
 * which copies each field through the base-class getters; numeric fields missing from the payload
 * get -1, and the two date fields are set only when present.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Coupon;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponParser extends ApiBaseJSONParser {

    @Override
    public Coupon parse(JSONObject obj) throws JSONException, ApiException {
        Coupon coupon;
        // org.json's isNull is true both when "data" is absent and when it holds JSON null, so an
        // unwrapped payload such as {"id": 5, "amount": ...} is read from the top level.
        if (obj.isNull("data")) {
            coupon = extractData(obj);
        }else {
            JSONObject data_obj = obj.getJSONObject("data");
            coupon = extractData(data_obj);
        }

        return coupon;
    }

    private Coupon extractData(JSONObject obj) throws JSONException {
        Coupon coupon = new Coupon();

        coupon.setAmount(getString(obj, "amount"));
        coupon.setCouponDescription(getString(obj, "description"));
        // Without expires_at this setter is not called, so the Coupon keeps the expiry it was
        // constructed with; valid_from follows the same rule.
        if (obj.has("expires_at"))
            coupon.setExpiryDate(getLong(obj, "expires_at"));

        // -1 marks a numeric amount the server did not send, distinct from a real 0.0;
        // amount_numeric, min_transaction_amount_numeric and max_amount_per_usage_numeric follow
        // the same rule.
        if (obj.has("remaining_amount_numeric"))
            coupon.setRemainingAmountNumeric(getDouble(obj, "remaining_amount_numeric"));
        else
            coupon.setRemainingAmountNumeric(-1);

        coupon.setId(getInt(obj, "id"));

        if (obj.has("amount_numeric"))
            coupon.setAmountNumeric(getDouble(obj, "amount_numeric"));
        else
            coupon.setAmountNumeric(-1);

        coupon.setRemainingAmount(getString(obj, "remaining_amount"));

        if (obj.has("valid_from"))
            coupon.setValidFromDate(getLong(obj, "valid_from"));
        coupon.setMinTransactionAmount(getString(obj, "min_transaction_amount"));

        if (obj.has("min_transaction_amount_numeric"))
            coupon.setMinTransactionAmountNumeric(getDouble(obj, "min_transaction_amount_numeric"));
        else
            coupon.setMinTransactionAmountNumeric(-1);

        coupon.setMaxAmountPerUsage(getString(obj, "max_amount_per_usage"));

        if (obj.has("max_amount_per_usage_numeric"))
            coupon.setMaxAmountPerUsageNumeric(getDouble(obj, "max_amount_per_usage_numeric"));
        else
            coupon.setMaxAmountPerUsageNumeric(-1);

        coupon.setMaxUsages(getInt(obj, "max_usages"));
        coupon.setCurrentUsage(getInt(obj, "current_usage"));
        coupon.setAboutToExpire(getBoolean(obj, "about_to_expire"));
        coupon.setFtr(getBoolean(obj, "ftr"));

        return coupon;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }

}
