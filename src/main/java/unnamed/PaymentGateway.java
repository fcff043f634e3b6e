/*
 * A mutable bean of card fields that the add-card flow fills and PaymentOsHelper.tokenize reads
 * into a tokenization request. The nested Config is created with the payload and filled in place,
 * and both are Serializable so the whole payload can be serialized together.
 */
package unnamed;

import java.io.Serializable;

/**
 * The card payload of the legacy add-card form (AddCreditCardWithPMOSByZooz): the fields as typed
 * (expiry split into month and year), the number's hash, the client reference and the business
 * flag. PaymentsOsAddCardTask sets the platform and device info of its config before the payload
 * is sent for tokenization (PaymentOsHelper.tokenize).
 */
public class PaymentGateway implements Serializable {

    /** Who sends the payload: the platform ("android_app") and the device. */
    public static class Config implements Serializable {
        /**
         * tokenize sends this as the metadata source.
         */
        private String platform;
        private String deviceInfo;

        public String getPlatform() {
            return platform;
        }

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public String getDeviceInfo() {
            return deviceInfo;
        }

        public void setDeviceInfo(String deviceInfo) {
            this.deviceInfo = deviceInfo;
        }
    }

    /**
     * Final and created here, so getConfig never returns null; callers set platform and device
     * info on it rather than replacing it. As a non-transient field of a Serializable class, it
     * needs Config to be Serializable too.
     */
    private final Config config = new Config();
    /**
     * Month and year stay separate strings; tokenize joins them as month/year, so 07 and 27 are
     * sent as 07/27.
     */
    private String expiryMonth;
    private String expiryYear;
    /**
     * A null cvv is sent as an empty string by tokenize.
     */
    private String cvv;
    private String holderName;
    /**
     * Kept as typed; tokenize removes spaces, so 4111 1111 becomes 41111111.
     */
    private String cardNumber;
    private String cardNumberHash;
    private String token;
    private String email;
    private String paymentMethodType;
    /**
     * tokenize sends its value as the client's user reference, or none when this is null.
     */
    private ClientReference clientReference;
    private boolean business;

    public Config getConfig() {
        return config;
    }

    public String getExpiryMonth() {
        return expiryMonth;
    }

    public void setExpiryMonth(String expiryMonth) {
        this.expiryMonth = expiryMonth;
    }

    public String getExpiryYear() {
        return expiryYear;
    }

    public void setExpiryYear(String expiryYear) {
        this.expiryYear = expiryYear;
    }

    public String getCvv() {
        return cvv;
    }

    public void setCvv(String cvv) {
        this.cvv = cvv;
    }

    public String getHolderName() {
        return holderName;
    }

    public void setHolderName(String holderName) {
        this.holderName = holderName;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public String getCardNumberHash() {
        return cardNumberHash;
    }

    public void setCardNumberHash(String cardNumberHash) {
        this.cardNumberHash = cardNumberHash;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public ClientReference getClientReference() {
        return clientReference;
    }

    public void setClientReference(ClientReference clientReference) {
        this.clientReference = clientReference;
    }

    public boolean isBusiness() {
        return business;
    }

    public void setBusiness(boolean business) {
        this.business = business;
    }
}
