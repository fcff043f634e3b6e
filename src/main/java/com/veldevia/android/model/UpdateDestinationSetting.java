/*
 * Holds flags for where updating the destination is enabled (three screens and business users),
 * plus a title and body for a warning popup. Every flag defaults to false and each string to null,
 * so a fresh instance enables nothing and has no popup text.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class UpdateDestinationSetting implements Serializable {

    private static final long serialVersionUID = 5372653737079161765L;

    /**
     * Each screen flag is independent; no method here combines them or the business-user flag.
     */
    private boolean mRadarScreenEnabled;

    private boolean mDriverIsOnTheWayScreenEnabled;

    private boolean mOnBoardScreenEnabled;

    private boolean mBusinessUserEnabled;

    /**
     * Title and body are set separately, so either can be null while the other is present.
     */
    private String warningPopupTitle;

    private String warningPopupBody;


    public boolean isRadarScreenEnabled() {
        return mRadarScreenEnabled;
    }

    public void setRadarScreenEnabled(boolean mRadarScreenEnabled) {
        this.mRadarScreenEnabled = mRadarScreenEnabled;
    }

    public boolean isDriverIsOnTheWayScreenEnabled() {
        return mDriverIsOnTheWayScreenEnabled;
    }

    public void setDriverIsOnTheWayScreenEnabled(boolean mDriverIsOnTheWayScreenEnabled) {
        this.mDriverIsOnTheWayScreenEnabled = mDriverIsOnTheWayScreenEnabled;
    }

    public boolean isOnBoardScreenEnabled() {
        return mOnBoardScreenEnabled;
    }

    public void setOnBoardScreenEnabled(boolean mOnBoardScreenEnabled) {
        this.mOnBoardScreenEnabled = mOnBoardScreenEnabled;
    }

    public boolean isBusinessUserEnabled() {
        return mBusinessUserEnabled;
    }

    public void setBusinessUserEnabled(boolean mBusinessUserEnabled) {
        this.mBusinessUserEnabled = mBusinessUserEnabled;
    }

    public String getWarningPopupBody() {
        return warningPopupBody;
    }

    public void setWarningPopupBody(String warningPopupBody) {
        this.warningPopupBody = warningPopupBody;
    }

    public String getWarningPopupTitle() {
        return warningPopupTitle;
    }

    public void setWarningPopupTitle(String warningPopupTitle) {
        this.warningPopupTitle = warningPopupTitle;
    }
}
