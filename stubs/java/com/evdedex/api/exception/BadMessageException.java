/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): a chat event the SDK cannot read.
 */
package com.evdedex.api.exception;

public class BadMessageException extends Exception {

    public BadMessageException(String message) {
        super(message);
    }
}
