/*
 * Pairs a popup id, fixed at construction, with an optional data object of any type; the data
 * starts null and can be set later.
 */
package com.veldevia.android.legacy.model;

import java.io.Serializable;

public class PopupDetails implements Serializable {
    private String popupId;
    private Object data;
    public PopupDetails(String popupId) {
        this.popupId = popupId;
    }

    public Object getData() {
        return data;
    }

    public String getPopupId() {
        return popupId;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
