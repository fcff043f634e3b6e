/*
 * Builds a CreateOrderResponse from an order-creation reply: parse reads the new order id and
 * optional radar settings, while parseError reads the rejection type and any outstanding balance
 * from an error body.
 */
package com.veldevia.android.api.parsers;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.model.CreateOrderResponse;
import com.veldevia.android.model.RadarSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class CreateOrderResponseParser extends ApiBaseJSONParser {

    @Override
    public Object parse(JSONObject obj) throws JSONException, ApiException {
        CreateOrderResponse createOrderResponse = new CreateOrderResponse();
        createOrderResponse.setOrderId(getInt(obj, "id"));

        // The default RadarSettings is kept when "radar" is absent, so the response never carries
        // a null setting.
        RadarSettings radarSettings = new RadarSettings();
        if (obj.has("radar")) {
            radarSettings = (RadarSettings) new RadarSettingsParser().parse(obj.getJSONObject("radar"));
        }
        createOrderResponse.setRadarSettings(radarSettings);
        return createOrderResponse;
    }

    @Override
    public Object parseError(JSONObject obj) throws JSONException, ApiException {
        CreateOrderResponse createOrderResponse = new CreateOrderResponse();
        // A missing "rejected" key gives reject type 0.
        createOrderResponse.setRejectType(obj.has("rejected") ? getInt(obj, "rejected") : 0);
        // The key only gates the call; OutstandingBalanceParser is handed the whole error object,
        // not the nested value.
        if (obj.has("outstanding_balance"))
            createOrderResponse.setOutstandingBalance(new OutstandingBalanceParser().parse(obj));
        return createOrderResponse;
    }

}
