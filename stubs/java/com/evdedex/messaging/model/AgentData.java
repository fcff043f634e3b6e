/*
 * Stand-in for the agent details of the EvdeDex in-app chat SDK (not served by any registry) that
 * its agent callbacks (SdkEventListener.onAgentJoined/onAgentChanged) hand over. Callers read no
 * member of it.
 */
package com.evdedex.messaging.model;

public class AgentData {
}
