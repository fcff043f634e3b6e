package com.evdedex.api.response.types;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;

import com.evdedex.infra.log.AppLogger;

/**
 * parse(int) maps ordinals back to constants, so add new constants only at the end. Reordering
 * changes what stored ordinals mean.
 */
public enum CloseReason {
    CONSUMER,   // consumer requested the close
    AGENT,      // agent requested the close
    SYSTEM,     // closed by the system
    TIMEOUT;    // closed after a timeout

    public static final String TAG = "CloseReason";

    /**
     * Parse the CloseReason from an ordinal {@code int}
     *
     * @param ordinal a int that represents the ordinal of the {@link CloseReason}
     * @return the matching {@link CloseReason} that the ordinal represents
     */
    public static CloseReason parse(int ordinal) {
        // An ordinal at or past the end falls back to SYSTEM. For example, 7 gives SYSTEM.
        CloseReason closeReason = SYSTEM;
        CloseReason[] values = CloseReason.values();
        if (ordinal >= 0 && ordinal < values.length) {
            closeReason = values[ordinal];
        }
        return closeReason;
    }

    /**
     * Parses the CloseReason from a {@code String} representation
     *
     * @param value a string that represents the close reason value
     * @return the matching {@link CloseReason} that name represents
     */
    public static CloseReason parse(String value) {
        CloseReason closeReason = SYSTEM;
        // Null or empty input returns SYSTEM without logging.
        if (TextUtils.isEmpty(value)) return closeReason;

        try {
            closeReason = valueOf(value);
        } catch (Exception ex) {
            // try ignoring case
            AppLogger.logger.log(TAG, ErrorCode.ERR_00000057, "Failed to parse CloseReason from string: " + value, ex);
            // This runs only after the exact-name match fails. For example, "agent" gives AGENT,
            // while "unknown" keeps SYSTEM.
            for (CloseReason reason : values()) {
                if (reason.name().equalsIgnoreCase(value)) {
                    closeReason = reason;
                    break;
                }
            }
        }
        return closeReason;
    }
}
