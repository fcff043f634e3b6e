/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the reporter of notable SDK actions (a certificate failure) to
 * the SDK's log.
 */
package com.evdedex.infra.log;

public final class ActionReporter {

    private ActionReporter() {
    }

    public static void report(String action) {
        AppLogger.info("ActionReporter", "action: " + action);
    }
}
