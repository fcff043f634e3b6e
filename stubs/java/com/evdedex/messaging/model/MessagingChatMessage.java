/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a chat message; the kind of a list row (the SDK's kinds are
 * not named by the compiled copy; the stand-in stores no messages).
 */
package com.evdedex.messaging.model;

public class MessagingChatMessage {

    public enum MessageType {
    }
}
