package unnamed;

/**
 * Told whether the business promo contact form can be sent.
 */
public interface PromoContactListener {

    void onFormValidityChanged(boolean valid);
}
