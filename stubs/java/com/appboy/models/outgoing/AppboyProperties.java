/*
 * Stand-in for com.appboy.models.outgoing.AppboyProperties of the Appboy (now Braze) marketing SDK, which
 * no registry serves: the properties of a custom event, kept by name (nothing is sent without the SDK).
 */
package com.appboy.models.outgoing;

import java.util.LinkedHashMap;
import java.util.Map;

public class AppboyProperties {

    private final Map<String, Object> properties = new LinkedHashMap<>();

    public AppboyProperties addProperty(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }
}
