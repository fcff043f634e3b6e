package unnamed;

/**
 * The legacy loyalty screen's settings: its benefits button's title. No settings parser here reads
 * it, so it is empty.
 */
public class LoyaltySettings {

    private String benefitsButtonTitle = "";

    public String getBenefitsButtonTitle() {
        return benefitsButtonTitle;
    }
}
