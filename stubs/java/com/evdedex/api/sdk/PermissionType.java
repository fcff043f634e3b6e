/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the device permissions the chat asks for, as reported to the SDK's
 * event listener.
 */
package com.evdedex.api.sdk;

public enum PermissionType {
    PHOTO_SHARING,
    DOCUMENT_SHARING,
    VOICE_RECORDING
}
