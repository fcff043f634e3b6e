package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * The texts of the pop-up shown when the 3DS page of paying a debt is closed ("pop_up_texts" of the
 * session answer); a text not sent is empty.
 */
public class PopUpTexts implements Serializable {

    private static final long serialVersionUID = 1L;

    private String title;
    private String body;
    private String negative;
    private String positive;

    public String getTitle() {
        return title != null ? title : "";
    }

    public String getBody() {
        return body != null ? body : "";
    }

    public String getNegative() {
        return negative != null ? negative : "";
    }

    public String getPositive() {
        return positive != null ? positive : "";
    }
}
