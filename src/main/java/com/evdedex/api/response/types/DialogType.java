package com.evdedex.api.response.types;

import android.text.TextUtils;

import com.evdedex.infra.errors.ErrorCode;

import com.evdedex.infra.log.AppLogger;

/**
 * parse(int) maps ordinals back to constants, so add new constants only at the end. Reordering
 * changes what stored ordinals mean.
 */
public enum DialogType {
    MAIN,           // Main conversation
    POST_SURVEY,    // Surveys and questionnaires
    AGENT,
    OTHER;

    public static final String TAG = "DialogType";

    /**
     * Parse the DialogType from an ordinal {@code int}
     *
     * @param ordinal a int that represents the ordinal of the {@link DialogType}
     * @return the matching {@link DialogType} that the ordinal represents
     */
    public static DialogType parse(int ordinal) {
        // An ordinal at or past the end falls back to MAIN. For example, 9 gives MAIN.
        DialogType dialogType = MAIN;
        DialogType[] values = DialogType.values();
        if (ordinal >= 0 && ordinal < values.length) {
            dialogType = values[ordinal];
        }
        return dialogType;
    }

    /**
     * Parses the DialogType from a {@code String} representation
     *
     * @param value a string that represents the dialog type
     * @return the matching {@link DialogType} that {@code value} represents, or
     * {@link DialogType#MAIN} if {@code value} does not match any of the existing
     */
    public static DialogType parse(String value) {
        DialogType dialogType = MAIN;
        // Null or empty input returns MAIN without logging.
        if (TextUtils.isEmpty(value)) return dialogType;

        try {
            dialogType = valueOf(value);
        } catch (Exception ex) {
            // try ignoring case
            AppLogger.logger.log(TAG, ErrorCode.ERR_00000060, "Failed to parse DialogType from string: " + value, ex);
            // This runs only after the exact-name match fails. For example, "post_survey" gives
            // POST_SURVEY, while "unknown" keeps MAIN.
            for (DialogType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    dialogType = type;
                    break;
                }
            }
        }
        return dialogType;
    }
}
