/*
 * Stand-in for the EvdeDex chat SDK (served by no registry): the customer satisfaction survey types, as far as the chat
 * screen reads them: whether the survey of a closed conversation was shown.
 */
package com.evdedex.api.response.types;

public class CSAT {

    /** Whether a closed conversation's survey was shown; NO_VALUE when an update carries none. */
    public enum CSAT_SHOW_STATUS {
        NO_VALUE(-1),
        NOT_SHOWN(0);

        private final int value;

        CSAT_SHOW_STATUS(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The status with this value; NO_VALUE for a value no status has. */
        public static CSAT_SHOW_STATUS parse(int value) {
            for (CSAT_SHOW_STATUS status : values()) {
                if (status.value == value) {
                    return status;
                }
            }
            return NO_VALUE;
        }
    }
}
