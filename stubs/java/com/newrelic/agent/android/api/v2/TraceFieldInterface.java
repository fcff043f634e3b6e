/*
 * Stand-in for com.newrelic.agent.android.api.v2.TraceFieldInterface of the New Relic Android agent
 * (a monitoring SDK). The agent's build plugin makes instrumented classes implement it to carry a
 * trace; without the agent there is no trace, and the app calls none of its members.
 */
package com.newrelic.agent.android.api.v2;

public interface TraceFieldInterface {
}
