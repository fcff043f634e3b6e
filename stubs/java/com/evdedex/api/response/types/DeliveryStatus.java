/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the delivery status of a chat message; only the status the
 * SDK copy names.
 */
package com.evdedex.api.response.types;

public enum DeliveryStatus {
    ACTION
}
