package unnamed;

import com.veldevia.android.legacy.model.CreditCard;

import java.io.Serializable;

/**
 * The server's answer to a credit card verification: the card token, the card and the
 * verification status.
 */
public class CreditCardVerificationData implements Serializable {

    private String cardToken;
    private CreditCard creditCard;
    private int verificationStatus;

    public String getCardToken() {
        return cardToken;
    }

    public void setCardToken(String cardToken) {
        this.cardToken = cardToken;
    }

    public CreditCard getCreditCard() {
        return creditCard;
    }

    public void setCreditCard(CreditCard creditCard) {
        this.creditCard = creditCard;
    }

    public int getVerificationStatus() {
        return verificationStatus;
    }

    public void setVerificationStatus(int verificationStatus) {
        this.verificationStatus = verificationStatus;
    }
}
