/*
 * Stand-in for the EvdeDex in-app chat SDK's history filter (not served by any registry): which
 * conversations the conversation view shows, all of them or only the closed ones
 * (ConversationViewParams). Travels as its ordinal in a Parcel.
 */
package com.evdedex.infra;

public enum LPConversationsHistoryStateToDisplay {
    ALL,
    CLOSE
}
