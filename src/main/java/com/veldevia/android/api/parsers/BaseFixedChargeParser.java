/*
 * Maps a fixed-charge response onto a single FixPriceEntity, including an optional list of comment
 * strings; parseError always yields null.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.FixPriceEntity;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseFixedChargeParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {

        FixPriceEntity entity = new FixPriceEntity();

        // Missing or null string fields become null, and a missing "can_opt_out" becomes false.
        entity.setCharge(getString(obj, "charge"));
        entity.setReferenceCharge(getString(obj, "reference_charge"));
        entity.setReferenceText(getString(obj, "reference_text"));
        entity.setComment(getString(obj, "comment"));
        entity.setCanOptOut(getBoolean(obj, "can_opt_out"));
        List<String> comments = parseArray(obj,"comments_array", new ItemParser<String>() {
            @Override
            public String parse(Object value) throws ApiException, JSONException {
                // Non-string elements are stored as their toString text, so a number 5 becomes
                // "5".
                return value != null ? value.toString() : "";
            }
        });

        // Comments are set only when at least one is present, so an empty or absent array leaves
        // the entity's comments as constructed.
        if(comments != null && comments.size() > 0){
            entity.setComments(comments);

        }

        return entity;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {

        return null;
    }
}
