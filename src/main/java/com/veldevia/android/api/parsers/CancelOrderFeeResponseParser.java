/*
 * Reads the cancellation-fee response into a CancelOrderResponse with a title, an HTML-joined
 * message and an add-card flag. parseError always returns null.
 */
package com.veldevia.android.api.parsers;

import android.text.TextUtils;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.CancelOrderResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CancelOrderFeeResponseParser extends ApiBaseJSONParser {
    @Override
    public CancelOrderResponse parse(JSONObject obj) throws JSONException, ApiException {

        CancelOrderResponse cancelOrderResponse = new CancelOrderResponse();

        if (obj.has("message") && !obj.isNull("message")) {
            // When "message" is present, it must be a JSON object, or getJSONObject throws.
            JSONObject message = obj.getJSONObject("message");
            cancelOrderResponse.setTitle(getString(message, "title"));
            List<String> messageBuilder = new ArrayList<String>();
            // The first paragraph is kept even when empty, while the second is added only when
            // non-empty.
            if (getString(message, "paragraph_1") != null) {
                messageBuilder.add(getString(message, "paragraph_1"));
            }
            if (!TextUtils.isEmpty(getString(message, "paragraph_2"))) {
                messageBuilder.add(getString(message, "paragraph_2"));
            }

            // Paragraphs are joined with a blank HTML line, so "A" and "B" become "A<br><br>B",
            // and no paragraphs give an empty string.
            cancelOrderResponse.setMessage(TextUtils.join("<br><br>", messageBuilder));
        }
        if (obj.has("last_grace_no_card")) {
            // Read with JSONObject.getBoolean rather than the BaseParser helper, so numeric 0 or 1
            // throws instead of being converted.
            cancelOrderResponse.setShowAddCardButton(obj.getBoolean("last_grace_no_card"));
        }

        return cancelOrderResponse;
    }

    @Override
    public CancelOrderResponse parseError(JSONObject obj) throws JSONException, ApiException {
        return null;
    }
}
