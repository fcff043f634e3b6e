/*
 * Stand-in for the EvdeDex in-app chat SDK's history date kind (not served by any registry): the
 * date of a conversation that ConversationViewParams' maxDays limit counts from. Travels as its
 * ordinal in a Parcel.
 */
package com.evdedex.infra;

public enum LPConversationHistoryMaxDaysDateType {
    startConversationDate
}
