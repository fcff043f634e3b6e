/*
 * Carries text strings for several screens: the card entry subtitle, driver cancellation and ping
 * messages, and destination subtitles. Each field is set and read independently, and any string
 * never set stays null, so readers must handle null. The two fixed-price destination getters
 * return null whatever has been stored, including the on-board subtitle.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class ServerTranslations implements Serializable {

    private static final long serialVersionUID = -4802942277595631840L;

    private String addCardScreenSubtitle;

    private String scrubDriverCanCancelTitle;

    private String scrubDriverCanCancelSubtitle;

    private String scrubBeRightTherePressedMessage;

    private String scrubDriverPingedMessage;

    private String loyaltyStatusSubtitle;

    private String inviteFriendsSubtitle;

    /** The on-board subtitle shown for the destination when the ride has no fixed price. */
    private String destinationSubtitleOnBoard;

    /**
     * Only this setter writes the on-board subtitle. The fixed-price getters below never read it.
     */
    public void setDestinationSubtitleOnBoard(String destinationSubtitleOnBoard) {
        this.destinationSubtitleOnBoard = destinationSubtitleOnBoard;
    }

    public String getDestinationSubtitleOnBoard() {
        return destinationSubtitleOnBoard;
    }

    /**
     * Setters and getters here copy the reference only; no trimming or defaulting is applied.
     */
    public void setScrubBeRightTherePressedMessage(String mScrubBeRightTherePressedMessage) {
        this.scrubBeRightTherePressedMessage = mScrubBeRightTherePressedMessage;
    }

    public void setScrubDriverPingedMessage(String mScrubDriverPingedMessage) {
        this.scrubDriverPingedMessage = mScrubDriverPingedMessage;
    }

    public void setScrubDriverCanCancelTitle(String mScrubDriverCanCancelTitle) {
        this.scrubDriverCanCancelTitle = mScrubDriverCanCancelTitle;
    }

    public void setScrubDriverCanCancelSubtitle(String mScrubDriverCanCancelSubtitle) {
        this.scrubDriverCanCancelSubtitle = mScrubDriverCanCancelSubtitle;
    }

    public String getScrubBeRightTherePressedMessage() {
        return scrubBeRightTherePressedMessage;
    }

    public String getScrubDriverPingedMessage() {
        return scrubDriverPingedMessage;
    }

    public String getScrubDriverCanCancelTitle() {
        return scrubDriverCanCancelTitle;
    }

    public String getScrubDriverCanCancelSubtitle() {
        return scrubDriverCanCancelSubtitle;
    }

    public String getAddCardScreenSubtitle() {
        return addCardScreenSubtitle;
    }

    public void setAddCardScreenSubtitle(String addCardScreenSubtitle) {
        this.addCardScreenSubtitle = addCardScreenSubtitle;
    }

    public void setLoyaltyStatusSubtitle(String loyaltyStatusSubtitle) {
        this.loyaltyStatusSubtitle = loyaltyStatusSubtitle;
    }

    /** The destination row's subtitle with a fixed price on / off: no answer here carries them (null). */
    public String getDestinationSubtitleForFixedPriceEnable() {
        return null;
    }

    /**
     * Like the enable variant, this returns null regardless of any value set on this object.
     */
    public String getDestinationSubtitleForFixedPriceDisable() {
        return null;
    }
}
