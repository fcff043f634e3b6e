/*
 * Holds four on/off switches and the title and body of a warning popup, read through plain getters
 * and set through setters with no checks. The switches default to false and the strings to null
 * until a setter runs. Callers should therefore treat a missing popup text as null rather than
 * empty.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class UpdateDestinationSetting implements Serializable {

    private static final long serialVersionUID = 5372653737079161765L;
    /**
     * Each of these four flags is independent, and nothing here enforces any link between them or
     * with the popup text.
     */
    private boolean mBusinessUserEnabled;
    private boolean mOnBoardScreenEnabled;
    private boolean mRadarScreenEnabled;
    private boolean mDriverIsOnTheWayScreenEnabled;
    /**
     * Stored exactly as given, so a null or empty value passes through unchanged to whatever shows
     * the popup.
     */
    private String warningPopupTitle;
    private String warningPopupBody;

    public String getWarningPopupBody() {
        return warningPopupBody;
    }

    public String getWarningPopupTitle() {
        return warningPopupTitle;
    }

    public boolean isBusinessUserEnabled() {
        return mBusinessUserEnabled;
    }

    public boolean isDriverIsOnTheWayScreenEnabled() {
        return mDriverIsOnTheWayScreenEnabled;
    }

    public boolean isOnBoardScreenEnabled() {
        return mOnBoardScreenEnabled;
    }

    public boolean isRadarScreenEnabled() {
        return mRadarScreenEnabled;
    }

    public void setBusinessUserEnabled(boolean businessUserEnabled) {
        mBusinessUserEnabled = businessUserEnabled;
    }

    public void setDriverIsOnTheWayScreenEnabled(
            boolean driverIsOnTheWayScreenEnabled) {
        mDriverIsOnTheWayScreenEnabled = driverIsOnTheWayScreenEnabled;
    }

    public void setOnBoardScreenEnabled(boolean onBoardScreenEnabled) {
        mOnBoardScreenEnabled = onBoardScreenEnabled;
    }

    public void setRadarScreenEnabled(boolean radarScreenEnabled) {
        mRadarScreenEnabled = radarScreenEnabled;
    }

    public void setWarningPopupBody(String warningPopupBody) {
        this.warningPopupBody = warningPopupBody;
    }

    public void setWarningPopupTitle(String warningPopupTitle) {
        this.warningPopupTitle = warningPopupTitle;
    }
}
