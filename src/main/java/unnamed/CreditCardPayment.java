package unnamed;

import com.veldevia.android.legacy.model.CreditCard;

/**
 * Paying with one of the user's credit cards. Whether the card is the default, expired or about
 * to expire is decided by whoever offers the payment, from the user's card settings.
 */
public class CreditCardPayment extends Payment2 {

    private final CreditCard card;
    private final boolean isDefault;
    private final boolean isExpired;
    private final boolean isAboutToExpire;

    public CreditCardPayment(CreditCard card, boolean isDefault, boolean isExpired, boolean isAboutToExpire) {
        this.card = card;
        this.isDefault = isDefault;
        this.isExpired = isExpired;
        this.isAboutToExpire = isAboutToExpire;
    }

    @Override
    public boolean isCreditCard() {
        return true;
    }

    /** A card pays only while it has not expired. */
    @Override
    public boolean isSelectable() {
        return !isExpired;
    }

    public CreditCard getCard() {
        return card;
    }

    public CreditCard card() {
        return card;
    }

    public CreditCard getCreditCard() {
        return card;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public boolean isAboutToExpire() {
        return isAboutToExpire;
    }

    @Override
    public String toString() {
        return "CreditCardPayment(" + card + ", default=" + isDefault + ", expired=" + isExpired + ")";
    }
}
