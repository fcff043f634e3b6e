/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the builder of the messages sent to the SDK's logging
 * server: a log line, or an analytics event with the user's properties, each marked with the brand.
 */
package com.evdedex.infra.loggos;

import com.evdedex.infra.analytics.AnalyticsEvent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class LoggosMessageFactory {

    private final String brandId;

    public LoggosMessageFactory(String brandId) {
        this.brandId = brandId;
    }

    public JSONObject create(String logLine) {
        JSONObject message = new JSONObject();
        try {
            message.put("brandId", brandId);
            message.put("log", logLine);
        } catch (JSONException e) {
            // put fails only for a null name or a non-finite number; neither occurs here
        }
        return message;
    }

    public JSONObject create(Map<String, Object> userProperties, AnalyticsEvent event) {
        JSONObject message = new JSONObject();
        try {
            message.put("brandId", brandId);
            message.put("event", event.getName());
            message.put("timestamp", event.getTimestamp());
            message.put("userProperties", new JSONObject(userProperties));
        } catch (JSONException e) {
            // as above
        }
        return message;
    }
}
