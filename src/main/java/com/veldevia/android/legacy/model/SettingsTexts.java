package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The address screens' texts from the session answer ("texts", read by Gson with snake_case keys).
 * Nothing in this tree sends them yet: each is null until the server does, and the screens then
 * show no text.
 */
public class SettingsTexts implements Serializable {

    private static final long serialVersionUID = 1L;

    private String listFooterText;
    private String didYouMeanTitle;
    private String unrecognizedAddressTitle;
    private String pickPickupButton;
    private String pickDestinationButton;
    private String searchOnMapText;
    private String pickupText;
    private String destinationText;

    public String getListFooterText() {
        return listFooterText;
    }

    public String getDidYouMeanTitle() {
        return didYouMeanTitle;
    }

    public String getUnrecognizedAddressTitle() {
        return unrecognizedAddressTitle;
    }

    public String getPickPickupButton() {
        return pickPickupButton;
    }

    public String getPickDestinationButton() {
        return pickDestinationButton;
    }

    /** The search screen's "search on map" row. */
    public String getSearchOnMapText() {
        return searchOnMapText;
    }

    /** The address edit page's hint over the map for a pickup. */
    public String getPickupText() {
        return pickupText;
    }

    /** The address edit page's hint over the map for a destination. */
    public String getDestinationText() {
        return destinationText;
    }
}
