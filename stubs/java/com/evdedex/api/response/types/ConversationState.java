/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the state of a conversation (updates carry its ordinal).
 */
package com.evdedex.api.response.types;

public enum ConversationState {
    OPEN,
    CLOSE
}
