/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): one analytics event of the SDK: its name and when it happened.
 */
package com.evdedex.infra.analytics;

public class AnalyticsEvent {

    private final String name;
    private final long timestamp;

    public AnalyticsEvent(String name) {
        this.name = name;
        this.timestamp = System.currentTimeMillis();
    }

    public String getName() {
        return name;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
