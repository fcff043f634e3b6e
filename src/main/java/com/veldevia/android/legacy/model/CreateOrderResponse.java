/*
 * Carries the result of creating an order: the new order id plus optional follow-up data such as a
 * preauthorization ride, a status string, a redirection url, an outstanding balance, code info and
 * error dialog texts. It extends ApiError, so the same object can also carry error details. Fields
 * are filled through setters and read back through getters. A few checks (hasCodeInfo,
 * isDigitalTokenization, hasOutstandingBalance) combine fields so callers need not repeat the null
 * tests.
 */
package com.veldevia.android.legacy.model;

import androidx.annotation.Nullable;

import com.veldevia.android.legacy.api.ApiException;
import com.veldevia.android.redesign.model.riderequest.CodeInfo;
import com.veldevia.android.redesign.model.riderequest.PreauthorizationRide;

import java.io.Serializable;

import unnamed.ApiError;

public class CreateOrderResponse extends ApiError implements Serializable {

    private String ccEmail;

    private ApiException overrideApiException = null;

    private OrderForSomeoneElseResponse orderForSomeoneElseResponse = null;

    private String errorMsg;
    /**
     * Stays 0 until setOrderId is called.
     */
    private long orderId;
    private int OldRc;
    private int rejectType;
    private RadarSettings radarSettings;
    private OutstandingBalance outstandingBalance;
    private CodeInfo codeInfo;
    private ErrorDialogContent errorDialogContent;
    private PreauthorizationRide preauthorizationRide = null;
    /**
     * These nullable strings start null and stay null unless their setters are called, so readers
     * must check them.
     */
    @Nullable private String status = null;
    @Nullable private String redirectionUrl = null;
    @Nullable private String requestId = null;
    @Nullable private String pubnubChannel = null;

    public long getOrderId() {
        return orderId;
    }

    public OutstandingBalance getOutstandingBalance() {
        return outstandingBalance;
    }

    public ApiException getOverrideApiException() {
        return overrideApiException;
    }

    public PreauthorizationRide getPreauthorizationRide() {
        return preauthorizationRide;
    }

    @Nullable
    public String getPubnubChannel() {
        return pubnubChannel;
    }

    @Nullable
    public String getRedirectionUrl() {
        return redirectionUrl;
    }

    @Nullable
    public String getRequestId() {
        return requestId;
    }

    /**
     * Gives "" instead of null, so callers that need a non-null string can use it directly; for
     * example, an unset requestId gives "".
     */
    public String getRequestIdOrEmpty() {
        return requestId != null ? requestId : "";
    }

    @Nullable
    public String getStatus() {
        return status;
    }

    public boolean hasCodeInfo() {
        // A CodeInfo whose code is empty counts as absent: true only when codeInfo is set and
        // getCode() returns a non-empty string.
        return codeInfo != null && !codeInfo.getCode().isEmpty();
    }

    public boolean isDigitalTokenization() {
        // Every condition must hold. The status must equal "digital_tokenization" ignoring case,
        // and the preauthorization ride and its getGooglePay() value must both be non-null. For
        // example, status "DIGITAL_TOKENIZATION" with a ride whose getGooglePay() is null gives
        // false.
        return status != null &&
                status.equalsIgnoreCase("digital_tokenization")
                && preauthorizationRide != null
                && preauthorizationRide.getGooglePay() != null;
    }

    public void setCcEmail(String ccEmail) {
        this.ccEmail = ccEmail;
    }

    public void setCodeInfo(CodeInfo codeInfo) {
        this.codeInfo = codeInfo;
    }

    public void setErrorDialogContent(ErrorDialogContent errorDialogContent) {
        this.errorDialogContent = errorDialogContent;
    }

    public void setErrorMsg(String errosMsg) {
        // A null argument is stored as "", so after any call getErrorMsg returns a non-null
        // string; it returns null only when this setter was never called.
        this.errorMsg = errosMsg != null ? errosMsg : "";
    }

    public void setOldRc(int rc) {
        this.OldRc = rc;
    }

    public void setOrderForSomeoneElseResponse(OrderForSomeoneElseResponse orderForSomeoneElseResponse) {
        this.orderForSomeoneElseResponse = orderForSomeoneElseResponse;
    }

    public void setOrderId(long id) {
        this.orderId = id;
    }

    public void setOutstandingBalance(OutstandingBalance outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

    public void setOverrideApiException(ApiException overrideApiException) {
        this.overrideApiException = overrideApiException;
    }

    public void setPreauthorizationRide(PreauthorizationRide preauthorizationRide) {
        this.preauthorizationRide = preauthorizationRide;
    }

    public void setPubnubChannel(@Nullable String pubnubChannel) {
        this.pubnubChannel = pubnubChannel;
    }

    public void setRadarSettings(RadarSettings radarSettings) {
        this.radarSettings = radarSettings;
    }

    public void setRedirectionUrl(@Nullable String redirectionUrl) {
        this.redirectionUrl = redirectionUrl;
    }


    public void setRejectType(int newRejectType) {
        this.rejectType = newRejectType;

    }

    public void setRequestId(@Nullable String requestId) {
        this.requestId = requestId;
    }

    public void setStatus(@Nullable String status) {
        this.status = status;
    }

    public String getCcEmail() {
        return ccEmail;
    }

    public CodeInfo getCodeInfo() {
        return codeInfo;
    }

    public ErrorDialogContent getErrorDialogContent() {
        return errorDialogContent;
    }

    @Nullable
    public String getErrorMsg() {
        return errorMsg;
    }

    public int getOldRc() {
        return OldRc;
    }

    public OrderForSomeoneElseResponse getOrderForSomeoneElseResponse() {
        return orderForSomeoneElseResponse;
    }


    /**
     * Goes through getOutstandingBalance, so it is true for any balance object that is set,
     * whatever its contents.
     */
    public boolean hasOutstandingBalance() {
        return getOutstandingBalance() != null;
    }
}
