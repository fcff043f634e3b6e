package com.veldevia.android.model;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * The old cancel-order call's answer: the cancellation-fee title and message to show (both unset
 * when the server sent no message), and whether to offer adding a card.
 */
public class CancelOrderResponse implements Serializable {

    private static final long serialVersionUID = 1L;

    private String mTitle;
    private String mMessage;
    private boolean isShowAddCardButton;

    /**
     * True only when both title and message are non-null and non-empty.
     */
    public boolean hasTitleAndMessage() {
        return !TextUtils.isEmpty(mTitle) && !TextUtils.isEmpty(mMessage);
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isShowAddCardButton() {
        return isShowAddCardButton;
    }

    public void setShowAddCardButton(boolean showAddCardButton) {
        isShowAddCardButton = showAddCardButton;
    }
}
