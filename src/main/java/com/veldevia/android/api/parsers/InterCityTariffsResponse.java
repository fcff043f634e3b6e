/*
 * Builds an InterCityTariffsHolder from the response's "data" object. Two comment strings, one for
 * the prices screen and one for the confirmation screen, are copied first. Then one FixPriceEntity
 * is created per "fixed_charges" element and appended to the holder's entity list. Error payloads
 * parse to null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.FixPriceEntity;
import com.veldevia.android.model.InterCityTariffsHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InterCityTariffsResponse extends ApiBaseJSONParser {


    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {

        InterCityTariffsHolder holder = new InterCityTariffsHolder();
        // getJSONObject throws JSONException when "data" is missing or is not an object, so no
        // holder is returned in that case.
        JSONObject data = obj.getJSONObject("data");
        holder.setPricesScreenComment(getString(data, "prices_screen_comments"));
        holder.setConfirmationScreenComment(getString(data, "confirmation_screen_comments"));
        JSONArray entities = getArray(data, "fixed_charges");
        for(int i =0; i<entities.length(); i++){
            JSONObject entity = entities.getJSONObject(i);

            // The constructor arguments are positional: title, then day and night price factors,
            // then day and night reference charges, then the day flag, then latitude and
            // longitude. Several of them are Strings, so a swap would still compile but would mix
            // up the fields.
            FixPriceEntity fixedPriceObj = new FixPriceEntity(getString(entity, "title"),
                    getString(entity, "day_price_factor"),
                    getString(entity, "night_price_factor"),
                    getString(entity, "day_reference_charge"),
                    getString(entity, "night_reference_charge"),
                    getBoolean(entity, "is_day"),
                    getDouble(entity, "latitude"),
                    getDouble(entity, "longitude")
            );
            // Entities are added through the list returned by getEntities rather than through a
            // setter.
            holder.getEntities().add(fixedPriceObj);
        }
        return holder;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
