package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Screen texts that come with an order ("configuration", read by Gson with snake_case keys): the
 * driver info screen's title, rating label and call button text ("driver_info_texts"). Never null
 * parts: an absent section or text reads as empty, and the screen keeps its own resource.
 */
public class RideConfiguration implements Serializable {

    private static final long serialVersionUID = 1L;

    private DriverScreenTexts driverInfoTexts;

    public DriverScreenTexts getDriverInfoTexts() {
        return driverInfoTexts != null ? driverInfoTexts : new DriverScreenTexts();
    }

    public static class DriverScreenTexts implements Serializable {

        private static final long serialVersionUID = 1L;

        private String title;
        private String ratingLabel;
        private String callButtonText;

        public String getTitle() {
            return title != null ? title : "";
        }

        public String getRatingLabel() {
            return ratingLabel != null ? ratingLabel : "";
        }

        public String getCallButtonText() {
            return callButtonText != null ? callButtonText : "";
        }
    }
}
