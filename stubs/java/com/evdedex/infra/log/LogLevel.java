/*
 * Stand-in for the log levels of the EvdeDex in-app chat SDK (not served by any registry):
 * AppLogger writes the lines at or above the level set with setLogLevel. Replaces the SDK's
 * com.evdedex.infra.log.LogLevel.
 */
package com.evdedex.infra.log;

public enum LogLevel {
    VERBOSE,
    DEBUG,
    INFO,
    WARNING,
    ERROR
}
