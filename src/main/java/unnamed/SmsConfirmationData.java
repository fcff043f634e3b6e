package unnamed;

import java.io.Serializable;

/**
 * The server's answer to an SMS code confirmation (and to an account wipe): the session token and
 * user name, whether the card must be verified (then with its MFA token), whether the terms are
 * accepted, and the status code.
 */
public class SmsConfirmationData implements Serializable {

    private String sessionToken;
    private String userName;
    private String mfaToken;
    private boolean requiresCreditCardVerification;
    private boolean termsAccepted;
    private int statusCode;

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMfaToken() {
        return mfaToken;
    }

    public void setMfaToken(String mfaToken) {
        this.mfaToken = mfaToken;
    }

    public boolean requiresCreditCardVerification() {
        return requiresCreditCardVerification;
    }

    public void setRequiresCreditCardVerification(boolean requiresCreditCardVerification) {
        this.requiresCreditCardVerification = requiresCreditCardVerification;
    }

    public boolean isTermsAccepted() {
        return termsAccepted;
    }

    public void setTermsAccepted(boolean termsAccepted) {
        this.termsAccepted = termsAccepted;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
