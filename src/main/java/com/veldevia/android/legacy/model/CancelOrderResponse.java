/*
 * Serializable result of a cancel-order call, filled by loadFrom from a CancelOrderPayload; the
 * fee getters return the same title and message.
 */
package com.veldevia.android.legacy.model;

import android.text.TextUtils;

import java.io.Serializable;

import unnamed.CancelOrderPayload;

public class CancelOrderResponse implements Serializable {
    private static final long serialVersionUID = 4325718392635688979L;

    private String mTitle;
    private String mMessage;
    private boolean isShowAddCardButton;
    public boolean hasTitleAndMessage() {
        // TextUtils.isEmpty treats null as empty; because loadFrom stores "" for a missing title,
        // a payload without a title gives false.
        return (!TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mMessage));
    }
    /** The cancellation's fee pop-up texts: the same title and message, under the cancellation sheet's names. */
    public boolean hasFee() {
        return hasTitleAndMessage();
    }

    public String getFeeTitle() {
        return getTitle();
    }

    public String getFeeDescription() {
        return getMessage();
    }

    public String getMessage() {
        return mMessage;
    }
    public String getTitle() {
        return mTitle;
    }
    public boolean isShowAddCardButton() {
        return isShowAddCardButton;
    }

    /**
     * The payload must be non-null; the message is copied as given and may be null.
     */
    public void loadFrom(CancelOrderPayload payload) {
        mTitle = (payload.getTitle() != null ? payload.getTitle().getText() : "");
        mMessage = payload.getMessage();
        isShowAddCardButton = payload.isShowAddCardButton();
    }
}
