/*
 * Turns a coupon-activation response into the newly activated Coupon. As a side effect, it stores
 * the full coupon list and the user's balance in the Settings singleton. parse picks the payload
 * object, and extractData updates Settings before reading "new_coupon". getCoupon then copies that
 * object field by field, using BaseParser's getters that tolerate missing or null fields.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Coupon;
import com.veldevia.android.settings.Settings;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivateCouponsParser extends ApiBaseJSONParser {

    @Override
    public Coupon parse(JSONObject obj) throws JSONException, ApiException {
        Coupon c;
        // isNull is true both for a missing "data" key and for a JSON null, so in either case the
        // fields are read from the top-level object.
        if (obj.isNull("data")) {
            c = extractData(obj);
        } else {
            JSONObject data_obj = obj.getJSONObject("data");
            c = extractData(data_obj);
        }

        return c;
    }

    private Coupon extractData(JSONObject obj) throws JSONException, ApiException {
        // Each array element goes through a fresh CouponParser; a missing "coupons" key yields an
        // empty list, which still replaces the stored coupons.
        List<Coupon> coupons = parseArray(obj, "coupons", new ItemParser<Coupon>() {
            @Override
            public Coupon parse(Object value) throws ApiException, JSONException {
                return new CouponParser().parse((JSONObject) value);
            }
        });


        Settings.getInstance().setCoupons(coupons);
        // A missing or null "balance" sets the balance to 0.
        Settings.getInstance().getUser().setBalance(getDouble(obj, "balance"));

        return getCoupon(getObject(obj, "new_coupon"));
    }

    private Coupon getCoupon(JSONObject obj) throws JSONException {
        Coupon c = new Coupon();
        c.setAmount(getString(obj, "amount"));
        c.setCouponDescription(getString(obj, "description"));
        if (obj.has("expires_at"))
            c.setExpiryDate(getLong(obj, "expires_at"));

        // Each numeric amount defaults to -1 when its key is absent, but a key present with a JSON
        // null gives 0 through getDouble.
        if (obj.has("remaining_amount_numeric"))
        	c.setRemainingAmountNumeric(getDouble(obj, "remaining_amount_numeric"));
        else
        	c.setRemainingAmountNumeric(-1);
        
        c.setId(getInt(obj, "id"));
        
        if (obj.has("amount_numeric"))
        	c.setAmountNumeric(getDouble(obj, "amount_numeric"));
        else
        	c.setAmountNumeric(-1);

        c.setRemainingAmount(getString(obj, "remaining_amount"));

        // Both dates stay unset when their keys are missing, and a non-numeric value is read as 0
        // by getLong.
        if (obj.has("valid_from"))
            c.setValidFromDate(getLong(obj, "valid_from"));

        c.setMinTransactionAmount(getString(obj, "min_transaction_amount"));
        
        if (obj.has("min_transaction_amount_numeric"))
        	c.setMinTransactionAmountNumeric(getDouble(obj, "min_transaction_amount_numeric"));
        else
        	c.setMinTransactionAmountNumeric(-1);
        
        c.setMaxAmountPerUsage(getString(obj, "max_amount_per_usage"));
        
        if (obj.has("max_amount_per_usage_numeric"))
        	c.setMaxAmountPerUsageNumeric(getDouble(obj, "max_amount_per_usage_numeric"));
        else
        	c.setMaxAmountPerUsageNumeric(-1);
        
        // Missing integer fields become 0 and missing boolean fields become false.
        c.setMaxUsages(getInt(obj, "max_usages"));
        c.setCurrentUsage(getInt(obj, "current_usage"));
        c.setAboutToExpire(getBoolean(obj, "about_to_expire"));
        c.setFtr(getBoolean(obj, "ftr"));

        return c;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
