/*
 * Reads the "coupons" array into Coupon objects through CouponParser. The array is taken from a
 * "data" object when one is present, and from the top-level object otherwise. Error payloads parse
 * to null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.Coupon;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCouponsParser extends ApiBaseJSONParser {
    @Override
    public List<Coupon> parse(JSONObject obj) throws JSONException, ApiException {
        List<Coupon> c;
        // isNull is true both for a missing "data" key and for an explicit JSON null, so in both
        // cases "coupons" is read from the root object.
        if (obj.isNull("data")) {
            c = extractData(obj);
        } else {
            JSONObject data_obj = obj.getJSONObject("data");
            c = extractData(data_obj);
        }

        return c;
    }

    private List<Coupon> extractData(JSONObject obj) throws JSONException, ApiException {
        List<Coupon> coupons = parseArray(obj, "coupons", new ItemParser<Coupon>() {
            @Override
            public Coupon parse(Object value) throws ApiException, JSONException {
                // A new CouponParser is created for each element, so no parser state carries over
                // between coupons.
                return new CouponParser().parse((JSONObject) value);
            }
        });

        return coupons;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
