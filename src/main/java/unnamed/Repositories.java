/*
 * Sends the gett-together division picker's reports to AnalyticsTracker. Each report is one fixed
 * event name with its values joined into a single text of space-separated key=value pairs. A
 * single shared instance is created lazily on first use.
 */
package unnamed;

/**
 * Reports of the gett-together division picker (the selected class, the promo class shown); they go
 * to AnalyticsTracker as events with their values.
 */
public final class Repositories {

    private static Repositories instance;

    public static synchronized Repositories getInstance() {
        if (instance == null) {
            instance = new Repositories();
        }
        return instance;
    }

    /**
     * For example, (5, "eco", true, "Go", 12.5) sends "division_selected" with "division_id=5
     * category=eco fixed_price=true name=Go price=12.5"; a null category or name appears as
     * "null".
     */
    public void reportDivisionSelected(int divisionId, String category, boolean fixedPrice, String name, double price) {
        AnalyticsTracker.getInstance().trackEvent("division_selected", "division_id=" + divisionId + " category=" + category
                + " fixed_price=" + fixedPrice + " name=" + name + " price=" + price);
    }

    public void reportPromoDivision(int promoId, boolean fixedPrice, String name, double price, double discount, int eta,
                                    String currency, int capacity) {
        AnalyticsTracker.getInstance().trackEvent("promo_division", "promo_id=" + promoId + " fixed_price=" + fixedPrice
                + " name=" + name + " price=" + price + " discount=" + discount + " eta=" + eta
                + " currency=" + currency + " capacity=" + capacity);
    }
}
