/*
 * Stand-in for com.newrelic.agent.android.background.ApplicationStateMonitor of the New Relic Android
 * agent (a monitoring SDK). The real monitor counts started screens to tell foreground from
 * background for the agent's reports; here there is no agent, so it only keeps that count.
 */
package com.newrelic.agent.android.background;

public class ApplicationStateMonitor {

    private static final ApplicationStateMonitor INSTANCE = new ApplicationStateMonitor();

    private int startedActivities;

    public static ApplicationStateMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void activityStarted() {
        startedActivities++;
    }

    public synchronized void activityStopped() {
        if (startedActivities > 0) {
            startedActivities--;
        }
    }
}
