/*
 * Serializable popup descriptor: an id string, which is null when the no-arg constructor is used,
 * and a data payload typed as Object that callers must cast.
 */
package com.veldevia.android.model;

import java.io.Serializable;

public class PopupDetails implements Serializable {
    private String popupId;
    private Object data;

    public PopupDetails() {
    }

    public PopupDetails(String popupId) {
        this.popupId = popupId;
    }

    public String getPopupId() {
        return popupId;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
