/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the chat state the consumer reports to the agent.
 */
package com.evdedex.infra.model.types;

public enum ChatState {
    ACTIVE
}
