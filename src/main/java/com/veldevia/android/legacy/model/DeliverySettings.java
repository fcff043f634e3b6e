package com.veldevia.android.legacy.model;

import java.io.Serializable;

/**
 * Server texts of cancelling a delivery or a return ("delivery_settings" of the session answer):
 * the cancel pop-up's title, body and answer labels for each, and the comment shown under the fee;
 * a text not sent is empty.
 */
public class DeliverySettings implements Serializable {

    private static final long serialVersionUID = 1L;

    private String cancelComment;
    private String deliveryCancelTitle;
    private String deliveryCancelBody;
    private String deliveryCancelYes;
    private String deliveryCancelNo;
    private String returnCancelTitle;
    private String returnCancelBody;
    private String returnCancelYes;
    private String returnCancelNo;

    public String getCancelComment() {
        return cancelComment != null ? cancelComment : "";
    }

    public String getDeliveryCancelTitle() {
        return deliveryCancelTitle != null ? deliveryCancelTitle : "";
    }

    public String getDeliveryCancelBody() {
        return deliveryCancelBody != null ? deliveryCancelBody : "";
    }

    public String getDeliveryCancelYes() {
        return deliveryCancelYes != null ? deliveryCancelYes : "";
    }

    public String getDeliveryCancelNo() {
        return deliveryCancelNo != null ? deliveryCancelNo : "";
    }

    public String getReturnCancelTitle() {
        return returnCancelTitle != null ? returnCancelTitle : "";
    }

    public String getReturnCancelBody() {
        return returnCancelBody != null ? returnCancelBody : "";
    }

    public String getReturnCancelYes() {
        return returnCancelYes != null ? returnCancelYes : "";
    }

    public String getReturnCancelNo() {
        return returnCancelNo != null ? returnCancelNo : "";
    }
}
