package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Holds server-sent strings. The title stays null until its setter runs.
 */
public class ServerTranslations implements Serializable {

    private static final long serialVersionUID = -4802942277595631840L;

    private String onBoardLegalClarityTitle;

    /**
     * The title of the on board page
     *
     * @return The title of the on board page
     */
    public String getOnBoardLegalClarityTitle() {
        return onBoardLegalClarityTitle;
    }

    /** @param onBoardLegalClarityTitle The title of the on board page */
    public void setOnBoardLegalClarityTitle(String onBoardLegalClarityTitle) {
        this.onBoardLegalClarityTitle = onBoardLegalClarityTitle;
    }
}
